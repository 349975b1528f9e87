/*
 * Sends push events as in-app broadcasts with the event as a serializable extra. extractEvent
 * reads it back from a receiver's bundle.
 */
package no.evralia.cardboard.push.broadcast

import android.content.Context
import android.content.Intent
import android.os.Bundle

import no.evralia.cardboard.push.message.PushEvent

object PushEventBroadcaster {
    var ACTION_PUSH_EVENT = "no.evralia.parko.lund.ACTION_PUSH_EVENT"
        private set
    private const val EXTRA_PUSH_EVENT = "EXTRA_PUSH_EVENT"

    @JvmStatic
    fun send(context: Context, event: PushEvent) {
        val intent = Intent(ACTION_PUSH_EVENT)
        // Limits delivery to receivers in this app's own package.
        intent.setPackage(context.packageName)
        intent.putExtra(EXTRA_PUSH_EVENT, event)
        context.sendBroadcast(intent)
    }

    fun extractEvent(bundle: Bundle?): PushEvent? {
        // A null bundle or missing extra gives null.
        return bundle?.getSerializable(EXTRA_PUSH_EVENT) as PushEvent?
    }
}
