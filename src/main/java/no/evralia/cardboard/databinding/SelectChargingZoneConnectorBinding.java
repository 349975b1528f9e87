/*
 * Holds typed references to the views of the select_charging_zone_connector layout: two text views
 * for a location's name and details, and a RecyclerView for its charging locations. A binding
 * comes either from inflate, which creates the layout and then binds it, or from bind on a view
 * that is already inflated. The instance keeps no state beyond these view references.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import no.evralia.parko.lund.R;

public final class SelectChargingZoneConnectorBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView locationName;
    @NonNull
    public final TextView locationDetails;
    @NonNull
    public final RecyclerView chargingLocationsRecyclerView;

    private SelectChargingZoneConnectorBinding(LinearLayout rootView, TextView locationName, TextView locationDetails, RecyclerView chargingLocationsRecyclerView) {
        this.rootView = rootView;
        this.locationName = locationName;
        this.locationDetails = locationDetails;
        this.chargingLocationsRecyclerView = chargingLocationsRecyclerView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SelectChargingZoneConnectorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SelectChargingZoneConnectorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.select_charging_zone_connector, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SelectChargingZoneConnectorBinding bind(@NonNull View view) {
        // Casting the argument requires the layout root to be a LinearLayout. Each id below is
        // then searched in that root's view tree.
        LinearLayout rootView = (LinearLayout) view;
        TextView locationName = rootView.findViewById(R.id.locationName);
        TextView locationDetails = rootView.findViewById(R.id.locationDetails);
        RecyclerView chargingLocationsRecyclerView = rootView.findViewById(R.id.chargingLocationsRecyclerView);
        return new SelectChargingZoneConnectorBinding(rootView, locationName, locationDetails, chargingLocationsRecyclerView);
    }
}
