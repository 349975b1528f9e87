package no.evralia.cardboard.main.parking.active

/** Called once a second while active parkings are shown. */
interface ActiveParkingTickerCallback {
    fun onTick()
}
