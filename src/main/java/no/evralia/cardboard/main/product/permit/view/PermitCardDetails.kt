/*
 * Fills a permit card from a PermitCardConfig each time the card is bound. Because a card view can
 * be bound again, action views added earlier are found by their tag and removed before the current
 * actions are added, while the layout's own children stay.
 */
package no.evralia.cardboard.main.product.permit.view

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import no.evralia.cardboard.main.home.config.PermitCardConfig
import no.evralia.cardboard.main.product.permit.PermitActionType
import no.evralia.cardboard.utils.setVisible
import no.evralia.cardboard.view.ProgressView
import no.evralia.cardboard.view.SlideToUnlockWidget
import no.evralia.parko.lund.R

/**
 * The permit card's detail rows (texts from PermitCardViewUtils) and one button per permit action
 * other than EDIT, which has the card's edit button; UNLOCK is a SlideToUnlockWidget, which the
 * presenter's location checks and unlock errors act on. A button shows progress by being disabled.
 */
object PermitCardDetails {
    /**
     * Marks only the views this object adds, so a rebind removes them and nothing else.
     */
    private const val ACTION_BUTTON_TAG = "permitAction"

    fun bind(card: View, config: PermitCardConfig) {
        val permit = config.permit
        row(card, R.id.permitCardRegNumbers, PermitCardViewUtils.buildRegNumberValues(permit.inputFieldDefinitions))
        row(card, R.id.permitCardValidFrom, PermitCardViewUtils.createValidFromText(permit))
        row(card, R.id.permitCardValidTo, PermitCardViewUtils.createValidToText(permit))
        row(card, R.id.permitCardRenews, PermitCardViewUtils.createRenewsText(permit))
        card.findViewById<TextView>(R.id.permitCardWarning).apply {
            text = permit.errorMessage
            setVisible(!permit.errorMessage.isNullOrBlank())
        }

        // The matching children are collected into a list first; removing them while indexing the
        // group would shift later indices and skip views.
        val buttons = card.findViewById<ViewGroup>(R.id.permitCardButtons)
        (0 until buttons.childCount).map { buttons.getChildAt(it) }.filter { it.tag == ACTION_BUTTON_TAG }.forEach { buttons.removeView(it) }
        // Without an action handler the card shows no action views; the old ones are already
        // removed at this point.
        val onAction = config.onAction ?: return
        // Actions with a null type are dropped; e.g. actions EDIT, UNLOCK and CANCEL give one
        // slider followed by one CANCEL button.
        permit.actions.orEmpty().filter { it.type != null && it.type != PermitActionType.EDIT }.forEach { action ->
            if (action.type == PermitActionType.UNLOCK) {
                val slider = SlideToUnlockWidget(card.context).apply { tag = ACTION_BUTTON_TAG; setText(action.name) }
                // The slider itself is passed as the progress target, so the handler can act on it
                // directly.
                slider.setOnUnlockListener { onAction(action, slider) }
                buttons.addView(slider, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                return@forEach
            }
            // Built with the borderless button style as its default style attribute, so each
            // action shows as a flat text button.
            val button = Button(card.context, null, android.R.attr.borderlessButtonStyle)
            button.tag = ACTION_BUTTON_TAG
            button.text = action.name
            // Progress is shown by disabling the button, which also blocks repeat taps while the
            // action runs.
            val progress = object : ProgressView {
                override fun showProgress(show: Boolean) {
                    button.isEnabled = !show
                }
            }
            button.setOnClickListener { onAction(action, progress) }
            buttons.addView(button)
        }
    }

    /**
     * A null value hides the row; an empty string still shows it.
     */
    private fun row(card: View, id: Int, value: String?) {
        val row = card.findViewById<LabeledTextView>(id)
        row.setVisible(value != null)
        if (value != null) row.setValue(value)
    }
}
