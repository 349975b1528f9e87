/*
 * One row of a permit page, either a product or, with isHeader set, a section title; every field
 * has a default so headers can set only a few.
 */
package no.evralia.cardboard.permit.domain

import java.io.Serializable

data class PermitPageElement(
    val category: PermitCategoryType? = null,
    val title: String? = null,
    val subtitle: String? = null,
    val priceCents: Int? = null,
    val description: String? = null,
    val path: String? = null,
    val availability: Availability? = null,
    val action: PermitPageElementAction? = null,
    val isHeader: Boolean = false
) : Serializable
