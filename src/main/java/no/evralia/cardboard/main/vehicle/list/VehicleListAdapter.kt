/*
 * Shows vehicles in a RecyclerView. VehicleStore's vehicles are copied into a local list once, at
 * construction. Each row is a new VehicleListItemView bound to its vehicle and the shared
 * listener. removeVehicleItem drops a vehicle from the local list only.
 */
package no.evralia.cardboard.main.vehicle.list

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import no.evralia.cardboard.main.vehicle.Vehicle
import no.evralia.cardboard.main.vehicle.store.VehicleStore

class VehicleListAdapter(private val vehicleListener: VehicleListListener) : RecyclerView.Adapter<VehicleViewHolder>() {
    private val vehicleStore by lazy { VehicleStore() }
    private var vehicles: MutableList<Vehicle> = ArrayList()

    init {
        vehicles.addAll(vehicleStore.vehicles)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VehicleViewHolder {
        val context = parent.context
        val view = VehicleListItemView(context)
        return VehicleViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: VehicleViewHolder, position: Int) {
        viewHolder.bindVehicle(getVehicleItem(position), vehicleListener)
    }

    override fun getItemCount() = vehicles.size

    private fun getVehicleItem(index: Int) = if (index < vehicles.size) vehicles[index] else null

    fun removeVehicleItem(vehicle: Vehicle) {
        // The index is read before removal, because afterwards indexOf would no longer find the
        // vehicle. For example, removing the second of three vehicles gives position 1.
        val position = vehicles.indexOf(vehicle)
        vehicles.remove(vehicle)
        notifyItemRemoved(position)
    }
}
