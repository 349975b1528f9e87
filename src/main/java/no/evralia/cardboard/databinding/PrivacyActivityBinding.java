/*
 * Binds the privacy screen layout: a LinearLayout root with an app bar, an info text and an action
 * content container. bind checks each lookup in turn and throws NullPointerException naming the
 * resource entry of the first missing id. It then casts the root and hands all four views to the
 * private constructor.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import no.evralia.cardboard.view.ParkoAppBar;
import no.evralia.cardboard.view.action_button.ActionContentContainer;
import no.evralia.parko.lund.R;

/**
 * View binding of layout privacy_activity.
 */
public final class PrivacyActivityBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ParkoAppBar privacyToolbar;

    @NonNull
    public final TextView privacyInfoText;

    @NonNull
    public final ActionContentContainer actionContentContainer;

    private PrivacyActivityBinding(@NonNull LinearLayout rootView, @NonNull ParkoAppBar privacyToolbar, @NonNull TextView privacyInfoText, @NonNull ActionContentContainer actionContentContainer) {
        this.rootView = rootView;
        this.privacyToolbar = privacyToolbar;
        this.privacyInfoText = privacyInfoText;
        this.actionContentContainer = actionContentContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PrivacyActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PrivacyActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params. The view is added separately, which needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.privacy_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PrivacyActivityBinding bind(@NonNull View rootView) {
        // Checks run in the order toolbar, info text, container, so only the first missing id is
        // reported even when several are absent.
        ParkoAppBar privacyToolbar = rootView.findViewById(R.id.privacyToolbar);
        if (privacyToolbar == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.privacyToolbar));
        }
        TextView privacyInfoText = rootView.findViewById(R.id.privacyInfoText);
        if (privacyInfoText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.privacyInfoText));
        }
        ActionContentContainer actionContentContainer = rootView.findViewById(R.id.actionContentContainer);
        if (actionContentContainer == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.actionContentContainer));
        }
        // The root cast runs after the child checks. A wrong root type therefore fails with
        // ClassCastException only when all three children were found.
        return new PrivacyActivityBinding((LinearLayout) rootView, privacyToolbar, privacyInfoText, actionContentContainer);
    }
}
