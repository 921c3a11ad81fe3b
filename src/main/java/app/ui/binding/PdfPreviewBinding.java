/*
 * Binds the PDF preview screen: a LinearLayout root with a banner container, delete, print and
 * share icons, a PDFView, a toolbar and a title. bind looks up seven children by id and throws
 * with the resource name of the first one absent. The container field is the root itself, obtained
 * by casting rather than by an id lookup.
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

public final class PdfPreviewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout bannerContainer;

  @NonNull
  public final ImageView deleteIcon;

  @NonNull
  public final ImageView printIcon;

  @NonNull
  public final ImageView shareIcon;

  /**
   * Refers to the same object as rootView; it is not a separate child view.
   */
  @NonNull
  public final LinearLayout container;

  /**
   * Found by the id pdfPreview, the same id name the CDR file screen uses for its PDFView.
   */
  @NonNull
  public final PDFView pdfView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView title;

  private PdfPreviewBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout bannerContainer,
      @NonNull ImageView deleteIcon, @NonNull ImageView printIcon, @NonNull ImageView shareIcon,
      @NonNull LinearLayout container, @NonNull PDFView pdfView, @NonNull Toolbar toolbar,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.deleteIcon = deleteIcon;
    this.printIcon = printIcon;
    this.shareIcon = shareIcon;
    this.container = container;
    this.pdfView = pdfView;
    this.toolbar = toolbar;
    this.title = title;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PdfPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless form: no layout params from a parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdfPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the inflated LinearLayout, not parent, which bind
    // needs for its casts.
    View root = inflater.inflate(R.layout.activity_pdfpreview, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdfPreviewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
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

      // ivPrint fills printIcon; the icon ids are checked in the order delete, print, share, so
      // the earliest missing one is reported.
      id = R.id.ivPrint;
      ImageView printIcon = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (printIcon == null) {
        break missingId;
      }

      id = R.id.ivShare;
      ImageView shareIcon = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (shareIcon == null) {
        break missingId;
      }

      // Cannot break: the root cast happens between the icon and PDFView lookups, so a
      // non-LinearLayout root throws ClassCastException before pdfPreview is searched.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.pdfPreview;
      PDFView pdfView = (PDFView) ViewFinder.findChildViewById(rootView, id);
      if (pdfView == null) {
        break missingId;
      }

      // The toolbar id is tbPDFPreview; a break here means all earlier views, including the
      // PDFView, were found.
      id = R.id.tbPDFPreview;
      Toolbar toolbar = (Toolbar) ViewFinder.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView title = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new PdfPreviewBinding((LinearLayout) rootView, bannerContainer, deleteIcon, printIcon,
          shareIcon, container, pdfView, toolbar, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
