/*
 * Binds a permit card layout: a LinearLayout root with title, subtitle and validity texts and an
 * edit button. bind looks up the four children by id and passes them straight to the private
 * constructor. The lookups are not checked, so an id absent from the layout leaves the matching
 * field null.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import no.evralia.parko.lund.R;

/**
 * Instances are created only by bind, and all fields are final and fixed for the life of the
 * binding.
 */
public final class PermitCardBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView permitCardTitle;
    @NonNull
    public final TextView permitCardSubtitle;
    @NonNull
    public final TextView permitCardValidity;
    @NonNull
    public final Button permitCardEditButton;

    private PermitCardBinding(LinearLayout rootView, TextView permitCardTitle, TextView permitCardSubtitle, TextView permitCardValidity, Button permitCardEditButton) {
        this.rootView = rootView;
        this.permitCardTitle = permitCardTitle;
        this.permitCardSubtitle = permitCardSubtitle;
        this.permitCardValidity = permitCardValidity;
        this.permitCardEditButton = permitCardEditButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PermitCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PermitCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used for layout params only. Adding to it happens separately and needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.permit_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PermitCardBinding bind(@NonNull View view) {
        // The cast needs a LinearLayout root; any other root throws ClassCastException before any
        // lookup runs.
        LinearLayout rootView = (LinearLayout) view;
        TextView permitCardTitle = rootView.findViewById(R.id.permitCardTitle);
        TextView permitCardSubtitle = rootView.findViewById(R.id.permitCardSubtitle);
        TextView permitCardValidity = rootView.findViewById(R.id.permitCardValidity);
        Button permitCardEditButton = rootView.findViewById(R.id.permitCardEditButton);
        return new PermitCardBinding(rootView, permitCardTitle, permitCardSubtitle, permitCardValidity, permitCardEditButton);
    }
}
