package no.evralia.cardboard.input

/**
 * Receives the form once every field is valid and the user has submitted it.
 */
interface InputFormHandler {
    fun onValidFormSubmitted(inputForm: InputForm)
}
