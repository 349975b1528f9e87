/*
 * Holds direct references to the views of the active_parking_card layout so callers can reach them
 * without repeated lookups. Either inflate overload creates the layout and hands its root to bind.
 * bind casts that root to RelativeLayout, looks up ten child views by id and passes them all to
 * the private constructor. bind can also be called alone on a view that is already inflated. The
 * references never change after construction, and getRoot returns the same RelativeLayout that
 * bind received.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import no.evralia.cardboard.view.ProgressButtonRounded;
import no.evralia.parko.lund.R;

public final class ActiveParkingCardBinding implements ViewBinding {
    /**
     * The layout's top view, returned by getRoot; every child field below was found by searching
     * inside it.
     */
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final TextView parkingCardTitle;
    @NonNull
    public final TextView parkingCardRegNumber;
    @NonNull
    public final TextView parkingCardTime;
    @NonNull
    public final TextView parkingCardPrice;
    @NonNull
    public final Button parkingCardStatusButton;
    @NonNull
    public final Button parkingCardGateButton;
    @NonNull
    public final Button parkingCardChangeButton;
    @NonNull
    public final Button parkingCardExtendButton;
    @NonNull
    public final Button parkingCardRemoveButton;
    /**
     * Typed as ProgressButtonRounded rather than Button, so the view under this id must be that
     * class or a subclass for the assignment in bind to succeed.
     */
    @NonNull
    public final ProgressButtonRounded parkingCardStopButton;

    private ActiveParkingCardBinding(RelativeLayout rootView, TextView parkingCardTitle, TextView parkingCardRegNumber, TextView parkingCardTime, TextView parkingCardPrice, Button parkingCardStatusButton, Button parkingCardGateButton, Button parkingCardChangeButton, Button parkingCardExtendButton, Button parkingCardRemoveButton, ProgressButtonRounded parkingCardStopButton) {
        this.rootView = rootView;
        this.parkingCardTitle = parkingCardTitle;
        this.parkingCardRegNumber = parkingCardRegNumber;
        this.parkingCardTime = parkingCardTime;
        this.parkingCardPrice = parkingCardPrice;
        this.parkingCardStatusButton = parkingCardStatusButton;
        this.parkingCardGateButton = parkingCardGateButton;
        this.parkingCardChangeButton = parkingCardChangeButton;
        this.parkingCardExtendButton = parkingCardExtendButton;
        this.parkingCardRemoveButton = parkingCardRemoveButton;
        this.parkingCardStopButton = parkingCardStopButton;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActiveParkingCardBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater does not turn the root's layout_ attributes into
        // LayoutParams, and the view stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActiveParkingCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent while attachToRoot is false lets the inflater build LayoutParams suited
        // to parent without adding the view. Attaching is done separately below, and if
        // attachToParent is true then parent must not be null or addView throws.
        View root = inflater.inflate(R.layout.active_parking_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActiveParkingCardBinding bind(@NonNull View view) {
        // Throws ClassCastException if the given view is not a RelativeLayout.
        RelativeLayout rootView = (RelativeLayout) view;
        // findViewById searches the root and all its descendants. No null check follows, so an id
        // absent from the layout leaves the matching field null.
        TextView parkingCardTitle = rootView.findViewById(R.id.parkingCardTitle);
        TextView parkingCardRegNumber = rootView.findViewById(R.id.parkingCardRegNumber);
        TextView parkingCardTime = rootView.findViewById(R.id.parkingCardTime);
        TextView parkingCardPrice = rootView.findViewById(R.id.parkingCardPrice);
        Button parkingCardStatusButton = rootView.findViewById(R.id.parkingCardStatusButton);
        Button parkingCardGateButton = rootView.findViewById(R.id.parkingCardGateButton);
        Button parkingCardChangeButton = rootView.findViewById(R.id.parkingCardChangeButton);
        Button parkingCardExtendButton = rootView.findViewById(R.id.parkingCardExtendButton);
        Button parkingCardRemoveButton = rootView.findViewById(R.id.parkingCardRemoveButton);
        ProgressButtonRounded parkingCardStopButton = rootView.findViewById(R.id.parkingCardStopButton);
        return new ActiveParkingCardBinding(rootView, parkingCardTitle, parkingCardRegNumber, parkingCardTime, parkingCardPrice, parkingCardStatusButton, parkingCardGateButton, parkingCardChangeButton, parkingCardExtendButton, parkingCardRemoveButton, parkingCardStopButton);
    }
}
