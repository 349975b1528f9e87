package no.evralia.cardboard.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Hands turn-by-turn navigation to an external maps app.
 */
object NavigationManager {

    /**
     * True when some installed app can navigate to a position.
     */
    fun isNavigationEnabled(context: Context): Boolean =
        createNavigationIntent(0.0, 0.0).resolveActivity(context.packageManager) != null

    fun startNavigation(context: Context, latitude: Double, longitude: Double) {
        val intent = createNavigationIntent(latitude, longitude)
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    private fun createNavigationIntent(latitude: Double, longitude: Double) =
        Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=$latitude,$longitude"))
}
