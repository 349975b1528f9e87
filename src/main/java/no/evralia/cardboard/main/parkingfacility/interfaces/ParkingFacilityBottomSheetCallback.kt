package no.evralia.cardboard.main.parkingfacility.interfaces

import com.google.android.gms.maps.model.LatLng
import no.evralia.cardboard.permit.domain.PermitPageElement

interface ParkingFacilityBottomSheetCallback {
    fun onElementClicked(element: PermitPageElement)
    fun onListPressed()
    /** Distance text from the user to the point, or null when either is unknown. */
    fun getFormattedDistanceForLocation(latLng: LatLng?): String?
}
