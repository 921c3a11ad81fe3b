/*
 * Binds the file-info dialog, whose CardView root holds six TextViews for dimension, duration,
 * name, path, size and time. inflate creates the view tree and bind resolves every child by id in
 * field order. It fails fast with an exception naming the first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.evvelix.cdrviewerandconverter.R;

import util.ViewFinder;

public final class DialogInfoBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView dimensionText;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final TextView fileNameText;

  @NonNull
  public final TextView filePathText;

  @NonNull
  public final TextView sizeText;

  @NonNull
  public final TextView timeText;

  private DialogInfoBinding(@NonNull CardView rootView, @NonNull TextView dimensionText,
      @NonNull TextView durationText, @NonNull TextView fileNameText,
      @NonNull TextView filePathText, @NonNull TextView sizeText, @NonNull TextView timeText) {
    this.rootView = rootView;
    this.dimensionText = dimensionText;
    this.durationText = durationText;
    this.fileNameText = fileNameText;
    this.filePathText = filePathText;
    this.sizeText = sizeText;
    this.timeText = timeText;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the CardView itself rather than parent, which bind
    // relies on for its cast.
    View root = inflater.inflate(R.layout.dialog_info, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInfoBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    // Ids and field names differ: tvFileDuration fills durationText, tvFileSize fills sizeText and
    // tvFileTime fills timeText. A break leaves id on that step's id; if tvFilePath is absent, the
    // three earlier lookups have already succeeded and their results are discarded.
    missingId: {
      id = R.id.tvDimension;
      TextView dimensionText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (dimensionText == null) {
        break missingId;
      }

      id = R.id.tvFileDuration;
      TextView durationText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.tvFileName;
      TextView fileNameText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (fileNameText == null) {
        break missingId;
      }

      id = R.id.tvFilePath;
      TextView filePathText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (filePathText == null) {
        break missingId;
      }

      id = R.id.tvFileSize;
      TextView sizeText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (sizeText == null) {
        break missingId;
      }

      id = R.id.tvFileTime;
      TextView timeText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; a non-CardView root throws ClassCastException
      // here.
      return new DialogInfoBinding((CardView) rootView, dimensionText, durationText, fileNameText,
          filePathText, sizeText, timeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
