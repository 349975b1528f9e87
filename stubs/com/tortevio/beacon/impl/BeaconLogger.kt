// Stand-in for the tortevio BLE beacon SDK (not served by any registry): the SDK's log switch; nothing to log here.
package com.tortevio.beacon.impl

object BeaconLogger {
    var loggingEnabled: Boolean = false
        private set

    fun enableLogging() {
        loggingEnabled = true
    }
}
