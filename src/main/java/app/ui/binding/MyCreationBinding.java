/*
 * Binds the creation list screen: a LinearLayout root with a banner container, delete and
 * select-all icons, an empty-state layout, a file RecyclerView, a toolbar, a long-press hint and a
 * title. bind resolves these eight children by id in field order. It throws at the first absent
 * one with its resource name; instances are built only through inflate or bind, and all references
 * are final.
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
import androidx.recyclerview.widget.RecyclerView;

import com.evvelix.cdrviewerandconverter.R;

import util.ViewFinder;

public final class MyCreationBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout bannerContainer;

  @NonNull
  public final ImageView deleteIcon;

  @NonNull
  public final ImageView selectAllIcon;

  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final RecyclerView fileList;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView longPressHint;

  @NonNull
  public final TextView title;

  private MyCreationBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout bannerContainer,
      @NonNull ImageView deleteIcon, @NonNull ImageView selectAllIcon,
      @NonNull LinearLayout emptyView, @NonNull RecyclerView fileList, @NonNull Toolbar toolbar,
      @NonNull TextView longPressHint, @NonNull TextView title) {
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.deleteIcon = deleteIcon;
    this.selectAllIcon = selectAllIcon;
    this.emptyView = emptyView;
    this.fileList = fileList;
    this.toolbar = toolbar;
    this.longPressHint = longPressHint;
    this.title = title;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyCreationBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is neither given parent layout params nor
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyCreationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so this call returns it directly; attaching, when asked,
    // happens on the next lines.
    View root = inflater.inflate(R.layout.activity_my_creation, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyCreationBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    // Eight lookups run in order, each storing its id first; a break at step k means the first k-1
    // views were found and id names step k. For example, a missing ivSelectAll leaves id at
    // R.id.ivSelectAll after bannerContainer and ivDelete matched.
    missingId: {
      id = R.id.bannerContainer;
      FrameLayout bannerContainer = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.ivDelete;
      ImageView deleteIcon = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (deleteIcon == null) {
        break missingId;
      }

      id = R.id.ivSelectAll;
      ImageView selectAllIcon = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (selectAllIcon == null) {
        break missingId;
      }

      id = R.id.llEmpty;
      LinearLayout emptyView = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.rvFiles;
      RecyclerView fileList = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
      if (fileList == null) {
        break missingId;
      }

      id = R.id.tbCreation;
      Toolbar toolbar = (Toolbar) ViewFinder.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // tvLongPress feeds longPressHint and tvTitle feeds title; the field names and ids differ,
      // so search by id when editing the layout.
      id = R.id.tvLongPress;
      TextView longPressHint = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (longPressHint == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView title = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned non-null; the root must also be a
      // LinearLayout or this cast throws ClassCastException.
      return new MyCreationBinding((LinearLayout) rootView, bannerContainer, deleteIcon,
          selectAllIcon, emptyView, fileList, toolbar, longPressHint, title);
    }
    // The full resource name lets the message identify the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
