/*
 * Shows the beacon welcome panel on the product purchase screen until the user closes it once.
 * Closing hides the panel and saves a flag in WelcomeBeaconStore, so later calls skip it.
 */
package no.evralia.cardboard.beacon

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import no.evralia.cardboard.main.product.purchase.ProductPurchaseActivity
import no.evralia.parko.lund.R

fun ProductPurchaseActivity.configureBeaconWelcomeMessage() {
    val welcomeBeaconStore = WelcomeBeaconStore(this)
    // Once closed, the panel's visibility and listener are left untouched.
    if (!welcomeBeaconStore.hasClosedWelcomeMessage()) {
        val welcomeMessageLayout =
            this.findViewById<LinearLayout>(R.id.beacon_welcome_information_container)
        val closeWelcomeMessageLayoutButton =
            this.findViewById<ImageView>(R.id.close_beacon_welcome_message_button)
        welcomeMessageLayout.visibility = View.VISIBLE
        closeWelcomeMessageLayoutButton.setOnClickListener {
            welcomeMessageLayout.visibility = View.GONE
            welcomeBeaconStore.setHasClosedWelcomeMessage(hasClosedWelcomeMessage = true)
        }
    }
}
