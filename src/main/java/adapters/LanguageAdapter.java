/*
 * Shows a list of language names and highlights the one whose index matches the integer saved
 * under LANGUAGE_POS in preferences. That row gets a bold typeface and the titleColor resource,
 * and the rest get a regular typeface and a fixed colour. onCreateViewHolder must run before any
 * bind, because it sets the context and both typefaces that onBindViewHolder reads. Taps go
 * straight to the required listener with the language and its row position. The adapter neither
 * updates the stored position nor rebinds rows itself.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvelix.cdrviewerandconverter.R;
import com.evvelix.cdrviewerandconverter.model.LanguageModel;

import app.ui.binding.ItemLanguageBinding;

import java.util.ArrayList;

import app.utils.PreferenceUtils;

import kotlin.jvm.internal.Intrinsics;

import androidx.core.content.res.ResourcesCompat;

public final class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {

    /**
     * Set from the parent in onCreateViewHolder, and getContext throws if it is read before that.
     */
    public Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    @NonNull
    private ArrayList<LanguageModel> languages = new ArrayList<>();

    /**
     * Rejects null but does not notify, so callers rebind rows after replacing the list.
     */
    public void setLanguages(@NonNull ArrayList<LanguageModel> value) {
        Intrinsics.checkNotNullParameter(value, "value");
        languages = value;
    }

    @Override
    public int getItemCount() {
        return getLanguages().size();
    }

    @Override
    public void onBindViewHolder(LanguageViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        LanguageModel languageModel = getLanguages().get(position);
        Intrinsics.checkNotNullExpressionValue(languageModel, "languages[position]");


        holder.getBinding().nameText.setText(languageModel.getName());


        // The position is captured at bind time and passed to the listener as the language index.
        holder.itemView.setOnClickListener(v -> handleLanguageClick(this, languageModel, position, v));

        // Reads the preference on every bind, so a newly saved position shows only once the rows
        // are rebound. For example, with LANGUAGE_POS at 2, only the third row gets the bold face
        // and title colour.
        if (PreferenceUtils.getInt(getContext(), "LANGUAGE_POS") == position) {
            holder.getBinding().nameText.setTypeface(getBoldTypeface());
            holder.getBinding().nameText.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.titleColor));

        } else {
            // Uses the field loaded in onCreateViewHolder directly; the bold face goes through a
            // getter instead.
            holder.getBinding().nameText.setTypeface(regularTypeface);
            holder.getBinding().nameText.setTextColor(Color.parseColor("#BFBFBF"));
        }
    }


    public static final class LanguageViewHolder extends RecyclerView.ViewHolder {
        private ItemLanguageBinding binding;

        public LanguageViewHolder(@NonNull ItemLanguageBinding itemView) {
            super(itemView.getRoot());
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            this.binding = itemView;
        }

        public final ItemLanguageBinding getBinding() {
            return binding;
        }
    }


    @NonNull
    @Override
    public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        Context context = parent.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "parent.context");
        setContext(context);
        // Both fonts are loaded again for every new holder and checked for null, so a missing font
        // throws here rather than at bind time.
        Typeface bold = ResourcesCompat.getFont(getContext(), R.font.av_black);
        Intrinsics.checkNotNull(bold);
        setBoldTypeface(bold);
        Typeface regular = ResourcesCompat.getFont(getContext(), R.font.av_roman);
        Intrinsics.checkNotNull(regular);
        setRegularTypeface(regular);

        ItemLanguageBinding binding = ItemLanguageBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(LayoutInflater.from(parent.context), parent, false)");
        return new LanguageViewHolder(binding);
    }

    /**
     * Throws UninitializedPropertyAccessException if no bold face has been set yet; the return
     * after it is never reached.
     */
    public final Typeface getBoldTypeface() {
        Typeface typeface = this.boldTypeface;
        if (typeface != null) {
            return typeface;
        }
        Intrinsics.throwUninitializedPropertyAccessException("boldTypeface");
        return null;
    }

    public void setBoldTypeface(@NonNull Typeface typeface) {
        Intrinsics.checkNotNullParameter(typeface, "<set-?>");
        boldTypeface = typeface;
    }

    public Typeface boldTypeface;

    public void setRegularTypeface(@NonNull Typeface typeface) {
        Intrinsics.checkNotNullParameter(typeface, "<set-?>");
        regularTypeface = typeface;
    }

    public Typeface regularTypeface;

    /**
     * Public and settable directly, and getListener throws if it is still null when a row is
     * tapped.
     */
    public OnLanguageClickListener listener;

    public void setListener(@NonNull OnLanguageClickListener onLanguageClickListener) {
        Intrinsics.checkNotNullParameter(onLanguageClickListener, "<set-?>");
        listener = onLanguageClickListener;
    }

    public interface OnLanguageClickListener {
        void onLanguageClick(LanguageModel item, int languagePos);
    }

    /**
     * Throws UninitializedPropertyAccessException until onCreateViewHolder has stored a context.
     */
    public final Context getContext() {
        Context context = this.context;
        if (context != null) {
            return context;
        }
        Intrinsics.throwUninitializedPropertyAccessException("context");
        return null;
    }

    public final ArrayList<LanguageModel> getLanguages() {
        return languages;
    }


    /**
     * Has no null check, unlike the other adapters' handlers, so a tap before setListener throws
     * through getListener.
     */
    private static final void handleLanguageClick(LanguageAdapter adapter, LanguageModel languageModel, int position, View
            view) {
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        Intrinsics.checkNotNullParameter(languageModel, "languageModel");
        adapter.getListener().onLanguageClick(languageModel, position);
    }


    public final OnLanguageClickListener getListener() {
        OnLanguageClickListener onLanguageClickListener = this.listener;
        if (onLanguageClickListener != null) {
            return onLanguageClickListener;
        }
        Intrinsics.throwUninitializedPropertyAccessException("listener");
        return null;
    }
}
