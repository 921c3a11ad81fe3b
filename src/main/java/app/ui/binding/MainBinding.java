/*
 * Binds the main screen: a LinearLayout root holding a banner container, a more icon, a creation
 * layout, a history CardView and a select-file text. Both inflate overloads end in bind, which
 * requires all five children and throws with the resource name of the first one it fails to find.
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
import androidx.cardview.widget.CardView;

import com.evvelix.cdrviewerandconverter.R;

import util.ViewFinder;

public final class MainBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout bannerContainer;

  @NonNull
  public final ImageView moreIcon;

  @NonNull
  public final LinearLayout creationLayout;

  /**
   * Found by the id llHistory, yet typed as CardView; a layout using any other view type for that
   * id would throw ClassCastException in bind.
   */
  @NonNull
  public final CardView historyCard;

  @NonNull
  public final TextView selectFileText;

  private MainBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout bannerContainer,
      @NonNull ImageView moreIcon, @NonNull LinearLayout creationLayout,
      @NonNull CardView historyCard, @NonNull TextView selectFileText) {
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.moreIcon = moreIcon;
    this.creationLayout = creationLayout;
    this.historyCard = historyCard;
    this.selectFileText = selectFileText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a parentless, unattached inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps inflate returning the inflated root, not the parent, so bind gets the
    // view it casts to LinearLayout.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    // Lookups run bannerContainer, ivMore, llCreation, llHistory, tvCDRSelectFile; if ivMore is
    // missing, id stays R.id.ivMore and the later lookups never run.
    missingId: {
      id = R.id.bannerContainer;
      FrameLayout bannerContainer = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.ivMore;
      ImageView moreIcon = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (moreIcon == null) {
        break missingId;
      }

      id = R.id.llCreation;
      LinearLayout creationLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (creationLayout == null) {
        break missingId;
      }

      id = R.id.llHistory;
      CardView historyCard = (CardView) ViewFinder.findChildViewById(rootView, id);
      if (historyCard == null) {
        break missingId;
      }

      // The id tvCDRSelectFile backs the field selectFileText.
      id = R.id.tvCDRSelectFile;
      TextView selectFileText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (selectFileText == null) {
        break missingId;
      }

      return new MainBinding((LinearLayout) rootView, bannerContainer, moreIcon, creationLayout,
          historyCard, selectFileText);
    }
    // Only reached through a break, and every break follows an assignment, so id always holds the
    // id of the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
