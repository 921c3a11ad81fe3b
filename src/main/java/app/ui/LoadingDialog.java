/*
 * Builds a centered, dimmed dialog from the loading layout that the user cannot dismiss. Back
 * presses and outside touches are both disabled, so whoever shows it must call dismiss when the
 * work ends.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.WindowManager;

import java.util.Objects;

import app.ui.binding.LoadingDialogBinding;

public final class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        setup(context);
    }

    private void setup(Context context) {

        setBinding(LoadingDialogBinding.inflate(getLayoutInflater(), null, false));

        setContentView(getBinding().getRoot());

        Objects.requireNonNull(getWindow()).clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

        Objects.requireNonNull(getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        Objects.requireNonNull(getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        Objects.requireNonNull(getWindow()).setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        lp.copyFrom(Objects.requireNonNull(getWindow()).getAttributes());

        // Five sixths of the physical screen width, e.g. 720 px gives 600, overriding the
        // MATCH_PARENT width set above.
        lp.width = (int) (Resources.getSystem().getDisplayMetrics().widthPixels / 1.2);

        lp.dimAmount = 0.7f;

        // Replaces all copied window flags with the dim flag alone, which dimAmount needs.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        Objects.requireNonNull(getWindow()).setAttributes(lp);

        // Together with the next call, this blocks both the back key and taps outside the dialog.
        setCancelable(false);

        setCanceledOnTouchOutside(false);
    }

    public LoadingDialogBinding getBinding() {
        return binding;
    }

    public LoadingDialogBinding binding;

    public void setBinding(LoadingDialogBinding binding) {

        this.binding = binding;
    }
}
