/*
 * Holds typed references to a ChargingZonePickerView, a VehiclePicker and an
 * ActionContentContainer under the RelativeLayout root of start_charging_content. It is built
 * either on its own through inflate or, as the content of StartChargingBinding, through bind on
 * the included view. In both cases bind only finds the three views by id and stores them.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import no.evralia.cardboard.main.charging.view.ChargingZonePickerView;
import no.evralia.cardboard.view.VehiclePicker;
import no.evralia.cardboard.view.action_button.ActionContentContainer;
import no.evralia.parko.lund.R;

public final class StartChargingContentBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final ChargingZonePickerView chargingZonePickerView;
    @NonNull
    public final VehiclePicker vehiclePickerView;
    @NonNull
    public final ActionContentContainer actionContentContainer;

    /**
     * Private, so every instance comes from bind; the fields are final and keep the views found at
     * that moment.
     */
    private StartChargingContentBinding(RelativeLayout rootView, ChargingZonePickerView chargingZonePickerView, VehiclePicker vehiclePickerView, ActionContentContainer actionContentContainer) {
        this.rootView = rootView;
        this.chargingZonePickerView = chargingZonePickerView;
        this.vehiclePickerView = vehiclePickerView;
        this.actionContentContainer = actionContentContainer;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StartChargingContentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static StartChargingContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater does not attach the view; with attachToParent true the root is added below,
        // and parent must then be non-null.
        View root = inflater.inflate(R.layout.start_charging_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StartChargingContentBinding bind(@NonNull View view) {
        // A root that is not a RelativeLayout throws ClassCastException. A null view passes the
        // cast and then fails on the first lookup with NullPointerException.
        RelativeLayout rootView = (RelativeLayout) view;
        ChargingZonePickerView chargingZonePickerView = rootView.findViewById(R.id.chargingZonePickerView);
        VehiclePicker vehiclePickerView = rootView.findViewById(R.id.vehiclePickerView);
        ActionContentContainer actionContentContainer = rootView.findViewById(R.id.actionContentContainer);
        return new StartChargingContentBinding(rootView, chargingZonePickerView, vehiclePickerView, actionContentContainer);
    }
}
