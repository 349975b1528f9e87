// Stand-in for the tortevio BLE beacon SDK (not served by any registry): scanning was restarted too soon;
// tells when it may start again.
package com.tortevio.beacon.requirements

import java.util.Date

class ScanningTooFrequentlyException(
    /** Milliseconds from the answer until scanning may start. */
    val earliestScanStartFromNow: Long
) : BeaconScannerException("Scanning started too frequently") {

    val earliestScanStart: Date = Date(System.currentTimeMillis() + earliestScanStartFromNow)
}
