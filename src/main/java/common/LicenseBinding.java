/*
 * Holds six views of the licence layout exactly as passed, with no lookup or null checks of its
 * own.
 */
package common;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

/**
 * Views of R.layout.activity_license that the licence screen keeps.
 */
public final class LicenseBinding {
    public final ConstraintLayout root;
    /**
     * These fields are typed as plain View although the constructor takes buttons, text views and
     * a toolbar, so callers must cast them to use type-specific methods.
     */
    public final View firstButton;
    public final View secondButton;
    public final View statusText;
    public final View helpText;
    public final View toolbar;

    public LicenseBinding(ConstraintLayout root, MaterialButton firstButton, MaterialButton secondButton,
                          MaterialTextView statusText, MaterialTextView helpText, Toolbar toolbar) {
        this.root = root;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.statusText = statusText;
        this.helpText = helpText;
        this.toolbar = toolbar;
    }
}
