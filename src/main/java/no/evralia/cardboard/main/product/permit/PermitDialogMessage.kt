/*
 * Holds a dialog's nullable title and large and small text, all Serializable.
 */
package no.evralia.cardboard.main.product.permit

import java.io.Serializable

data class PermitDialogMessage(val title: String?, val bigContent: String?, val smallContent: String?) : Serializable
