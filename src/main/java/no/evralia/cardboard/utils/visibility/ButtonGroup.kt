/*
 * Keeps a set of compound buttons mutually exclusive: every added button reports to one shared
 * handler, which unchecks all the others when one becomes checked and then passes the event on to
 * an optional general listener.
 */
package no.evralia.cardboard.utils.visibility

import android.widget.CompoundButton

class ButtonGroup {
    private var listener: CompoundButton.OnCheckedChangeListener? = null
    private val compoundButtons = mutableListOf<CompoundButton>()

    fun addButton(btn: CompoundButton): ButtonGroup {
        // This replaces any checked-change listener the button already had.
        btn.setOnCheckedChangeListener(::onCheckedChanged)
        compoundButtons.add(btn)
        return this
    }

    fun setGeneralListener(listener: CompoundButton.OnCheckedChangeListener) {
        this.listener = listener
    }

    private fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        if (checked) {
            // Each button that gets unchecked here fires its own listener, so the general listener
            // also hears those unchecks.
            compoundButtons.filter { it != button }.forEach { it.isChecked = false }
        }
        listener?.onCheckedChanged(button, checked)
    }
}
