/*
 * Callback told when an InputForm has been filled with values.
 */
package no.evralia.cardboard.input

interface InputFormChangeListener {
    fun onInputFormPopulated(inputForm: InputForm)
}
