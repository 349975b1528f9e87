/*
 * Fetches parking facilities and map layers on the IO dispatcher. The last facility list is kept
 * in a companion-level cache that every instance shares. fetchFacilities reloads only when that
 * cache is empty or ignoreCache is set, and then returns a copy of the cache. The location passed
 * with the call that reloads is stored alongside the list.
 */
package no.evralia.cardboard.main.parkingfacility.comm

import android.location.Location
import com.tortevio.aquarius_http.RequestExecutor
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import no.evralia.cardboard.login.services.client.FacilitiesService
import no.evralia.cardboard.main.parkingfacility.domain.MapLayer
import no.evralia.cardboard.main.parkingfacility.domain.ParkingFacility

class ParkingFacilityFacade(
    parkingFacilityService: FacilitiesService?,
    requestExecutor: RequestExecutor<*>,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) {

    internal val parkingFacilitiesRequest = ParkingFacilitiesRequest(parkingFacilityService, requestExecutor)
    /**
     * True only when the service exists and its servicePath is non-null and non-empty.
     */
    val hasFacilityEndpoint = !parkingFacilityService?.servicePath.isNullOrEmpty()

    companion object {
        // Every access to this list is synchronized on the list itself.
        private val cachedResponse: MutableList<ParkingFacility> by lazy { mutableListOf<ParkingFacility>() }
        internal
        var cachedLocation: Location? = null
    }

    val cachedFacilities: List<ParkingFacility> get() = synchronized(cachedResponse) { cachedResponse.toList() }
    val cachedLocation: Location? get() = Companion.cachedLocation

    suspend fun fetchFacilities(location: Location?, ignoreCache: Boolean): List<ParkingFacility> {
        return withContext(ioDispatcher) {
            // For example, with 3 cached facilities and ignoreCache false, no request is made and
            // those 3 are returned. A fetch that yields no facilities leaves the cache empty, so
            // the next call requests again.
            if (synchronized(cachedResponse) { cachedResponse.isEmpty() } || ignoreCache) {
                // A null response, including the case of a missing service path, maps to an empty
                // list, so the cache is cleared.
                parkingFacilitiesRequest.fetchFacilities().let {
                    synchronized(cachedResponse) {
                        cachedResponse.clear()
                        cachedResponse.addAll(ParkingFacilityMarshaller.toParkingFacilities(it))
                        // The location changes only on reload, so it belongs to the fetch that
                        // filled the current list.
                        Companion.cachedLocation = location
                    }
                }
            }
            // Returns a snapshot of the cached list, so a later fetch does not change what earlier callers hold.
            return@withContext cachedFacilities
        }
    }

    suspend fun fetchMapLayers() = withContext(ioDispatcher) {
        return@withContext MapLayer.toDomain(parkingFacilitiesRequest.fetchFacilitiesMapLayers())
    }

}
