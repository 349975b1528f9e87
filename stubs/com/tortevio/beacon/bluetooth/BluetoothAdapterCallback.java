// Stand-in for the tortevio BLE beacon SDK (not served by any registry): the app's Bluetooth-state listener
// type; the app overrides nothing, so it has no members.
package com.tortevio.beacon.bluetooth;

public interface BluetoothAdapterCallback {
}
