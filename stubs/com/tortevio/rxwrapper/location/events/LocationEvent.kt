// Stand-in for the tortevio rxwrapper library (not served by any registry): the events RxLocation emits.
package com.tortevio.rxwrapper.location.events

import android.location.Location
import com.google.android.gms.common.ConnectionResult

abstract class LocationEvent

class Connecting : LocationEvent()

class Connected : LocationEvent()

class NetworkLost : LocationEvent()

class ServiceDisconnected : LocationEvent()

class ConnectionFailed(val connectionResult: ConnectionResult) : LocationEvent()

class UnknownFailure(val message: String) : LocationEvent()

class LocationUpdate(val location: Location) : LocationEvent()
