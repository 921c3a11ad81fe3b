/*
 * Lets the user pick the app language from a fixed list shown in a RecyclerView inside a centered,
 * dimmed dialog. Tapping a row stores the row position in preferences and hands the language code
 * to LocaleManager. It then starts MainActivity in a fresh task, so screens are rebuilt under the
 * new locale. The adapter and binding are created in setup during construction, so both getters
 * return them from then on.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import adapters.LanguageAdapter;
import app.ui.binding.DialogLanguageBinding;
import app.utils.LocaleManager;
import app.utils.PreferenceUtils;

import com.evvelix.cdrviewerandconverter.activity.MainActivity;
import com.evvelix.cdrviewerandconverter.model.LanguageModel;

import java.util.ArrayList;
import java.util.Objects;

public final class LanguageDialog extends Dialog {

    public LanguageDialog(Context context) {
        super(context);
        setup(context);
    }

    private void setup(Context context) {

        setBinding(DialogLanguageBinding.inflate(getLayoutInflater(), null, false));

        setContentView(getBinding().getRoot());

        Objects.requireNonNull(getWindow()).clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

        Objects.requireNonNull(getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        Objects.requireNonNull(getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        Objects.requireNonNull(getWindow()).setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        lp.copyFrom(Objects.requireNonNull(getWindow()).getAttributes());

        // Five sixths of the physical screen width, e.g. 1080 px gives 900, overriding the
        // MATCH_PARENT width above.
        lp.width = (int) (Resources.getSystem().getDisplayMetrics().widthPixels / 1.2);

        lp.dimAmount = 0.7f;

        // Assigning rather than OR-ing drops every flag copied from the window and leaves only the
        // dim flag.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        Objects.requireNonNull(getWindow()).setAttributes(lp);

        // The click handler saves a position, not a code, so any stored LANGUAGE_POS value depends
        // on the order of entries here.
        ArrayList<LanguageModel> languages = new ArrayList<>();
        languages.add(new LanguageModel("English", "en"));
        languages.add(new LanguageModel("Arabic", "ar"));
        languages.add(new LanguageModel("Spanish", "es"));
        languages.add(new LanguageModel("Hindi", "hi"));
        languages.add(new LanguageModel("Japanese", "ja"));
        languages.add(new LanguageModel("Korean", "ko"));
        languages.add(new LanguageModel("Portuguese", "pt"));
        languages.add(new LanguageModel("Russia", "ru"));
        languages.add(new LanguageModel("Thai", "th"));
        // These two codes are passed to LocaleManager exactly as written.
        languages.add(new LanguageModel("Chinese Simplified", "zh-rCN"));
        languages.add(new LanguageModel("Chinese Traditional", "zh-rTW"));

        setAdapter(new LanguageAdapter());
        getAdapter().setLanguages(languages);

        getAdapter().setListener(new LanguageAdapter.OnLanguageClickListener() {
            @Override
            public void onLanguageClick(LanguageModel languageModel, int position) {

                // Stores the row position, not the language code.
                PreferenceUtils.putInt(context,"LANGUAGE_POS",position);

                LocaleManager.getInstance().setLocale(
                        context, languageModel.getCode());

                Intent i = new Intent(context, MainActivity.class);
                // NEW_TASK is required when context is not an Activity. With CLEAR_TASK, every
                // activity in the existing task is finished and MainActivity becomes the new root.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ContextCompat.startActivity(context, i, null);
            }
        });

        // The layout manager is set before the adapter, and both must be present for any rows to
        // appear.
        getBinding().languageList.setLayoutManager(new LinearLayoutManager(context));

        getBinding().languageList.setAdapter(getAdapter());
    }

    public DialogLanguageBinding getBinding() {
        return binding;
    }

    public DialogLanguageBinding binding;

    public LanguageAdapter getAdapter() {
        return languageAdapter;
    }

    public LanguageAdapter languageAdapter;

    public void setAdapter(LanguageAdapter languageAdapter) {
        this.languageAdapter = languageAdapter;
    }

    public void setBinding(DialogLanguageBinding binding) {
        this.binding = binding;
    }
}
