/*
 * Maps each charge phase to the card's title, detail line and accent colour, resolving strings and
 * colours from the context at construction. Only the active and stopped states carry a detail, and
 * the stopped one puts the fee on the first line and the total duration on the second. The other
 * states pass an empty detail, which the card hides.
 */
package no.evralia.cardboard.main.charging.active.card

import android.content.Context
import androidx.core.content.ContextCompat
import no.evralia.parko.lund.R

/** What the charge card shows in one charge state: a title, a detail line and the accent colour. */
open class ChargingCardState(val title: String, val detail: String, val accentColor: Int)

class ChargingNeutralState(context: Context) : ChargingCardState(
    context.getString(R.string.active_charging_state_unknown), "", ContextCompat.getColor(context, R.color.gray_text_on_white_background))

class ChargingStartingState(context: Context) : ChargingCardState(
    context.getString(R.string.active_charging_state_starting), "", ContextCompat.getColor(context, R.color.brandColor))

class ChargingActiveState(context: Context, duration: String) : ChargingCardState(
    context.getString(R.string.active_charging_state_active), duration, ContextCompat.getColor(context, R.color.green))

class ChargingStoppingState(context: Context) : ChargingCardState(
    context.getString(R.string.active_charging_state_stopping), "", ContextCompat.getColor(context, R.color.brandColor))

class ChargingStoppedState(context: Context, fee: String, totalDuration: String) : ChargingCardState(
    context.getString(R.string.active_charging_state_stopped), "$fee\n$totalDuration", ContextCompat.getColor(context, R.color.black))
