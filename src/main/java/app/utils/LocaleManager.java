/*
 * Keeps one language code in the default shared preferences and turns it into a Locale, which
 * becomes the JVM default and is set on the Resources of the application and of each activity.
 * init must run at application start: it applies the stored code and hooks every later activity.
 * setLocale stores a new code and applies it.
 */
package app.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * Keeps the language the user picked. The code is saved, applied to the application at once and
 * to every activity before it is created, and applied again by init on the next start.
 */
public final class LocaleManager {

    private static final String LANGUAGE_CODE = "LANGUAGE_CODE";
    private static final LocaleManager instance = new LocaleManager();

    private LocaleManager() {
    }

    public static LocaleManager getInstance() {
        return instance;
    }

    /**
     * Applies the saved language, if any, and applies it to each activity as it is created.
     */
    public static void init(Application application) {
        String code = PreferenceManager.getDefaultSharedPreferences(application).getString(LANGUAGE_CODE, null);
        if (code != null) {
            apply(application, code);
        }
        // The platform calls onActivityPreCreated only from API 29 onward; on older versions, only
        // the init call above applies the language.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                // The code is read again for each activity, so a language saved later by setLocale
                // reaches the activities created after that.
                String saved = PreferenceManager.getDefaultSharedPreferences(activity).getString(LANGUAGE_CODE, null);
                if (saved != null) {
                    apply(activity, saved);
                }
            }

            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        });
    }

    /**
     * Saves the code, in resource-qualifier form such as "en" or "zh-rCN", and applies it.
     */
    public void setLocale(Context context, String code) {
        // apply() writes the preference in the background, but the value is visible at once to the
        // reads in init's callback.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(LANGUAGE_CODE, code).apply();
        // Both the application context and the given context are updated, because each can hold
        // its own Resources.
        apply(context.getApplicationContext(), code);
        apply(context, code);
    }

    /**
     * "zh-rCN" becomes the locale zh_CN, "en" the locale en.
     */
    static Locale toLocale(String code) {
        // The limit of 2 keeps everything after the first -r as the country: "zh-rCN" gives ["zh",
        // "CN"] and "en" gives ["en"].
        String[] parts = code.split("-r", 2);
        return parts.length == 2 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }

    private static void apply(Context context, String code) {
        Locale locale = toLocale(code);
        // Setting the default locale affects date and number formatting across the whole process,
        // not only these resources.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // The copy is edited and then installed by updateConfiguration; setLayoutDirection
        // switches to right-to-left for languages such as Arabic.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
