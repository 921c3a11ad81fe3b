/*
 * Gives typed access to the sort dialog's four option rows, their four radio buttons and the two
 * action texts. bind looks up all ten views in a fixed order: rows first, then radios, then OK and
 * Cancel. It throws on the first one missing, so every field of a returned binding is set. The
 * class links nothing together, and which radio is checked when a row is tapped is left to the
 * code holding the binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evvelix.cdrviewerandconverter.R;

import util.ViewFinder;

/**
 * Holds the views of R.layout.sort_options_dialog. Each option row is a LinearLayout holding its
 * RadioButton; confirmButton is bound to tvOk and cancelButton to tvCancel.
 */
public final class SortOptionsDialogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout option1Layout;

  @NonNull
  public final LinearLayout option2Layout;

  @NonNull
  public final LinearLayout option3Layout;

  @NonNull
  public final LinearLayout option4Layout;

  @NonNull
  public final RadioButton option1Radio;

  @NonNull
  public final RadioButton option2Radio;

  @NonNull
  public final RadioButton option3Radio;

  @NonNull
  public final RadioButton option4Radio;

  @NonNull
  public final TextView confirmButton;

  @NonNull
  public final TextView cancelButton;

  private SortOptionsDialogBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout option1Layout, @NonNull LinearLayout option2Layout, @NonNull LinearLayout option3Layout, @NonNull LinearLayout option4Layout, @NonNull RadioButton option1Radio, @NonNull RadioButton option2Radio, @NonNull RadioButton option3Radio, @NonNull RadioButton option4Radio, @NonNull TextView confirmButton, @NonNull TextView cancelButton) {
    this.rootView = rootView;
    this.option1Layout = option1Layout;
    this.option2Layout = option2Layout;
    this.option3Layout = option3Layout;
    this.option4Layout = option4Layout;
    this.option1Radio = option1Radio;
    this.option2Radio = option2Radio;
    this.option3Radio = option3Radio;
    this.option4Radio = option4Radio;
    this.confirmButton = confirmButton;
    this.cancelButton = cancelButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SortOptionsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that bind gets the dialog's own root; when attachToParent is
    // true, the parent must be non-null.
    View root = inflater.inflate(R.layout.sort_options_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SortOptionsDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still naming that view, so the error
    // below reports the first view missing in lookup order.
    missingId: {
      id = R.id.llOption1;
      // ViewFinder walks the root's children and their descendants and returns the first match in
      // child order.
      LinearLayout option1Layout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (option1Layout == null) {
        break missingId;
      }

      id = R.id.llOption2;
      LinearLayout option2Layout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (option2Layout == null) {
        break missingId;
      }

      id = R.id.llOption3;
      LinearLayout option3Layout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (option3Layout == null) {
        break missingId;
      }

      id = R.id.llOption4;
      LinearLayout option4Layout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (option4Layout == null) {
        break missingId;
      }

      // The radios are looked up separately from the rows, each by its own id, even though they
      // sit inside them.
      id = R.id.rbOption1;
      RadioButton option1Radio = (RadioButton) ViewFinder.findChildViewById(rootView, id);
      if (option1Radio == null) {
        break missingId;
      }

      id = R.id.rbOption2;
      RadioButton option2Radio = (RadioButton) ViewFinder.findChildViewById(rootView, id);
      if (option2Radio == null) {
        break missingId;
      }

      id = R.id.rbOption3;
      RadioButton option3Radio = (RadioButton) ViewFinder.findChildViewById(rootView, id);
      if (option3Radio == null) {
        break missingId;
      }

      id = R.id.rbOption4;
      RadioButton option4Radio = (RadioButton) ViewFinder.findChildViewById(rootView, id);
      if (option4Radio == null) {
        break missingId;
      }

      // OK and Cancel are TextViews, not Buttons, in this layout.
      id = R.id.tvOk;
      TextView confirmButton = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView cancelButton = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      // A ClassCastException is thrown here if the root is not a LinearLayout.
      return new SortOptionsDialogBinding((LinearLayout) rootView, option1Layout, option2Layout, option3Layout, option4Layout, option1Radio, option2Radio, option3Radio, option4Radio, confirmButton, cancelButton);
    }
    // The resource name lets the exception name the missing view, for example one ending in
    // id/rbOption3.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
