/*
 * Wraps the spinner_item layout, whose root is a single TextView, in a ViewBinding: inflate builds
 * the view and hands it to bind, which casts the root and keeps it for getRoot.
 */
package ru.calbero.movies.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.calbero.movies.R;

public final class SpinnerItemBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;
    private SpinnerItemBinding(@NonNull TextView rootView) { this.rootView = rootView; }

    @Override
    public @NonNull TextView getRoot() { return this.rootView; }

    public static @NonNull SpinnerItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false); }

    public static @NonNull SpinnerItemBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        // Inflates without attaching, so addView below is the only attach step; attachToParent
        // true with a null parent throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.spinner_item, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root); }

    public static @NonNull SpinnerItemBinding bind(@NonNull View rootView) {
        if (rootView == null) throw new NullPointerException("rootView");
        // The cast throws ClassCastException if the view passed in is not a TextView.
        return new SpinnerItemBinding((TextView) rootView); }
}
