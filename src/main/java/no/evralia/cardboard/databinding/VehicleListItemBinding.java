/*
 * Holds typed references to the views of the vehicle_list_item layout so callers avoid repeated
 * lookups. An instance comes from inflate, which inflates the layout and then calls bind, or from
 * bind alone on a view that is already inflated. bind looks each view up by ID under the root. It
 * hands the included separator's root to VehicleListSeparatorBinding.bind, so the item binding
 * owns a nested binding for that part.
 */
package no.evralia.cardboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import no.evralia.parko.lund.R;

public final class VehicleListItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final LinearLayout vehicleRow;
    @NonNull
    public final ImageView vehicleListVehicleIcon;
    @NonNull
    public final LinearLayout vehicleTexts;
    @NonNull
    public final TextView vehicleListVehicleRegNumber;
    @NonNull
    public final TextView vehicleListVehicleName;
    @NonNull
    public final ImageView vehicleListDeleteButton;
    @NonNull
    public final VehicleListSeparatorBinding separator;

    /**
     * Private, so bind is the only caller and supplies every view in this argument order.
     */
    private VehicleListItemBinding(LinearLayout rootView, LinearLayout vehicleRow, ImageView vehicleListVehicleIcon, LinearLayout vehicleTexts, TextView vehicleListVehicleRegNumber, TextView vehicleListVehicleName, ImageView vehicleListDeleteButton, VehicleListSeparatorBinding separator) {
        this.rootView = rootView;
        this.vehicleRow = vehicleRow;
        this.vehicleListVehicleIcon = vehicleListVehicleIcon;
        this.vehicleTexts = vehicleTexts;
        this.vehicleListVehicleRegNumber = vehicleListVehicleRegNumber;
        this.vehicleListVehicleName = vehicleListVehicleName;
        this.vehicleListDeleteButton = vehicleListDeleteButton;
        this.separator = separator;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VehicleListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VehicleListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false still lets the parent supply layout params, but it
        // returns the item root rather than the parent; attaching is then done by hand. With
        // attachToParent true, parent must be non-null.
        View root = inflater.inflate(R.layout.vehicle_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VehicleListItemBinding bind(@NonNull View view) {
        // The cast requires the view passed in to be the layout's LinearLayout root; any other
        // view type throws ClassCastException.
        LinearLayout rootView = (LinearLayout) view;
        LinearLayout vehicleRow = rootView.findViewById(R.id.vehicleRow);
        ImageView vehicleListVehicleIcon = rootView.findViewById(R.id.vehicleListVehicleIcon);
        LinearLayout vehicleTexts = rootView.findViewById(R.id.vehicleTexts);
        TextView vehicleListVehicleRegNumber = rootView.findViewById(R.id.vehicleListVehicleRegNumber);
        TextView vehicleListVehicleName = rootView.findViewById(R.id.vehicleListVehicleName);
        ImageView vehicleListDeleteButton = rootView.findViewById(R.id.vehicleListDeleteButton);
        // R.id.separator names the root of the included separator layout, which the nested bind
        // then casts to FrameLayout.
        VehicleListSeparatorBinding separator = VehicleListSeparatorBinding.bind(rootView.findViewById(R.id.separator));
        return new VehicleListItemBinding(rootView, vehicleRow, vehicleListVehicleIcon, vehicleTexts, vehicleListVehicleRegNumber, vehicleListVehicleName, vehicleListDeleteButton, separator);
    }
}
