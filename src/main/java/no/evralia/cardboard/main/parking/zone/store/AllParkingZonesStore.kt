/*
 * Keeps all parking zones in a JSON file through JsonFileDao. It gives Gson the List<ParkingZone>
 * type for parsing and offers a lookup by zone id. It also offers a full-list read that never
 * returns null.
 */
package no.evralia.cardboard.main.parking.zone.store

import android.content.Context

import com.tortevio.aquarius.storage.JsonFileDao
import com.tortevio.aquarius.utils.ListUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import no.evralia.cardboard.main.parking.zone.ParkingZone

class AllParkingZonesStore(context: Context) : JsonFileDao<ParkingZone>(context, ParkingZone::class.java, Object()) {

    override fun getType(): Type {
        // An anonymous TypeToken subclass keeps the ParkingZone element type, which erasure would
        // otherwise drop.
        return object : TypeToken<List<ParkingZone>>() {
        }.type
    }

    /**
     * Linear scan that returns the first zone whose id matches. It returns null for a null or
     * empty list or when nothing matches, and a JsonSyntaxException from getAll is not caught
     * here.
     */
    fun getParkingZoneById(zoneId: String): ParkingZone? {
        val parkingZones = getAll()
        if (ListUtils.notNullOrEmpty(parkingZones)) {
            for (parkingZone in parkingZones) {
                if (parkingZone.zoneId == zoneId) {
                    return parkingZone
                }
            }
        }
        return null
    }

    val allParkingZones: List<ParkingZone>
        get() {
            // A parse error is recorded to Crashlytics and swallowed, and a null result also
            // becomes an empty list.
            try {
                val parkingZones = getAll()
                return parkingZones ?: ArrayList()
            } catch (e: JsonSyntaxException) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
            return ArrayList()
        }
}
