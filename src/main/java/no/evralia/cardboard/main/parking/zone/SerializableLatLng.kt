/*
 * Holds a latitude/longitude pair as a Serializable data value. It converts to the maps LatLng and
 * can be built from transport TGeoCoordinate values, one at a time or from a whole array.
 */
package no.evralia.cardboard.main.parking.zone

import com.google.android.gms.maps.model.LatLng

import java.io.Serializable

import no.evralia.cardboard.transport.TGeoCoordinate

data class SerializableLatLng(
    val lat: Double,
    val lon: Double
) : Serializable {

    fun toLatLng(): LatLng {
        return LatLng(lat, lon)
    }

    companion object {

        fun TGeoCoordinate.toDomain(): SerializableLatLng {
            val latitude = this.lat.toDouble()
            val longitude = this.lon.toDouble()
            return SerializableLatLng(latitude, longitude)
        }

        @JvmStatic
        fun Array<TGeoCoordinate>.toDomain(): List<SerializableLatLng> {
            return this.map { tGeoCoordinate ->
                tGeoCoordinate.toDomain()
            }
        }

    }

}
