/*
 * Inflates fragment_about and binds its buttons, count text, progress bar and three text views.
 * Ten ids are checked in array order, and the first missing one ends the lookup with a
 * NullPointerException. The found views are then cast by their index in that array.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ru.calbero.movies.R;

/**
 * Views of the About layout (fragment_about). The four buttons are, in order, button3 to button6;
 * aboutText, captionText and detailText are text1, text2 and text4.
 */
public final class AboutLayoutBinding implements ViewBinding {
    public final CoordinatorLayout root;
    public final MaterialButton primaryButton;
    public final MaterialButton proButton;
    public final MaterialButton secondaryButton;
    public final MaterialButton extraButton;
    public final TextView countText;
    public final ProgressBar progressbar;
    public final TextView aboutText;
    public final TextView captionText;
    public final TextView detailText;

    public AboutLayoutBinding(CoordinatorLayout root, MaterialButton primaryButton, MaterialButton proButton,
                              MaterialButton secondaryButton, MaterialButton extraButton, TextView countText,
                              ProgressBar progressbar, TextView aboutText, TextView captionText, TextView detailText) {
        this.root = root;
        this.primaryButton = primaryButton;
        this.proButton = proButton;
        this.secondaryButton = secondaryButton;
        this.extraButton = extraButton;
        this.countText = countText;
        this.progressbar = progressbar;
        this.aboutText = aboutText;
        this.captionText = captionText;
        this.detailText = detailText;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return root;
    }

    /**
     * The id that was looked up last names the missing view in the exception.
     */
    public static AboutLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.fragment_about, parent, attachToParent);
        // about_image must exist but is not kept: index 0 is checked and then skipped, so the
        // constructor arguments start at views[1].
        int[] ids = {R.id.about_image, R.id.button3, R.id.button4, R.id.button5, R.id.button6, R.id.count,
                R.id.progressbar, R.id.text1, R.id.text2, R.id.text4};
        // Each index of views matches the same index of ids, so inserting or moving an id changes
        // which view each cast at the end receives.
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(view, ids[i]);
            if (views[i] == null) {
                // For example, if button4 is missing, the loop stops at i = 2 and names button4,
                // and count through text4 are never looked up.
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ids[i])));
            }
        }
        // Each cast assumes the layout's view type; a TextView where a MaterialButton is expected,
        // or a root other than CoordinatorLayout, throws ClassCastException.
        return new AboutLayoutBinding((CoordinatorLayout) view, (MaterialButton) views[1], (MaterialButton) views[2],
                (MaterialButton) views[3], (MaterialButton) views[4], (TextView) views[5], (ProgressBar) views[6],
                (TextView) views[7], (TextView) views[8], (TextView) views[9]);
    }
}
