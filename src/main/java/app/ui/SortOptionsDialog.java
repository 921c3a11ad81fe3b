/*
 * Presents four sort choices as rows with radio buttons in a dimmed dialog that back presses and
 * outside touches cannot close. Tapping a row checks its radio and unchecks the others. Confirming
 * maps the checked radio to an option id and passes it to the listener, while cancel dismisses.
 * The binding must exist before the click handlers run, which setup ensures by inflating it first
 * during construction.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.Objects;

import app.ui.binding.SortOptionsDialogBinding;

public final class SortOptionsDialog extends Dialog {

    /**
     * Null until setOnOptionSelectedListener is called. It is read at each confirm tap, so a later
     * call replaces the target.
     */
    private OnOptionSelectedListener onOptionSelectedListener;

    public SortOptionsDialog(Context context) {
        super(context);
        setup(context);
    }

    private void setup(Context context) {

        setBinding(SortOptionsDialogBinding.inflate(getLayoutInflater(), null, false));

        setContentView(getBinding().getRoot());

        Objects.requireNonNull(getWindow()).clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

        Objects.requireNonNull(getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        Objects.requireNonNull(getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        Objects.requireNonNull(getWindow()).setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        lp.copyFrom(Objects.requireNonNull(getWindow()).getAttributes());

        // Five sixths of the physical screen width, e.g. 1080 px gives 900, replacing the
        // MATCH_PARENT width above.
        lp.width = (int) (Resources.getSystem().getDisplayMetrics().widthPixels / 1.2);

        lp.dimAmount = 0.7f;

        // Plain assignment discards the flags copied from the window, so only dimming remains.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        Objects.requireNonNull(getWindow()).setAttributes(lp);

        setCancelable(false);

        setCanceledOnTouchOutside(false);

        // Taps go to the whole row layout, not only the radio. The row handlers keep the four
        // radios mutually exclusive.
        getBinding().option1Layout.setOnClickListener(v -> onOption1Click(v));
        getBinding().option2Layout.setOnClickListener(v -> onOption2Click(v));
        getBinding().option3Layout.setOnClickListener(v -> onOption3Click(v));
        getBinding().option4Layout.setOnClickListener(v -> onOption4Click(v));

        // Confirm reads the radios' checked state at tap time rather than tracking a selection
        // field.
        getBinding().confirmButton.setOnClickListener(v -> onConfirmClick(v));

        getBinding().cancelButton.setOnClickListener(v -> onCancelClick(v));
    }

    /**
     * Sets all four radios explicitly, so after this handler runs exactly one is checked
     * regardless of the earlier state.
     */
    private void onOption1Click(View v) {

        getBinding().option1Radio.setChecked(true);
        getBinding().option2Radio.setChecked(false);
        getBinding().option3Radio.setChecked(false);
        getBinding().option4Radio.setChecked(false);
    }

    /**
     * Same pattern as option 1, leaving only the second radio checked.
     */
    private void onOption2Click(View v) {

        getBinding().option1Radio.setChecked(false);
        getBinding().option2Radio.setChecked(true);
        getBinding().option3Radio.setChecked(false);
        getBinding().option4Radio.setChecked(false);
    }

    /**
     * Leaves only the third radio checked. Confirm has no branch of its own for this radio.
     */
    private void onOption3Click(View v) {

        getBinding().option1Radio.setChecked(false);
        getBinding().option2Radio.setChecked(false);
        getBinding().option3Radio.setChecked(true);
        getBinding().option4Radio.setChecked(false);
    }

    /**
     * Leaves only the fourth radio checked.
     */
    private void onOption4Click(View v) {

        getBinding().option1Radio.setChecked(false);
        getBinding().option2Radio.setChecked(false);
        getBinding().option3Radio.setChecked(false);
        getBinding().option4Radio.setChecked(true);
    }

    /**
     * Option ids don't follow row order. Option 2 sends 1, option 1 sends 2, option 4 sends 3, and
     * anything else sends 4, including option 3 or nothing checked. Listeners depend on these ids,
     * so rearranging rows must keep this mapping. The dialog stays open after confirming, and with
     * no listener set nothing is sent.
     */
    private void onConfirmClick(View v) {

        // Checks run in the order 2, 1, 4, so if several radios were ever checked, the earliest
        // test in that order decides.
        if (getBinding().option2Radio.isChecked()) {
            if (onOptionSelectedListener != null) {
                onOptionSelectedListener.onOptionSelected(1);
            }
        } else
            if (getBinding().option1Radio.isChecked()) {

                if (onOptionSelectedListener != null) {
                    onOptionSelectedListener.onOptionSelected(2);
                }
            } else
                if (getBinding().option4Radio.isChecked()) {

                    if (onOptionSelectedListener != null) {
                        onOptionSelectedListener.onOptionSelected(3);
                    }
                } else {

                    if (onOptionSelectedListener != null) {
                        onOptionSelectedListener.onOptionSelected(4);
                    }
                }
    }

    /**
     * Dismisses without notifying the listener, so the caller sees no selection.
     */
    private void onCancelClick(View v) {

        dismiss();
    }

    public SortOptionsDialogBinding getBinding() {
        return binding;
    }

    public SortOptionsDialogBinding binding;

    public interface OnOptionSelectedListener {
        void onOptionSelected(int optionId);
    }

    public void setBinding(SortOptionsDialogBinding binding) {
        this.binding = binding;
    }

    /**
     * Passing null stops confirm from sending anything.
     */
    public void setOnOptionSelectedListener(OnOptionSelectedListener onOptionSelected) {
        onOptionSelectedListener = onOptionSelected;
    }
}
