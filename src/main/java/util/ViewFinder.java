/*
 * Finds a view by id among the descendants of a root's children, and returns null rather than
 * throwing when none matches.
 */
package util;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

/**
 * Looks up a view by id below the children of a binding's root view.
 */
public final class ViewFinder {

    private ViewFinder() {
    }

    /**
     * Searches each child of rootView in turn; a root that is not a ViewGroup has no children and
     * gives null.
     */
    @Nullable
    public static View findChildViewById(View rootView, @IdRes int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup rootViewGroup = (ViewGroup) rootView;
        for (int i = 0; i < rootViewGroup.getChildCount(); i++) {
            // findViewById checks the child itself and then its subtree; the first child in index
            // order with a match wins, and the root's own id is never compared.
            View view = rootViewGroup.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
