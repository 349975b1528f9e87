package no.evralia.cardboard.utils

/**
 * A deferred piece of work, such as a dialog button's effect. Kotlin callers pass a lambda.
 */
fun interface Action {
    fun execute()
}
