/*
 * Derives notification ids from the data each notification is about. Posting again with the same
 * id replaces the earlier notification instead of adding one. The multipliers keep the different
 * notification kinds for the same parking or card apart.
 */
package no.evralia.cardboard.notify

import no.evralia.cardboard.main.parking.Parking
import no.evralia.cardboard.main.payment.PaymentOption
import no.evralia.cardboard.push.message.PushMessage
import java.util.UUID

object NotificationIdGenerator {
    @JvmStatic
    fun idForPush(pushMessage: PushMessage): Int {
        return if (pushMessage.body.isNullOrEmpty()) {
            UUID.randomUUID().hashCode()
        } else {
            pushMessage.body.hashCode()
        }
    }

    @JvmStatic
    fun idForParkingStatus(parking: Parking): Int {
        // The id falls back to the object's own hash when there is no registration number.
        return parking.regNumber?.hashCode() ?: parking.hashCode()
    }

    @JvmStatic
    fun idForParkingReminder(parking: Parking) =
        idForParkingStatus(parking) * 2

    @JvmStatic
    fun idForParkingEnded(parking: Parking) =
        idForParkingStatus(parking) * 3

    @JvmStatic
    fun idForCreditCardReminder(option: PaymentOption): Int {
        return option.referenceId.hashCode()
    }

    @JvmStatic
    fun idForCreditCardExpired(option: PaymentOption): Int {
        return option.referenceId.hashCode() * 2
    }

    @JvmStatic
    fun idForEnteredBeaconZone(identifier: String?): Int {
        // A null identifier maps to 0, so all unnamed zones share one notification.
        return identifier?.hashCode() ?: 0
    }
}
