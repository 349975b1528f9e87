/*
 * Serializable list of menu entries, so a whole menu can be put in an Intent extra or a Bundle.
 */
package no.evralia.cardboard.custom_menu

import java.io.Serializable

data class CustomMenu(val items: ArrayList<CustomMenuItem>) : Serializable
