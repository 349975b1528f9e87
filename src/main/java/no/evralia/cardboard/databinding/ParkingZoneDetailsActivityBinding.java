/*
 * Binds the parking_zone_details_activity tree: a LinearLayout root with a FrameLayout container
 * and three TextViews. Both inflate overloads end in bind, which casts the root, finds each child
 * by id and passes them positionally to the private constructor.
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
import no.evralia.parko.lund.R;

public final class ParkingZoneDetailsActivityBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final FrameLayout parkingZoneMapContainer;
    @NonNull
    public final TextView parkingZoneName;
    @NonNull
    public final TextView parkingZonePrice;
    @NonNull
    public final TextView parkingZoneOtherInfo;

    /**
     * The three TextView parameters share a type, so their order must match bind's call exactly.
     * Otherwise the name, price and other-info fields end up crossed with no compile error.
     */
    private ParkingZoneDetailsActivityBinding(LinearLayout rootView, FrameLayout parkingZoneMapContainer, TextView parkingZoneName, TextView parkingZonePrice, TextView parkingZoneOtherInfo) {
        this.rootView = rootView;
        this.parkingZoneMapContainer = parkingZoneMapContainer;
        this.parkingZoneName = parkingZoneName;
        this.parkingZonePrice = parkingZonePrice;
        this.parkingZoneOtherInfo = parkingZoneOtherInfo;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Narrowed to LinearLayout from ViewBinding's View return type, so callers need no cast.
        return rootView;
    }

    @NonNull
    public static ParkingZoneDetailsActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ParkingZoneDetailsActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached, with the parent used only for layout params; attachToParent true with
        // a null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.parking_zone_details_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ParkingZoneDetailsActivityBinding bind(@NonNull View view) {
        // Casting a root of another type throws ClassCastException. Lookups that miss return null,
        // and those nulls are stored as they are.
        LinearLayout rootView = (LinearLayout) view;
        FrameLayout parkingZoneMapContainer = rootView.findViewById(R.id.parkingZoneMapContainer);
        TextView parkingZoneName = rootView.findViewById(R.id.parkingZoneName);
        TextView parkingZonePrice = rootView.findViewById(R.id.parkingZonePrice);
        TextView parkingZoneOtherInfo = rootView.findViewById(R.id.parkingZoneOtherInfo);
        return new ParkingZoneDetailsActivityBinding(rootView, parkingZoneMapContainer, parkingZoneName, parkingZonePrice, parkingZoneOtherInfo);
    }
}
