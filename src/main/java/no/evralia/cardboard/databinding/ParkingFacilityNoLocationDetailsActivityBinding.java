/*
 * Binds the parking_facility_no_location_details_activity tree, whose FrameLayout root holds one
 * ParkingFacilityDetailsView. inflate builds the tree from the layout resource, and bind casts the
 * root and finds that view by id.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import no.evralia.cardboard.main.parkingfacility.view.ParkingFacilityDetailsView;
import no.evralia.parko.lund.R;

public final class ParkingFacilityNoLocationDetailsActivityBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final ParkingFacilityDetailsView parkingFacilityDetailsView;

    private ParkingFacilityNoLocationDetailsActivityBinding(FrameLayout rootView, ParkingFacilityDetailsView parkingFacilityDetailsView) {
        this.rootView = rootView;
        this.parkingFacilityDetailsView = parkingFacilityDetailsView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ParkingFacilityNoLocationDetailsActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ParkingFacilityNoLocationDetailsActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params; attachment happens below and needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.parking_facility_no_location_details_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ParkingFacilityNoLocationDetailsActivityBinding bind(@NonNull View view) {
        // A root that is not a FrameLayout throws ClassCastException here.
        FrameLayout rootView = (FrameLayout) view;
        // findViewById returns null when the id is absent, and that null is stored without a
        // check.
        ParkingFacilityDetailsView parkingFacilityDetailsView = rootView.findViewById(R.id.parkingFacilityDetailsView);
        return new ParkingFacilityNoLocationDetailsActivityBinding(rootView, parkingFacilityDetailsView);
    }
}
