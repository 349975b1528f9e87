package no.evralia.cardboard.view

/**
 * A control that shows progress in place of its normal content while its action runs.
 */
interface ProgressView {
    fun showProgress(show: Boolean)
}
