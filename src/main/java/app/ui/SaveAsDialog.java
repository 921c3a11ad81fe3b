/*
 * Shows a confirm-or-cancel dialog built on the delete dialog layout, reused here for saving. Its
 * deleteButton forwards to the listener set through setOnSaveAsClickListener, while cancelButton
 * dismisses. The dialog cannot be cancelled by back or outside touch.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.Objects;

import app.ui.binding.DialogDeleteBinding;

public final class SaveAsDialog extends Dialog {

    private OnSaveAsClickListener onSaveAsClickListener;

    public SaveAsDialog(Context context) {
        super(context);
        setup(context);
    }

    private void setup(Context context) {

        setBinding(DialogDeleteBinding.inflate(getLayoutInflater(), null, false));

        setContentView(getBinding().getRoot());

        Objects.requireNonNull(getWindow()).clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

        Objects.requireNonNull(getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        Objects.requireNonNull(getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        Objects.requireNonNull(getWindow()).setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        lp.copyFrom(Objects.requireNonNull(getWindow()).getAttributes());

        // Width is five sixths of the physical screen width, e.g. 1440 px gives 1200.
        lp.width = (int) (Resources.getSystem().getDisplayMetrics().widthPixels / 1.2);

        lp.dimAmount = 0.7f;

        // Overwrites the flags copied from the window, leaving only dimming.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        Objects.requireNonNull(getWindow()).setAttributes(lp);

        setCanceledOnTouchOutside(false);

        setCancelable(false);

        // The save tap only notifies the listener and leaves the dialog open, so closing it is
        // left to the listener or caller.
        getBinding().deleteButton.setOnClickListener(v -> onSaveClick(v));

        getBinding().cancelButton.setOnClickListener(v -> onCancelClick(v));
    }

    private void onSaveClick(View v) {

        // With no listener set, the save tap does nothing.
        if (onSaveAsClickListener != null) {
            onSaveAsClickListener.onClick();
        }
    }

    private void onCancelClick(View v) {

        dismiss();
    }

    public DialogDeleteBinding getBinding() {
        return binding;
    }

    public DialogDeleteBinding binding;

    public interface OnSaveAsClickListener{
        void onClick();
    }

    public void setBinding(DialogDeleteBinding binding) {
        this.binding = binding;
    }

    /**
     * May be set any time after construction. The click handler reads the field on each tap, so
     * the latest listener wins and null disables saving.
     */
    public void setOnSaveAsClickListener(OnSaveAsClickListener onSaveAsClick) {
        onSaveAsClickListener = onSaveAsClick;
    }
}
