/*
 * Binds the delete dialog layout: a LinearLayout root with two TextView buttons found by the ids
 * tvCancel and tvDelete. It has no one-argument inflate, so callers must state a parent and
 * whether to attach.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evvelix.cdrviewerandconverter.R;

import util.ViewFinder;

public final class DialogDeleteBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final TextView deleteButton;

  private DialogDeleteBinding(@NonNull LinearLayout rootView, @NonNull TextView cancelButton,
      @NonNull TextView deleteButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.deleteButton = deleteButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDeleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here; the root is added to it below when
    // attachToParent is true, which then requires parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_delete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeleteBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    missingId: {
      // Lookups run cancel first, so when both views are missing the exception names tvCancel.
      id = R.id.tvCancel;
      TextView cancelButton = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.tvDelete;
      TextView deleteButton = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new DialogDeleteBinding((LinearLayout) rootView, cancelButton, deleteButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
