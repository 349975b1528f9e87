/*
 * Binds a vehicle to a list row view and routes the row's click and delete click to a
 * VehicleListListener.
 */
package no.evralia.cardboard.main.vehicle.list

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import no.evralia.cardboard.main.vehicle.Vehicle

class VehicleViewHolder(private val view: VehicleListItemView) : RecyclerView.ViewHolder(view) {
    init {
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun bindVehicle(vehicle: Vehicle?, listener: VehicleListListener) {
        view.bindVehicle(vehicle)
        // A null vehicle is still bound to the view, but no new listeners are set, so listeners
        // from an earlier bind of this holder stay in place.
        if (vehicle != null) {
            view.setOnClickListener { listener.onVehicleClicked(vehicle) }
            view.setOnDeleteClickListener { listener.onDeleteVehicleClicked(vehicle) }
        }
    }
}
