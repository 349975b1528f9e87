/*
 * Holds a typed reference to the search filter EditText of the select_charging_zone_search_bar
 * layout. Besides the standalone inflate and bind, SelectChargingZoneActivityBinding calls bind on
 * its included search bar view, so bind runs on a view that belongs to a larger tree.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import no.evralia.parko.lund.R;

public final class SelectChargingZoneSearchBarBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final EditText selectZoneSearchFilter;

    private SelectChargingZoneSearchBarBinding(FrameLayout rootView, EditText selectZoneSearchFilter) {
        this.rootView = rootView;
        this.selectZoneSearchFilter = selectZoneSearchFilter;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SelectChargingZoneSearchBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SelectChargingZoneSearchBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the view itself; with attachToParent true, the parent given
        // must be non-null for the addView call below.
        View root = inflater.inflate(R.layout.select_charging_zone_search_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SelectChargingZoneSearchBarBinding bind(@NonNull View view) {
        // The root must be a FrameLayout. A null view passes this cast but then fails on the
        // lookup below with NullPointerException.
        FrameLayout rootView = (FrameLayout) view;
        EditText selectZoneSearchFilter = rootView.findViewById(R.id.selectZoneSearchFilter);
        return new SelectChargingZoneSearchBarBinding(rootView, selectZoneSearchFilter);
    }
}
