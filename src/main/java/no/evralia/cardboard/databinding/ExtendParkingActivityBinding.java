/*
 * Inflates or binds extend_parking_activity, a RelativeLayout root with nine views found by ID.
 * Five are TextViews (title, current end, duration label, duration, price). The rest are a
 * registration-number LinearLayout with its EditText and save Button, plus an action content
 * container. bind casts the root, fetches each view with findViewById and hands them to the
 * private constructor, and each inflate overload inflates the layout and delegates to bind. All
 * fields are final, so the bound views cannot change after construction.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import no.evralia.cardboard.view.action_button.ActionContentContainer;
import no.evralia.parko.lund.R;

public final class ExtendParkingActivityBinding implements ViewBinding {
    /**
     * Root of the bound layout, typed RelativeLayout and exposed through getRoot.
     */
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final TextView extendParkingTitle;
    @NonNull
    public final TextView extendParkingCurrentEnd;
    @NonNull
    public final TextView extendParkingDurationLabel;
    @NonNull
    public final TextView extendParkingDuration;
    @NonNull
    public final TextView extendParkingPrice;
    @NonNull
    public final LinearLayout extendParkingRegNumberContainer;
    @NonNull
    public final EditText extendParkingRegNumber;
    @NonNull
    public final Button extendParkingSaveRegNumber;
    @NonNull
    public final ActionContentContainer extendParkingActionContainer;

    /**
     * Private; called only from bind with views taken from one layout tree.
     */
    private ExtendParkingActivityBinding(RelativeLayout rootView, TextView extendParkingTitle, TextView extendParkingCurrentEnd, TextView extendParkingDurationLabel, TextView extendParkingDuration, TextView extendParkingPrice, LinearLayout extendParkingRegNumberContainer, EditText extendParkingRegNumber, Button extendParkingSaveRegNumber, ActionContentContainer extendParkingActionContainer) {
        this.rootView = rootView;
        this.extendParkingTitle = extendParkingTitle;
        this.extendParkingCurrentEnd = extendParkingCurrentEnd;
        this.extendParkingDurationLabel = extendParkingDurationLabel;
        this.extendParkingDuration = extendParkingDuration;
        this.extendParkingPrice = extendParkingPrice;
        this.extendParkingRegNumberContainer = extendParkingRegNumberContainer;
        this.extendParkingRegNumber = extendParkingRegNumber;
        this.extendParkingSaveRegNumber = extendParkingSaveRegNumber;
        this.extendParkingActionContainer = extendParkingActionContainer;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ExtendParkingActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent: the root is not attached and gets no parent-derived layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ExtendParkingActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies the root's layout params, while the inflater still returns the inflated
        // root.
        View root = inflater.inflate(R.layout.extend_parking_activity, parent, false);
        // Attaching is manual, so a null parent with attachToParent true fails at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ExtendParkingActivityBinding bind(@NonNull View view) {
        // A root that is not a RelativeLayout throws ClassCastException here, before any lookup.
        RelativeLayout rootView = (RelativeLayout) view;
        // findViewById searches the root and its descendants and returns the first match by ID.
        TextView extendParkingTitle = rootView.findViewById(R.id.extendParkingTitle);
        TextView extendParkingCurrentEnd = rootView.findViewById(R.id.extendParkingCurrentEnd);
        TextView extendParkingDurationLabel = rootView.findViewById(R.id.extendParkingDurationLabel);
        TextView extendParkingDuration = rootView.findViewById(R.id.extendParkingDuration);
        TextView extendParkingPrice = rootView.findViewById(R.id.extendParkingPrice);
        LinearLayout extendParkingRegNumberContainer = rootView.findViewById(R.id.extendParkingRegNumberContainer);
        EditText extendParkingRegNumber = rootView.findViewById(R.id.extendParkingRegNumber);
        Button extendParkingSaveRegNumber = rootView.findViewById(R.id.extendParkingSaveRegNumber);
        ActionContentContainer extendParkingActionContainer = rootView.findViewById(R.id.extendParkingActionContainer);
        // Argument order must match the constructor; the five TextView arguments share a type, so
        // a swap would compile but wire the wrong views.
        return new ExtendParkingActivityBinding(rootView, extendParkingTitle, extendParkingCurrentEnd, extendParkingDurationLabel, extendParkingDuration, extendParkingPrice, extendParkingRegNumberContainer, extendParkingRegNumber, extendParkingSaveRegNumber, extendParkingActionContainer);
    }
}
