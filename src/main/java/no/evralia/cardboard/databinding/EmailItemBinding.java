/*
 * Inflates or binds the email_item layout, a FrameLayout root holding one TextView found by ID.
 * Both inflate overloads end in bind, which casts the root and looks up the text view.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import no.evralia.parko.lund.R;

public final class EmailItemBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final TextView emailText;

    private EmailItemBinding(FrameLayout rootView, TextView emailText) {
        this.rootView = rootView;
        this.emailText = emailText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EmailItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EmailItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only shapes the root's layout params here; attachToParent true needs a non-null
        // parent for addView below.
        View root = inflater.inflate(R.layout.email_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EmailItemBinding bind(@NonNull View view) {
        FrameLayout rootView = (FrameLayout) view;
        // The lookup covers the root and its descendants, and the first match by ID is kept.
        TextView emailText = rootView.findViewById(R.id.emailText);
        return new EmailItemBinding(rootView, emailText);
    }
}
