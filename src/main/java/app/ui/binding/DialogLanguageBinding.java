/*
 * Binds the language dialog: a CardView root with one RecyclerView child, found by the id
 * rvLanguage. bind throws with that id's resource name when the list is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evvelix.cdrviewerandconverter.R;

import util.ViewFinder;

public final class DialogLanguageBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final RecyclerView languageList;

  private DialogLanguageBinding(@NonNull CardView rootView, @NonNull RecyclerView languageList) {
    this.rootView = rootView;
    this.languageList = languageList;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only shapes layout params; attachment follows separately, so bind always
    // receives the CardView root.
    View root = inflater.inflate(R.layout.dialog_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLanguageBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    // With a single required child, the labeled block either returns or breaks with id equal to
    // R.id.rvLanguage.
    missingId: {
      id = R.id.rvLanguage;
      RecyclerView languageList = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
      if (languageList == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top view is not a CardView.
      return new DialogLanguageBinding((CardView) rootView, languageList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
