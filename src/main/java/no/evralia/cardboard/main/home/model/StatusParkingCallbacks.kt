package no.evralia.cardboard.main.home.model

import no.evralia.cardboard.main.parking.Parking

/** Steps of the background status check of one parking. */
interface StatusParkingCallbacks {
    fun onPreExecuteCheckStatus()
    fun checkParkingStatus(parkingId: String): Parking?
    fun onPostExecuteCheckStatus(parking: Parking?)
    fun onCheckParkingStatusCancelled()
}
