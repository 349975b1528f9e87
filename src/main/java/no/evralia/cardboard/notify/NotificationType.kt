/*
 * Models each kind of notification the app can post as a sealed hierarchy, in which every subtype
 * gives its own notification id and builds its Notification through NotificationFactory. Scheduled
 * subtypes work out a trigger date from a stored date when they are constructed, and use
 * shouldBeScheduled to decide whether they still need scheduling. serialize and deserialize turn
 * any subtype into a JSON string and back through one shared Gson instance. Its adapter wraps the
 * concrete class name around the properties, so the string can be restored to the same subtype.
 */
package no.evralia.cardboard.notify

import android.app.Notification
import android.content.Context

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.io.Serializable
import java.lang.reflect.Type
import java.util.Date
import java.util.concurrent.TimeUnit

import kotlin.time.Duration.Companion.minutes

import no.evralia.cardboard.beacon.domain.BeaconEvent
import no.evralia.cardboard.main.parking.Parking
import no.evralia.cardboard.main.payment.PaymentOption
import no.evralia.cardboard.push.message.PushMessage
import no.evralia.cardboard.utils.ParkoActivityManager
import no.evralia.cardboard.utils.date.ago
import no.evralia.cardboard.utils.date.getCreditCardExpiredDate
import no.evralia.cardboard.utils.date.hasNotPassed
import no.evralia.cardboard.utils.date.hasPassed

/**
 * Subtypes split into Scheduled ones, which carry a trigger date, and ones built for immediate
 * display.
 */
sealed class NotificationType : Serializable {

