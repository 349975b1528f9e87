// Stand-in for the tortevio BLE beacon SDK (not served by any registry): scanning was restarted too soon;
// tells when it may start again.
package com.tortevio.beacon.requirements

import java.util.Date

class ScanningTooFrequentlyException(val earliestScanStart: Date) :
    BeaconScannerException("Scanning started too frequently") {

    /** Milliseconds from now until scanning may start (0 when that time has passed). */
    val earliestScanStartFromNow: Long
        get() = maxOf(0L, earliestScanStart.time - System.currentTimeMillis())
}
