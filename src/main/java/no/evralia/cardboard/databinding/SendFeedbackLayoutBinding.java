/*
 * Binds the send_feedback_layout layout, whose only referenced view is a ParkoAppBar toolbar under
 * a LinearLayout root, and refuses to build a binding when that toolbar is missing.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import no.evralia.cardboard.view.ParkoAppBar;
import no.evralia.parko.lund.R;

/**
 * View binding of layout send_feedback_layout.
 */
public final class SendFeedbackLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ParkoAppBar toolbar;

    private SendFeedbackLayoutBinding(@NonNull LinearLayout rootView, @NonNull ParkoAppBar toolbar) {
        this.rootView = rootView;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SendFeedbackLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SendFeedbackLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching, so attachToParent true needs a non-null parent for the
        // addView that follows.
        View root = inflater.inflate(R.layout.send_feedback_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SendFeedbackLayoutBinding bind(@NonNull View rootView) {
        ParkoAppBar toolbar = rootView.findViewById(R.id.toolbar);
        // A missing toolbar throws NullPointerException, with a message that names the id through
        // getResourceName, instead of returning a binding with a null field.
        if (toolbar == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.toolbar));
        }
        // The cast comes only after the check, so a missing toolbar is reported before a wrong
        // root type would raise ClassCastException.
        return new SendFeedbackLayoutBinding((LinearLayout) rootView, toolbar);
    }
}