    companion object {
        /**
         * A parking reminder fires this many milliseconds before the parking's end date.
         */
        private val PARKING_EXPIRES_THRESHOLD_MS = TimeUnit.MINUTES.toMillis(10)
        /**
         * A credit card reminder fires 20 days before the date returned by
         * getCreditCardExpiredDate.
         */
        private val CREDIT_CARD_REMINDER_THRESHOLD_MS = TimeUnit.DAYS.toMillis(20)

        /**
         * The adapter is registered for the base class only, so it is used only when the base type
         * is passed explicitly, as serialize and deserialize do.
         */
        private val gson = GsonBuilder()
            .registerTypeAdapter(NotificationType::class.java, NotificationTypeAdapter())
            .create()

        /**
         * Returns null instead of throwing when the text can't be parsed or names a class that
         * can't be loaded. The failure is printed and reported to Crashlytics.
         */
        fun deserialize(serializedNotificationType: String?): NotificationType? {
            return try {
                gson.fromJson(serializedNotificationType, NotificationType::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
                null
            }
        }
    }

    abstract fun getNotificationId(): Int
    abstract fun getNotification(context: Context): Notification

    /**
     * Passing the base type routes the call through NotificationTypeAdapter instead of reflecting
     * over the subtype directly.
     */
    fun serialize(): String = gson.toJson(this, NotificationType::class.java)

    /**
     * The private constructor leaves the nested subtypes as the only ones that can set
     * triggerDate, each from its own date.
     */
    sealed class Scheduled private constructor(val triggerDate: Date) : NotificationType() {
        // Example: with endDate at 12:00, triggerDate becomes 11:50, and once 11:50 has passed,
        // shouldBeScheduled returns false.
        data class ParkingReminder(private val endDate: Date, private val parking: Parking, private val isExact: Boolean) :
            Scheduled(Date(endDate.time - PARKING_EXPIRES_THRESHOLD_MS)) {

            override fun getNotificationId() = NotificationIdGenerator.idForParkingReminder(parking)

            override fun getNotification(context: Context) = NotificationFactory.buildParkingReminderNotification(context, parking, isExact)

            override fun shouldBeScheduled() = triggerDate.hasNotPassed()
        }

        data class ParkingEnded(private val endDate: Date, val parking: Parking) :
            Scheduled(Date(endDate.time)) {

            override fun getNotificationId() = NotificationIdGenerator.idForParkingEnded(parking)

            override fun getNotification(context: Context) = NotificationFactory.buildParkingEndedNotification(context, parking)

            /**
             * Stays schedulable until 15 minutes after the end, so a parking that ended only
             * moments ago still gets its notification.
             */
            override fun shouldBeScheduled() = endDate >= ago(15.minutes)

            /**
             * Shown only once the end date has passed and the app is not in the foreground.
             */
            fun shouldBeShown(context: Context): Boolean =
                endDate.hasPassed() && !ParkoActivityManager.isAppInForeground(context, 100)
        }

        // Keeps the default shouldBeScheduled, so it is scheduled even when its trigger date
        // already lies in the past.
        data class CreditCardExpired(
            private val expiryDate: Date,
            private val paymentOption: PaymentOption
        ) : Scheduled(Date(expiryDate.getCreditCardExpiredDate())) {
            override fun getNotification(context: Context) =
                NotificationFactory.buildCreditCardExpiredNotification(context, paymentOption.sourceName)

            override fun getNotificationId() = NotificationIdGenerator.idForCreditCardExpired(paymentOption)
        }

        data class CreditCardReminder(
            private val expiryDate: Date,
            private val paymentOption: PaymentOption
        ) : Scheduled(Date(expiryDate.getCreditCardExpiredDate() - CREDIT_CARD_REMINDER_THRESHOLD_MS)) {
            override fun getNotification(context: Context) =
                NotificationFactory.buildCreditCardReminderNotification(context, paymentOption.sourceName, expiryDate)

            override fun getNotificationId() = NotificationIdGenerator.idForCreditCardReminder(paymentOption)

            /**
             * Unlike CreditCardExpired, a reminder whose trigger date has already passed is not
             * scheduled.
             */
            override fun shouldBeScheduled() = triggerDate.hasNotPassed()
        }

        // Default for subtypes that don't override it, here ParkingEnded's window aside,
        // CreditCardExpired.
        open fun shouldBeScheduled(): Boolean = true
    }

    data class Push(private val pushMessage: PushMessage) : NotificationType() {

        override fun getNotification(context: Context) = NotificationFactory.buildPushNotification(context, pushMessage)

        override fun getNotificationId() = NotificationIdGenerator.idForPush(pushMessage)
    }

    data class ParkingStatus(private val parking: Parking) : NotificationType() {

        override fun getNotification(context: Context) = NotificationFactory.buildParkingStatusNotification(context, parking)

        override fun getNotificationId() = NotificationIdGenerator.idForParkingStatus(parking)
    }

    data class EnteredBeaconZone(private val beaconEvent: BeaconEvent) : NotificationType() {

        override fun getNotification(context: Context) = NotificationFactory.buildEnteredParkingZoneNotification(context, beaconEvent)

        /**
         * The id depends only on productVariantId, so two events for the same variant share one
         * notification id.
         */
        override fun getNotificationId() = NotificationIdGenerator.idForEnteredBeaconZone(beaconEvent.productVariantId)
    }

    // Stores the concrete class name next to its properties so the right subtype can be restored.
    private class NotificationTypeAdapter : JsonSerializer<NotificationType>, JsonDeserializer<NotificationType> {
        /**
         * Produces {"type": fully qualified class name, "properties": fields}. Serializing with
         * the concrete class keeps the call from reaching this adapter again, since the adapter is
         * bound to the base type only.
         */
        override fun serialize(src: NotificationType, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
            return JsonObject().apply {
                add("type", JsonPrimitive(src::class.java.name))
                add("properties", context.serialize(src, src::class.java))
            }
        }

        /**
         * Class.forName resolves the stored name. A failure in that lookup or in the nested
         * deserialization becomes a JsonParseException, which the companion's deserialize catches
         * and turns into null.
         */
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): NotificationType {
            val jsonObject = json.asJsonObject
            val type = jsonObject["type"].asString
            val properties = jsonObject["properties"]

            try {
                return context.deserialize(properties, Class.forName(type))
            } catch (e: Exception) {
                throw JsonParseException("Could not deserialize type: $type", e)
            }
        }
    }
}
