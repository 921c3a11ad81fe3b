/*
 * Binds the history screen: a LinearLayout root with a banner container, an empty-state layout, a
 * file RecyclerView, a toolbar and a title. Both inflate overloads funnel into bind, which checks
 * the five children in order and throws naming the first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.evvelix.cdrviewerandconverter.R;

import util.ViewFinder;

public final class HistoryBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout bannerContainer;

  /**
   * Found by the id llEmpty; it is a different view from fileList.
   */
  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final RecyclerView fileList;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView title;

  private HistoryBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout bannerContainer,
      @NonNull LinearLayout emptyView, @NonNull RecyclerView fileList, @NonNull Toolbar toolbar,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.emptyView = emptyView;
    this.fileList = fileList;
    this.toolbar = toolbar;
    this.title = title;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): no parent layout params and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the call returns the inflated root for bind to cast; a supplied
    // parent still provides layout params.
    View root = inflater.inflate(R.layout.activity_history, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HistoryBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    // The lookup order is bannerContainer, llEmpty, rvFiles, tbHistory, tvTitle, so a layout
    // missing both rvFiles and tvTitle reports rvFiles.
    missingId: {
      id = R.id.bannerContainer;
      FrameLayout bannerContainer = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
      if (bannerContainer == null) {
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

      // The toolbar id here is tbHistory, which differs from the field name toolbar.
      id = R.id.tbHistory;
      Toolbar toolbar = (Toolbar) ViewFinder.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView title = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when every child was found; the root cast throws ClassCastException if the
      // top view is not a LinearLayout.
      return new HistoryBinding((LinearLayout) rootView, bannerContainer, emptyView, fileList,
          toolbar, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
