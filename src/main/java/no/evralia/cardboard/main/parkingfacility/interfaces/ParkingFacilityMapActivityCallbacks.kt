/*
 * Actions a facility map view asks its host to do: navigation, purchases, location permission,
 * analytics logging and error handling.
 */
package no.evralia.cardboard.main.parkingfacility.interfaces

interface ParkingFacilityMapActivityCallbacks {
    fun startListActivity()
    fun onPurchaseElementClicked(path: String)
    fun shouldAskUserToGrantPermission(): Boolean
    fun askForLocationPermission()
    fun logParkingFacilityClickToAnalytics(name: String?)
    fun logMapLayerPointClickToAnalytics(address: String?)
    fun handleException(exception: Exception)
}
