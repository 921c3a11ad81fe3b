/*
 * Thin helpers over the default shared preferences for integer values, under keys chosen by
 * callers.
 */
package app.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads and writes integers in the app's default shared preferences.
 */
public final class PreferenceUtils {

    private PreferenceUtils() {
    }

    /**
     * Returns 0 when nothing is saved under the key.
     */
    public static int getInt(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        // apply() commits in the background, and a following getInt already sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }
}
