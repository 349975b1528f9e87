/*
 * Gives typed access to the views of the info_card layout. The inflate overloads build the view
 * tree from the layout resource, optionally add it to a parent, and hand the root to bind. bind
 * looks up the icon, title, content text and two buttons by ID and stores them in final fields.
 * getRoot returns the same LinearLayout that bind was given, so the root and the child fields
 * always come from one tree.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import no.evralia.parko.lund.R;

public final class InfoCardBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView infoCardIcon;
    @NonNull
    public final TextView infoCardTitle;
    @NonNull
    public final TextView infoCardContent;
    @NonNull
    public final Button infoCardCloseButton;
    @NonNull
    public final Button infoCardActionButton;

    private InfoCardBinding(LinearLayout rootView, ImageView infoCardIcon, TextView infoCardTitle, TextView infoCardContent, Button infoCardCloseButton, Button infoCardActionButton) {
        this.rootView = rootView;
        this.infoCardIcon = infoCardIcon;
        this.infoCardTitle = infoCardTitle;
        this.infoCardContent = infoCardContent;
        this.infoCardCloseButton = infoCardCloseButton;
        this.infoCardActionButton = infoCardActionButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static InfoCardBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the root gets no layout params from a container, so the caller must
        // add it somewhere before it is laid out.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static InfoCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false still lets a non-null parent supply the root's layout
        // params. Attaching is done by hand below, which keeps the inflated root, not the parent,
        // as the view passed to bind.
        View root = inflater.inflate(R.layout.info_card, parent, false);
        if (attachToParent) {
            // A non-null parent is required when attachToParent is true, or addView throws
            // NullPointerException; the one-argument overload passes false, so its null parent is
            // never dereferenced.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static InfoCardBinding bind(@NonNull View view) {
        // The cast comes first, so a root of another type throws ClassCastException before any
        // lookup. Each lookup result is stored as returned, so a missing ID leaves that field null
        // instead of throwing.
        LinearLayout rootView = (LinearLayout) view;
        ImageView infoCardIcon = rootView.findViewById(R.id.infoCardIcon);
        TextView infoCardTitle = rootView.findViewById(R.id.infoCardTitle);
        TextView infoCardContent = rootView.findViewById(R.id.infoCardContent);
        Button infoCardCloseButton = rootView.findViewById(R.id.infoCardCloseButton);
        Button infoCardActionButton = rootView.findViewById(R.id.infoCardActionButton);
        return new InfoCardBinding(rootView, infoCardIcon, infoCardTitle, infoCardContent, infoCardCloseButton, infoCardActionButton);
    }
}
