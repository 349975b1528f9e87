/*
 * Serializable push message holding a subject, a body and a typed event, built from an FCM data
 * map.
 */
package no.evralia.cardboard.push.message

import java.io.Serializable

data class PushMessage(val subject: String?, val body: String?, val pushEvent: PushEvent) : Serializable {
    companion object {
        /**
         * Builds a message from the data of an FCM message: "type", "parkingId", "chargingRef",
         * "subject" and "body".
         */
        fun fromData(data: Map<String, String>, subject: String?, body: String?): PushMessage {
            // An absent or unrecognised type gives null, which falls through to a plain PushEvent
            // with a null type.
            val type = PushMessageType.values().firstOrNull { it.name == data["type"] }
            val event = when (type) {
                PushMessageType.PARKING -> ParkingPushEvent(data["parkingId"])
                PushMessageType.CHARGING -> ChargingPushEvent(data["chargingRef"])
                else -> PushEvent(type)
            }
            // The data map fills subject and body only when the passed value is null. For example,
            // a null title with data subject "Paid" gives "Paid".
            return PushMessage(subject ?: data["subject"], body ?: data["body"], event)
        }
    }
}
