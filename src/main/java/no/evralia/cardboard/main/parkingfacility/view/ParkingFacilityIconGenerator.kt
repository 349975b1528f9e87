/*
 * Renders map marker bitmaps for parking facilities by drawing the offer type's icon into one
 * inflated marker layout with the maps utility IconGenerator, on a transparent background.
 * Finished icons are stored in a map shared by every instance, so each offer type is rendered only
 * once while the process runs.
 */
package no.evralia.cardboard.main.parkingfacility.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.maps.android.ui.IconGenerator
import no.evralia.cardboard.databinding.MapMarkerLayoutBinding
import no.evralia.cardboard.main.parkingfacility.domain.ParkingFacility
import no.evralia.cardboard.utils.PermitCategoryIconSelector

class ParkingFacilityIconGenerator(private val context: Context) {
    private val binding = MapMarkerLayoutBinding.inflate(LayoutInflater.from(context), null, false)
    private val iconGenerator = IconGenerator(context)

    init {
        iconGenerator.setContentView(binding.root)
        iconGenerator.setBackground(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * setImageDrawable must come before makeIcon, because makeIcon draws the content view's
     * current state into the bitmap.
     */
    fun mapMarkerIcon(parkingFacility: ParkingFacility): BitmapDescriptor =
        mapMarkerIcons.getOrElse(key = mapMarkerKey(parkingFacility)) {
            binding.mapMarkerIcon.setImageDrawable(ContextCompat.getDrawable(context, PermitCategoryIconSelector.getMapIconResource(parkingFacility.offerType)))
            val icon = BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon())
            mapMarkerIcons[(mapMarkerKey(parkingFacility))] = icon
            icon
        }

    /**
     * A null offerType maps to the empty key, so all such facilities share one cached icon.
     */
    private fun mapMarkerKey(parkingFacility: ParkingFacility) = parkingFacility.offerType?.name.orEmpty()

    companion object {
        // Marker icons shared by all generators, keyed by offer type
        private val mapMarkerIcons by lazy { HashMap<String, BitmapDescriptor>() }
    }
}
