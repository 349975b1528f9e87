package no.evralia.cardboard.main

/** Asks the screen to re-evaluate whether its collapsing toolbar should collapse. */
interface ToolbarCallback {
    fun updateToolbarBehaviour()
}
