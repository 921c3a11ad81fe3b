/*
 * Gives typed access to the six views of one created-file row. inflate builds the row and passes
 * it to bind, which looks up each required view by id and throws if any is absent, so a returned
 * binding never holds a null view.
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
 * Holds the views of R.layout.item_creation. shareButton is bound to ivShare, infoButton to ivInfo and
 * selectIndicator to ivSelect.
 */
public final class ItemCreationBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView sizeText;

  @NonNull
  public final ImageView shareButton;

  @NonNull
  public final ImageView infoButton;

  @NonNull
  public final ImageView selectIndicator;

  private ItemCreationBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon, @NonNull TextView nameText, @NonNull TextView sizeText, @NonNull ImageView shareButton, @NonNull ImageView infoButton, @NonNull ImageView selectIndicator) {
    this.rootView = rootView;
    this.icon = icon;
    this.nameText = nameText;
    this.sizeText = sizeText;
    this.shareButton = shareButton;
    this.infoButton = infoButton;
    this.selectIndicator = selectIndicator;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCreationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the returned root is the row itself and not the parent;
    // attaching is done by hand below, and passing true with a null parent throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.item_creation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCreationBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being looked up, so a break leaves behind exactly the first missing
    // view's id for the message.
    missingId: {
      id = R.id.ivIcon;
      // ViewFinder searches only below the root's children, so these ids must sit on descendants
      // and not on the root.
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

      id = R.id.ivShare;
      ImageView shareButton = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.ivInfo;
      ImageView infoButton = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (infoButton == null) {
        break missingId;
      }

      id = R.id.ivSelect;
      ImageView selectIndicator = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (selectIndicator == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, or this cast throws ClassCastException.
      return new ItemCreationBinding((LinearLayout) rootView, icon, nameText, sizeText, shareButton, infoButton, selectIndicator);
    }
    // getResourceName gives the id's full name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
