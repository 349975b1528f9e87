/*
 * Holds typed references to the views of the select_charging_zone_location layout: a
 * SwipeRefreshLayout, a RecyclerView and a TextView named as the empty view, all under a
 * FrameLayout root. The static inflate overloads create the layout and then call bind. bind only
 * looks the views up and wraps them, so the same binding can also be made for a view that already
 * exists.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import no.evralia.parko.lund.R;

public final class SelectChargingZoneLocationBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final SwipeRefreshLayout chargingLocationsSwipeView;
    @NonNull
    public final RecyclerView chargingLocationsRecyclerView;
    @NonNull
    public final TextView chargingLocationsEmptyView;

    private SelectChargingZoneLocationBinding(FrameLayout rootView, SwipeRefreshLayout chargingLocationsSwipeView, RecyclerView chargingLocationsRecyclerView, TextView chargingLocationsEmptyView) {
        this.rootView = rootView;
        this.chargingLocationsSwipeView = chargingLocationsSwipeView;
        this.chargingLocationsRecyclerView = chargingLocationsRecyclerView;
        this.chargingLocationsEmptyView = chargingLocationsEmptyView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SelectChargingZoneLocationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SelectChargingZoneLocationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is not passed to the inflater; attaching happens below through addView,
        // which needs a non-null parent whenever the flag is true.
        View root = inflater.inflate(R.layout.select_charging_zone_location, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SelectChargingZoneLocationBinding bind(@NonNull View view) {
        // A root of any type other than FrameLayout throws ClassCastException here.
        FrameLayout rootView = (FrameLayout) view;
        SwipeRefreshLayout chargingLocationsSwipeView = rootView.findViewById(R.id.chargingLocationsSwipeView);
        // Looked up from the root rather than from the swipe view, so the RecyclerView is found
        // wherever it sits in the tree, including inside the SwipeRefreshLayout.
        RecyclerView chargingLocationsRecyclerView = rootView.findViewById(R.id.chargingLocationsRecyclerView);
        TextView chargingLocationsEmptyView = rootView.findViewById(R.id.chargingLocationsEmptyView);
        return new SelectChargingZoneLocationBinding(rootView, chargingLocationsSwipeView, chargingLocationsRecyclerView, chargingLocationsEmptyView);
    }
}
