/*
 * Holds typed references to the views of the start_parking_activity layout: a map container, a
 * form, a ParkingZonePlacesView, a VehiclePicker, label and value text views for zone and
 * duration, a price text view and an ActionContentContainer. inflate creates the layout and calls
 * bind. bind finds all ten views by id from the LinearLayout root and passes them to the
 * constructor in declaration order. The binding holds only these references; filling the text
 * views or reacting to the picker is up to the code that uses it.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import no.evralia.cardboard.main.parking.zone.view.ParkingZonePlacesView;
import no.evralia.cardboard.view.VehiclePicker;
import no.evralia.cardboard.view.action_button.ActionContentContainer;
import no.evralia.parko.lund.R;

public final class StartParkingActivityBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final FrameLayout startParkingMapContainer;
    @NonNull
    public final LinearLayout startParkingForm;
    @NonNull
    public final ParkingZonePlacesView startParkingPlaces;
    @NonNull
    public final TextView startParkingZoneLabel;
    @NonNull
    public final TextView startParkingZone;
    @NonNull
    public final VehiclePicker startParkingVehicle;
    @NonNull
    public final TextView startParkingDurationLabel;
    @NonNull
    public final TextView startParkingDuration;
    @NonNull
    public final TextView startParkingPrice;
    @NonNull
    public final ActionContentContainer startParkingActionContainer;

    /**
     * Eleven positional arguments, several of them TextView. Their order must match the field
     * list, because swapping two TextView arguments still compiles but binds each field to the
     * other view.
     */
    private StartParkingActivityBinding(LinearLayout rootView, FrameLayout startParkingMapContainer, LinearLayout startParkingForm, ParkingZonePlacesView startParkingPlaces, TextView startParkingZoneLabel, TextView startParkingZone, VehiclePicker startParkingVehicle, TextView startParkingDurationLabel, TextView startParkingDuration, TextView startParkingPrice, ActionContentContainer startParkingActionContainer) {
        this.rootView = rootView;
        this.startParkingMapContainer = startParkingMapContainer;
        this.startParkingForm = startParkingForm;
        this.startParkingPlaces = startParkingPlaces;
        this.startParkingZoneLabel = startParkingZoneLabel;
        this.startParkingZone = startParkingZone;
        this.startParkingVehicle = startParkingVehicle;
        this.startParkingDurationLabel = startParkingDurationLabel;
        this.startParkingDuration = startParkingDuration;
        this.startParkingPrice = startParkingPrice;
        this.startParkingActionContainer = startParkingActionContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StartParkingActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static StartParkingActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false and attached by hand afterwards; a true flag with a
        // null parent fails on addView.
        View root = inflater.inflate(R.layout.start_parking_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StartParkingActivityBinding bind(@NonNull View view) {
        // The layout's root must be a LinearLayout, or this cast throws ClassCastException.
        LinearLayout rootView = (LinearLayout) view;
        FrameLayout startParkingMapContainer = rootView.findViewById(R.id.startParkingMapContainer);
        LinearLayout startParkingForm = rootView.findViewById(R.id.startParkingForm);
        ParkingZonePlacesView startParkingPlaces = rootView.findViewById(R.id.startParkingPlaces);
        // findViewById is generic, so a view with this id but a type other than TextView throws
        // ClassCastException at this assignment rather than later.
        TextView startParkingZoneLabel = rootView.findViewById(R.id.startParkingZoneLabel);
        TextView startParkingZone = rootView.findViewById(R.id.startParkingZone);
        VehiclePicker startParkingVehicle = rootView.findViewById(R.id.startParkingVehicle);
        TextView startParkingDurationLabel = rootView.findViewById(R.id.startParkingDurationLabel);
        TextView startParkingDuration = rootView.findViewById(R.id.startParkingDuration);
        TextView startParkingPrice = rootView.findViewById(R.id.startParkingPrice);
        ActionContentContainer startParkingActionContainer = rootView.findViewById(R.id.startParkingActionContainer);
        // The root goes first and becomes what getRoot returns; the rest follow the constructor's
        // order exactly.
        return new StartParkingActivityBinding(rootView, startParkingMapContainer, startParkingForm, startParkingPlaces, startParkingZoneLabel, startParkingZone, startParkingVehicle, startParkingDurationLabel, startParkingDuration, startParkingPrice, startParkingActionContainer);
    }
}
