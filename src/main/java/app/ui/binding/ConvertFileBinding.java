/*
 * Binds the convert-file layout, exposing its LinearLayout root, a banner FrameLayout and a
 * TextView. inflate builds the layout and hands it to bind, which requires both children and
 * throws naming the first id it cannot find.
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

import com.evvelix.cdrviewerandconverter.R;

import util.ViewFinder;

public final class ConvertFileBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout bannerContainer;

  @NonNull
  public final TextView fileName;

  private ConvertFileBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout bannerContainer,
      @NonNull TextView fileName) {
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.fileName = fileName;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConvertFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConvertFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the returned view is the layout's own root, which bind then
    // casts; a null parent means no parent layout params.
    View root = inflater.inflate(R.layout.activity_convert_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConvertFileBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.bannerContainer;
      FrameLayout bannerContainer = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      // The field is named fileName but the lookup id is tvFileName, so renaming either side does
      // not update the other.
      id = R.id.tvFileName;
      TextView fileName = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (fileName == null) {
        break missingId;
      }

      return new ConvertFileBinding((LinearLayout) rootView, bannerContainer, fileName);
    }
    // getResourceName yields the id's full resource name for the message; if bannerContainer was
    // absent, the text ends with id/bannerContainer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
