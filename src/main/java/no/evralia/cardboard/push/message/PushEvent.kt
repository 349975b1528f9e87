package no.evralia.cardboard.push.message

import java.io.Serializable

/**
 * The event a push message carries; subclasses name the parking or charging it concerns.
 */
open class PushEvent(val type: PushMessageType?) : Serializable

class ParkingPushEvent(val parkingId: String?) : PushEvent(PushMessageType.PARKING)

class ChargingPushEvent(val chargingRef: String?) : PushEvent(PushMessageType.CHARGING)
