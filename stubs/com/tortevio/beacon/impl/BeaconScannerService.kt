// Stand-in for the tortevio BLE beacon SDK (not served by any registry): the SDK's foreground service that keeps the
// low-power scanner alive, showing the notification BeaconScannerFacade was given (no scanning of its own).
package com.tortevio.beacon.impl

import android.app.Service
import android.content.Intent
import android.os.IBinder

class BeaconScannerService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val notification = BeaconScannerFacade.foregroundNotification
        if (notification == null) {
            stopSelf()
            return START_NOT_STICKY
        }
        startForeground(NOTIFICATION_ID, notification)
        return START_STICKY
    }

    private companion object {
        const val NOTIFICATION_ID = 0x7be4c0
    }
}
