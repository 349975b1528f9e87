package no.evralia.cardboard.main.parkingfacility.domain

import com.google.android.gms.maps.model.LatLng
import no.evralia.cardboard.permit.domain.PermitCategoryType
import java.io.Serializable

/** A parking facility (garage, lot) with its products; lat/lon are null when the server has none. */
class ParkingFacility(val id: String?, val lat: Double?, val lon: Double?) : Serializable {
    var address: String? = null
    var capacity: Int? = null
    var availability: Int? = null
    var description: String? = null
    var name: String = ""
    var priceInformation: String? = null
    var offerType: PermitCategoryType? = null
    var productOffer: FacilityProductOffer? = null

    val latLng: LatLng?
        get() = if (lat != null && lon != null) LatLng(lat, lon) else null

    fun hasLocationData(): Boolean = lat != null && lon != null
}
