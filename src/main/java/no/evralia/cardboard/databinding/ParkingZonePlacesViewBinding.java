/*
 * Binds the parking_zone_places_view tree: under a LinearLayout root sit a LinearLayout, a
 * TextView, an ImageView, a ScrollView and a second LinearLayout. bind resolves all five from the
 * root and passes them to the private constructor. The fields then stay fixed for the binding's
 * life.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import no.evralia.parko.lund.R;

public final class ParkingZonePlacesViewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    /**
     * This field and parkingZonePlaces are both LinearLayouts, so swapping them in bind or the
     * constructor compiles but binds the wrong container.
     */
    @NonNull
    public final LinearLayout parkingZonePlacesHeader;
    @NonNull
    public final TextView selectedParkingZonePlace;
    @NonNull
    public final ImageView parkingZonePlacesArrowIcon;
    /**
     * A ScrollView accepts only one direct child; adding a second throws IllegalStateException.
     */
    @NonNull
    public final ScrollView parkingZonePlacesScrollableContainer;
    /**
     * Declared as LinearLayout, so callers can add or remove child views in it at run time.
     */
    @NonNull
    public final LinearLayout parkingZonePlaces;

    /**
     * Parameter order must match bind's argument order, since the two LinearLayout parameters can
     * be swapped without a compile error.
     */
    private ParkingZonePlacesViewBinding(LinearLayout rootView, LinearLayout parkingZonePlacesHeader, TextView selectedParkingZonePlace, ImageView parkingZonePlacesArrowIcon, ScrollView parkingZonePlacesScrollableContainer, LinearLayout parkingZonePlaces) {
        this.rootView = rootView;
        this.parkingZonePlacesHeader = parkingZonePlacesHeader;
        this.selectedParkingZonePlace = selectedParkingZonePlace;
        this.parkingZonePlacesArrowIcon = parkingZonePlacesArrowIcon;
        this.parkingZonePlacesScrollableContainer = parkingZonePlacesScrollableContainer;
        this.parkingZonePlaces = parkingZonePlaces;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Narrowed to LinearLayout from ViewBinding's View return type, so callers need no cast.
        return rootView;
    }

    @NonNull
    public static ParkingZonePlacesViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ParkingZonePlacesViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params; the root is added below only when asked, and
        // then the parent must be non-null.
        View root = inflater.inflate(R.layout.parking_zone_places_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ParkingZonePlacesViewBinding bind(@NonNull View view) {
        // A root that is not a LinearLayout throws ClassCastException before any lookup runs.
        LinearLayout rootView = (LinearLayout) view;
        LinearLayout parkingZonePlacesHeader = rootView.findViewById(R.id.parkingZonePlacesHeader);
        TextView selectedParkingZonePlace = rootView.findViewById(R.id.selectedParkingZonePlace);
        ImageView parkingZonePlacesArrowIcon = rootView.findViewById(R.id.parkingZonePlacesArrowIcon);
        ScrollView parkingZonePlacesScrollableContainer = rootView.findViewById(R.id.parkingZonePlacesScrollableContainer);
        // Each lookup that misses returns null, and that null is stored without a check, so a
        // field can be null despite its annotation.
        LinearLayout parkingZonePlaces = rootView.findViewById(R.id.parkingZonePlaces);
        return new ParkingZonePlacesViewBinding(rootView, parkingZonePlacesHeader, selectedParkingZonePlace, parkingZonePlacesArrowIcon, parkingZonePlacesScrollableContainer, parkingZonePlaces);
    }
}
