/*
 * Domain form of a permit page: header texts, sections and display flags.
 */
package no.evralia.cardboard.permit.domain

data class PermitPage(
    val title: String?,
    val subtitle: String?,
    val description: String?,
    val sections: List<PermitPageSection>?,
    val searchable: Boolean,
    val showMapButton: Boolean
)
