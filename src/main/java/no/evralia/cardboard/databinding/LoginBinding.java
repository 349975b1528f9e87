/*
 * Binds the login layout, whose binding exposes only its FrameLayout root. inflate builds the tree
 * from the layout resource, optionally adds it to a parent, and passes the root to bind. bind
 * wraps the root without any child lookup.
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
 * View binding of layout login.
 */
public final class LoginBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private LoginBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so a non-null parent only lends layout params. The root is added
        // below, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoginBinding bind(@NonNull View rootView) {
        // The only check is this cast, which throws ClassCastException if the view is not a
        // FrameLayout.
        return new LoginBinding((FrameLayout) rootView);
    }
}
