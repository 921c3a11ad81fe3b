/*
 * Inflates or wraps the CDR file screen and holds typed, final references to its root and five
 * child views. Both inflate overloads end in bind, which looks the children up by id in a fixed
 * order and throws at the first one absent, naming its id. Instances come only from inflate or
 * bind.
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

import com.github.barteksc.pdfviewer.PDFView;
import com.evvelix.cdrviewerandconverter.R;

import util.ViewFinder;

public final class CdrFileBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout bannerContainer;

  @NonNull
  public final ImageView ivSave;

  @NonNull
  public final PDFView pdfPreview;

  @NonNull
  public final Toolbar tbCDRFile;

  @NonNull
  public final TextView tvTitle;

  private CdrFileBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout bannerContainer,
      @NonNull ImageView ivSave, @NonNull PDFView pdfPreview, @NonNull Toolbar tbCDRFile,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.ivSave = ivSave;
    this.pdfPreview = pdfPreview;
    this.tbCDRFile = tbCDRFile;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CdrFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CdrFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout root instead of the parent, while a
    // non-null parent still supplies layout params; attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_cdrfile, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CdrFileBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    // Each step sets id before its lookup, so a break leaves id on the first missing view: a
    // layout without ivSave exits with id equal to R.id.ivSave.
    missingId: {
      id = R.id.bannerContainer;
      FrameLayout bannerContainer = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.ivSave;
      ImageView ivSave = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (ivSave == null) {
        break missingId;
      }

      id = R.id.pdfPreview;
      PDFView pdfPreview = (PDFView) ViewFinder.findChildViewById(rootView, id);
      if (pdfPreview == null) {
        break missingId;
      }

      id = R.id.tbCDRFile;
      Toolbar tbCDRFile = (Toolbar) ViewFinder.findChildViewById(rootView, id);
      if (tbCDRFile == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed; the root cast throws ClassCastException if
      // the layout root is not a LinearLayout.
      return new CdrFileBinding((LinearLayout) rootView, bannerContainer, ivSave, pdfPreview,
          tbCDRFile, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
