/*
 * Binds the image preview screen: a LinearLayout root with a banner container, delete, preview and
 * share icons, a toolbar and a title. bind looks up six children by id in field order and throws
 * naming the first absent one. The container field is not looked up at all; it is the root view
 * itself.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.evvelix.cdrviewerandconverter.R;

import util.ViewFinder;

public final class ImagePreviewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout bannerContainer;

  @NonNull
  public final ImageView deleteIcon;

  @NonNull
  public final ImageView previewIcon;

  @NonNull
  public final ImageView shareIcon;

  /**
   * Same object as rootView, assigned in bind by casting the root rather than by an id lookup.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView title;

  private ImagePreviewBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout bannerContainer, @NonNull ImageView deleteIcon,
      @NonNull ImageView previewIcon, @NonNull ImageView shareIcon,
      @NonNull LinearLayout container, @NonNull Toolbar toolbar, @NonNull TextView title) {
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.deleteIcon = deleteIcon;
    this.previewIcon = previewIcon;
    this.shareIcon = shareIcon;
    this.container = container;
    this.toolbar = toolbar;
    this.title = title;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root receives no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImagePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view the layout root, which bind casts
    // both for the root and for container.
    View root = inflater.inflate(R.layout.activity_image_preview, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImagePreviewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.bannerContainer;
      FrameLayout bannerContainer = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      // The ids ivDelete, ivPreview and ivShare fill deleteIcon, previewIcon and shareIcon; a
      // break here leaves id on the first of these that is missing.
      id = R.id.ivDelete;
      ImageView deleteIcon = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (deleteIcon == null) {
        break missingId;
      }

      id = R.id.ivPreview;
      ImageView previewIcon = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (previewIcon == null) {
        break missingId;
      }

      id = R.id.ivShare;
      ImageView shareIcon = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (shareIcon == null) {
        break missingId;
      }

      // This step cannot break: container is the root cast to LinearLayout, so a non-LinearLayout
      // root throws ClassCastException here, before the toolbar lookup.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.tbImagePreview;
      Toolbar toolbar = (Toolbar) ViewFinder.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView title = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ImagePreviewBinding((LinearLayout) rootView, bannerContainer, deleteIcon,
          previewIcon, shareIcon, container, toolbar, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
