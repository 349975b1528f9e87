package no.evralia.cardboard.input.field

import android.view.View

/**
 * Told whenever a form widget's value changes.
 */
interface InputFieldsListener {
    fun onFieldValueChanged(view: View?)
}
