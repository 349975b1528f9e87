/*
 * Connects to Firebase Cloud Messaging. A new token is registered through PushFacade, and each
 * incoming message is parsed into a PushMessage.
 */
package no.evralia.cardboard.push

import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import no.evralia.cardboard.notify.NotificationType
import no.evralia.cardboard.push.broadcast.PushEventBroadcaster
import no.evralia.cardboard.push.message.PushMessage
import no.evralia.cardboard.push.register.PushData
import no.evralia.cardboard.push.register.PushFacade

/**
 * Receives FCM messages: the event goes to open screens by broadcast, and a message with text is
 * shown as a notification.
 */
class ParkoMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        PushFacade(applicationContext, PushData()).registerToken(token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // The notification's title and body, when present, take precedence over the subject and
        // body in the data map.
        val pushMessage = PushMessage.fromData(remoteMessage.data, remoteMessage.notification?.title, remoteMessage.notification?.body)
        // The event is broadcast for every message, including data-only messages that carry no
        // text.
        PushEventBroadcaster.send(this, pushMessage.pushEvent)
        // Only a non-empty subject or body leads to a notification.
        if (!pushMessage.subject.isNullOrEmpty() || !pushMessage.body.isNullOrEmpty()) {
            val type = NotificationType.Push(pushMessage)
            try {
                NotificationManagerCompat.from(this).notify(type.getNotificationId(), type.getNotification(this))
            } catch (e: SecurityException) {
                // Notification permission not granted.
            }
        }
    }
}
