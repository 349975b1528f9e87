/*
 * Holds typed references to the views of the service_message_card layout: nested containers, a
 * title and a description text view, a FlexboxLayout for buttons, and two buttons. inflate creates
 * the layout and hands its root to bind. bind finds each view by id and passes all eight
 * references, root first, to the private constructor. The binding keeps no other state; setting
 * text or click listeners is up to whoever holds it.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.google.android.flexbox.FlexboxLayout;
import no.evralia.parko.lund.R;

public final class ServiceMessageCardBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final LinearLayout serviceMessageContainer;
    @NonNull
    public final LinearLayout contentWrapper;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView descriptionView;
    @NonNull
    public final FlexboxLayout serviceMessageCardButtonContainer;
    @NonNull
    public final Button closeButton;
    @NonNull
    public final Button actionButton;

    /**
     * Arguments arrive in the same order as bind's lookups. The public fields are final, so a
     * binding keeps referring to the views that were found when it was made.
     */
    private ServiceMessageCardBinding(FrameLayout rootView, LinearLayout serviceMessageContainer, LinearLayout contentWrapper, TextView titleView, TextView descriptionView, FlexboxLayout serviceMessageCardButtonContainer, Button closeButton, Button actionButton) {
        this.rootView = rootView;
        this.serviceMessageContainer = serviceMessageContainer;
        this.contentWrapper = contentWrapper;
        this.titleView = titleView;
        this.descriptionView = descriptionView;
        this.serviceMessageCardButtonContainer = serviceMessageCardButtonContainer;
        this.closeButton = closeButton;
        this.actionButton = actionButton;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ServiceMessageCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ServiceMessageCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach; the root is added by hand below, which needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.service_message_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ServiceMessageCardBinding bind(@NonNull View view) {
        // The card's root must be a FrameLayout, or this cast throws ClassCastException.
        FrameLayout rootView = (FrameLayout) view;
        LinearLayout serviceMessageContainer = rootView.findViewById(R.id.serviceMessageContainer);
        LinearLayout contentWrapper = rootView.findViewById(R.id.contentWrapper);
        TextView titleView = rootView.findViewById(R.id.titleView);
        TextView descriptionView = rootView.findViewById(R.id.descriptionView);
        // The two buttons below are looked up from the root, not from this container, so finding
        // them does not depend on where they sit in the tree.
        FlexboxLayout serviceMessageCardButtonContainer = rootView.findViewById(R.id.serviceMessageCardButtonContainer);
        Button closeButton = rootView.findViewById(R.id.closeButton);
        Button actionButton = rootView.findViewById(R.id.actionButton);
        return new ServiceMessageCardBinding(rootView, serviceMessageContainer, contentWrapper, titleView, descriptionView, serviceMessageCardButtonContainer, closeButton, actionButton);
    }
}
