/*
 * Holds typed references to the views of the select_charging_zone_activity layout, plus one piece
 * of screen state: whether a zone is selected. A caller inflates or binds the layout and then
 * reads the public view fields. bind also builds the included search bar's own binding through
 * SelectChargingZoneSearchBarBinding.bind, so both bindings are created in one step.
 * setIsZoneSelected switches the search bar root between GONE and VISIBLE and records the flag
 * that getIsZoneSelected returns.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import no.evralia.cardboard.view.action_button.ActionContentContainer;
import no.evralia.parko.lund.R;

public final class SelectChargingZoneActivityBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final SelectChargingZoneSearchBarBinding searchBar;
    @NonNull
    public final FrameLayout fragmentContainer;
    @NonNull
    public final ActionContentContainer actionContentContainer;

    private SelectChargingZoneActivityBinding(FrameLayout rootView, LinearLayout container, SelectChargingZoneSearchBarBinding searchBar, FrameLayout fragmentContainer, ActionContentContainer actionContentContainer) {
        this.rootView = rootView;
        this.container = container;
        this.searchBar = searchBar;
        this.fragmentContainer = fragmentContainer;
        this.actionContentContainer = actionContentContainer;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SelectChargingZoneActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SelectChargingZoneActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.select_charging_zone_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SelectChargingZoneActivityBinding bind(@NonNull View view) {
        // The cast requires the layout's root to be a FrameLayout; any other root type throws
        // ClassCastException.
        FrameLayout rootView = (FrameLayout) view;
        LinearLayout container = rootView.findViewById(R.id.container);
        // The searchBar view must exist and have a FrameLayout root, because the nested bind casts
        // it and then looks up its search field inside it.
        SelectChargingZoneSearchBarBinding searchBar = SelectChargingZoneSearchBarBinding.bind(rootView.findViewById(R.id.searchBar));
        FrameLayout fragmentContainer = rootView.findViewById(R.id.fragmentContainer);
        ActionContentContainer actionContentContainer = rootView.findViewById(R.id.actionContentContainer);
        return new SelectChargingZoneActivityBinding(rootView, container, searchBar, fragmentContainer, actionContentContainer);
    }

    /**
     * Starts false and changes only through setIsZoneSelected. It is not read back from the view,
     * so it can disagree with the search bar's visibility if something else changes that
     * visibility.
     */
    private boolean isZoneSelected;

    /** With a zone selected the connector list is shown and the search bar is hidden. */
    public void setIsZoneSelected(boolean isZoneSelected) {
        this.isZoneSelected = isZoneSelected;
        // GONE rather than INVISIBLE, so the hidden bar also gives up its space in the layout.
        searchBar.getRoot().setVisibility(isZoneSelected ? View.GONE : View.VISIBLE);
    }

    public boolean getIsZoneSelected() {
        return isZoneSelected;
    }
}
