package no.evralia.cardboard.main.parkingfacility.domain

import com.google.gson.Gson
import no.evralia.cardboard.main.parking.zone.SerializableLatLng
import no.evralia.cardboard.transport.TMapLayersResponse
import java.io.Serializable

/** A map layer of extra points (e.g. handicap parking spaces) shown on the facility map. */
class MapLayer(val points: List<Point>) : Serializable {

    class Point(val type: Type, val coordinates: SerializableLatLng, val properties: Properties?) : Serializable {
        enum class Type { HC }

        class Properties(
            val address: ColumbiaDisplayableValue?,
            val information: ColumbiaDisplayableValue?,
            val images: List<ImageUrls>?,
            val fields: List<ColumbiaDisplayableValue>?
        ) : Serializable {
            class ColumbiaDisplayableValue(val caption: String, val value: String?) : Serializable
            class ImageUrls(val thumbnailUrl: String?, val imageUrl: String?) : Serializable
        }
    }

    companion object {
        /**
         * The transport layer has the same JSON shape as this class, so it is converted through
         * Gson. Points of a type this app does not know, or without coordinates, are left out.
         */
        @JvmStatic
        fun toDomain(response: TMapLayersResponse?): List<MapLayer> {
            val layers = response?.mapLayers ?: return emptyList()
            val gson = Gson()
            return layers.mapNotNull { layer ->
                val parsed = gson.fromJson(gson.toJsonTree(layer), MapLayer::class.java) ?: return@mapNotNull null
                @Suppress("SENSELESS_COMPARISON")
                MapLayer((parsed.points ?: emptyList()).filter { it.type != null && it.coordinates != null })
            }
        }
    }
}
