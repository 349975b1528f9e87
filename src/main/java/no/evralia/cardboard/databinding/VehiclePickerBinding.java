/*
 * Binds the vehicle_picker layout, a LinearLayout root whose child views are fetched by ID and
 * cast to their declared types. Unlike VehicleListItemBinding, each lookup goes through find. A
 * layout lacking any of the eight views therefore fails at bind time with a message naming the
 * missing resource, rather than leaving a null field behind.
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

/**
 * View binding for layout vehicle_picker. Used by VehiclePicker.
 */
public final class VehiclePickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout selectVehicleContainer;

  @NonNull
  public final ImageView selectedVehicleArrowIcon;

  @NonNull
  public final ImageView selectedVehicleClearIcon;

  @NonNull
  public final LinearLayout selectedVehicleContainer;

  @NonNull
  public final ImageView selectedVehicleVehicleIcon;

  @NonNull
  public final TextView vehicleNameView;

  @NonNull
  public final TextView vehicleRegNumberView;

  @NonNull
  public final TextView vehiclePickerSelectVehicleView;

  /**
   * Stores the root and eight child views; it is reached only from bind, which has already checked
   * each of them for null.
   */
  private VehiclePickerBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout selectVehicleContainer, @NonNull ImageView selectedVehicleArrowIcon, @NonNull ImageView selectedVehicleClearIcon, @NonNull LinearLayout selectedVehicleContainer, @NonNull ImageView selectedVehicleVehicleIcon, @NonNull TextView vehicleNameView, @NonNull TextView vehicleRegNumberView, @NonNull TextView vehiclePickerSelectVehicleView) {
    this.rootView = rootView;
    this.selectVehicleContainer = selectVehicleContainer;
    this.selectedVehicleArrowIcon = selectedVehicleArrowIcon;
    this.selectedVehicleClearIcon = selectedVehicleClearIcon;
    this.selectedVehicleContainer = selectedVehicleContainer;
    this.selectedVehicleVehicleIcon = selectedVehicleVehicleIcon;
    this.vehicleNameView = vehicleNameView;
    this.vehicleRegNumberView = vehicleRegNumberView;
    this.vehiclePickerSelectVehicleView = vehiclePickerSelectVehicleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VehiclePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VehiclePickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching so that the returned root is the picker itself; when
    // attachToParent is true the caller must pass a non-null parent.
    View root = inflater.inflate(R.layout.vehicle_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VehiclePickerBinding bind(@NonNull View rootView) {
    // Arguments are evaluated left to right, so when several views are missing, the first one in
    // this list is the one reported. A view of the wrong type passes find but throws
    // ClassCastException at its cast.
    return new VehiclePickerBinding((LinearLayout) rootView,
        (LinearLayout) find(rootView, R.id.selectVehicleContainer),
        (ImageView) find(rootView, R.id.selectedVehicleArrowIcon),
        (ImageView) find(rootView, R.id.selectedVehicleClearIcon),
        (LinearLayout) find(rootView, R.id.selectedVehicleContainer),
        (ImageView) find(rootView, R.id.selectedVehicleVehicleIcon),
        (TextView) find(rootView, R.id.vehicleNameView),
        (TextView) find(rootView, R.id.vehicleRegNumberView),
        (TextView) find(rootView, R.id.vehiclePickerSelectVehicleView));
  }

  /**
   * Looks up one view under rootView and throws NullPointerException if it is absent. The message
   * uses getResources().getResourceName, which gives the full name in the form package:id/entry,
   * for example one ending in id/vehicleNameView.
   */
  private static View find(View rootView, int id) {
    View view = rootView.findViewById(id);
    if (view == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return view;
  }
}
