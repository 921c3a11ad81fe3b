/*
 * Gives typed access to the four views of a history row: icon, name, size and delete button. bind
 * checks them in that order and throws naming the first one absent, so a returned binding has no
 * null fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evvelix.cdrviewerandconverter.R;

import util.ViewFinder;

/**
 * Holds the views of R.layout.item_history.
 */
public final class ItemHistoryBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView sizeText;

  @NonNull
  public final ImageView deleteButton;

  private ItemHistoryBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon, @NonNull TextView nameText, @NonNull TextView sizeText, @NonNull ImageView deleteButton) {
    this.rootView = rootView;
    this.icon = icon;
    this.nameText = nameText;
    this.sizeText = sizeText;
    this.deleteButton = deleteButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated unattached and then added by hand, so bind always receives the row root;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHistoryBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block turns each missing view into a jump to the error path, with id still set
    // to the view that failed.
    missingId: {
      id = R.id.ivIcon;
      ImageView icon = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView nameText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.tvSize;
      TextView sizeText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (sizeText == null) {
        break missingId;
      }

      id = R.id.ivDelete;
      ImageView deleteButton = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast.
      return new ItemHistoryBinding((LinearLayout) rootView, icon, nameText, sizeText, deleteButton);
    }
    // Turns the numeric id into its resource name, so the message ends in a name such as
    // id/ivDelete.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
