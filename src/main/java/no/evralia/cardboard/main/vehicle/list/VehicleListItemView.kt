/*
 * Displays one vehicle as a list row. bindVehicle shows the upper-cased registration number, a
 * caption line and a tinted icon. The caption prefers name, falls back to info, and is hidden when
 * both are null or empty. The delete button's listener is set separately.
 */
package no.evralia.cardboard.main.vehicle.list

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import no.evralia.cardboard.databinding.VehicleListItemBinding
import no.evralia.cardboard.main.vehicle.Vehicle

class VehicleListItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {
    private var vehicle: Vehicle? = null
    private val binding = VehicleListItemBinding.inflate(LayoutInflater.from(context), this, true)

    fun bindVehicle(vehicle: Vehicle?) {
        this.vehicle = vehicle
        binding.vehicleListVehicleRegNumber.text = vehicle?.regNumber?.uppercase()

        // For name "" and info "Work car", the first test fails and the caption shows "Work car".
        // A null vehicle fails both tests, which hides the caption.
        if (!vehicle?.name.isNullOrEmpty()) {
            binding.vehicleListVehicleName.visibility = VISIBLE
            binding.vehicleListVehicleName.text = vehicle?.name
        } else if (!vehicle?.info.isNullOrEmpty()) {
            binding.vehicleListVehicleName.visibility = VISIBLE
            binding.vehicleListVehicleName.text = vehicle?.info
        } else {
            binding.vehicleListVehicleName.visibility = GONE
        }

        // A null vehicle leaves the icon's previous tint in place.
        vehicle?.let { setVehicleImage(it.rgbHexColor) }

        binding.separator.separatorView.visibility = VISIBLE
    }

    private fun setVehicleImage(rgbHexColor: String) {
        // parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException on text
        // it cannot parse. SRC_ATOP paints the colour over the icon's non-transparent pixels.
        val rgbInt = Color.parseColor(rgbHexColor)
        binding.vehicleListVehicleIcon.setColorFilter(rgbInt, PorterDuff.Mode.SRC_ATOP)
    }

    fun setOnDeleteClickListener(deleteClickListener: View.OnClickListener) {
        binding.vehicleListDeleteButton.setOnClickListener(deleteClickListener)
    }
}
