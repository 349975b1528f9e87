// Stand-in for the tortevio BLE beacon SDK (not served by any registry): a scanner failure with a message.
package com.tortevio.beacon.requirements

open class BeaconScannerException(message: String) : Exception(message)
