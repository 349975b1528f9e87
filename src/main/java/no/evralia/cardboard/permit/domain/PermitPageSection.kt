/*
 * A page section; title and action are private, so only elements are readable outside.
 */
package no.evralia.cardboard.permit.domain

data class PermitPageSection(
    private val title: String?,
    private val action: PermitPageElementAction?,
    val elements: List<PermitPageElement>?
)
