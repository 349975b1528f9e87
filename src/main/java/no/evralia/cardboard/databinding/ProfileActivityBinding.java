/*
 * Binds the profile screen layout and exposes only its FrameLayout root. No child views are looked
 * up, so bind succeeds for any FrameLayout.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import no.evralia.parko.lund.R;

/**
 * View binding of layout profile_activity.
 */
public final class ProfileActivityBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private ProfileActivityBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProfileActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProfileActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is done separately through addView, so a true attachToParent needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.profile_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProfileActivityBinding bind(@NonNull View rootView) {
        // Throws ClassCastException when the view is not a FrameLayout.
        return new ProfileActivityBinding((FrameLayout) rootView);
    }
}
