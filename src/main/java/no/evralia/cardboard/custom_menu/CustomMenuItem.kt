/*
 * One menu entry, a label and a link, either of which may be null; it is Serializable so it can
 * travel inside CustomMenu.
 */
package no.evralia.cardboard.custom_menu

import java.io.Serializable

data class CustomMenuItem(val text: String?, val url: String?) : Serializable
