/*
 * Inflates the licence layout and binds its five required children, failing at once when any is
 * missing. inflate looks the views up in a fixed order, each lookup nested inside the previous
 * success, and builds the binding only when all five are found. Otherwise it throws, naming the
 * first missing id. The constructor is private, so every instance comes from inflate and all its
 * fields are non-null.
 */
package ru.calbero.movies.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import ru.calbero.movies.R;

/**
 * Binding for the activity_license layout (util.License), in the form view binding generates.
 */
public final class ActivityLicenseBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final MaterialButton button1;
    @NonNull
    public final MaterialTextView info;
    @NonNull
    public final MaterialTextView result;
    @NonNull
    public final MaterialTextView step3;
    @NonNull
    public final Toolbar toolbar;

    private ActivityLicenseBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton button1,
                                   @NonNull MaterialTextView info, @NonNull MaterialTextView result,
                                   @NonNull MaterialTextView step3, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.button1 = button1;
        this.info = info;
        this.result = result;
        this.step3 = step3;
        this.toolbar = toolbar;
    }

    @Override
    public @NonNull ConstraintLayout getRoot() { return this.rootView; }

    public static @NonNull ActivityLicenseBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and attachToParent false, the root comes back unattached and gets no
        // layout params from a parent; the caller attaches it.
        View rootView = inflater.inflate(R.layout.activity_license, null, false);
        // id always holds the view looked up last, so the exception names the first missing one.
        int id = R.id.button1;
        MaterialButton button1 = ViewBindings.findChildViewById(rootView, id);
        if (button1 != null) {
            id = R.id.info;
            MaterialTextView info = ViewBindings.findChildViewById(rootView, id);
            if (info != null) {
                id = R.id.result;
                MaterialTextView result = ViewBindings.findChildViewById(rootView, id);
                if (result != null) {
                    id = R.id.step3;
                    MaterialTextView step3 = ViewBindings.findChildViewById(rootView, id);
                    if (step3 != null) {
                        id = R.id.toolbar;
                        Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
                        if (toolbar != null) {
                            // The cast assumes the layout's root is a ConstraintLayout; any other
                            // root type would throw ClassCastException here.
                            return new ActivityLicenseBinding((ConstraintLayout) rootView, button1, info, result, step3, toolbar);
                        }
                    }
                }
            }
        }
        // getResourceName returns the full package:type/entry form, so a missing result view gives
        // a message ending in ":id/result".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
