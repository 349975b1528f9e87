// Stand-in for the tortevio BLE beacon SDK (not served by any registry): the SDK's log switch; nothing to log here.
package com.tortevio.beacon.impl

object BeaconLogger {
    fun enableLogging() {
    }
}
