package no.evralia.cardboard.beacon

/**
 * Beacons seen recently. The scanner reports a beacon many times while the user stays near it;
 * only the first report within the window leads to a server lookup and an offer.
 */
object BeaconEventCache {
    private const val WINDOW_MILLIS = 10 * 60 * 1000L
    private val lastSeen = HashMap<String, Long>()

    @Synchronized
    fun registerBeaconEventAndCheckIfNew(beaconId: String): Boolean {
        val now = System.currentTimeMillis()
        lastSeen.entries.removeAll { now - it.value >= WINDOW_MILLIS }
        val isNew = !lastSeen.containsKey(beaconId)
        if (isNew) lastSeen[beaconId] = now
        return isNew
    }
}
