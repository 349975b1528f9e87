/*
 * Converts a page response from the transport layer into the domain PermitPage, walking it
 * top-down: page, then each section, then each element. Each section's shop action is mapped to
 * the domain action enum and set on the section and on every element inside it, so elements take
 * no action of their own from transport. When a page has more than one section, a header element
 * built from the section title goes before that section's elements. Null input at page, section
 * list or element list level becomes null rather than an empty result.
 */
package no.evralia.cardboard.permit.comm

import no.evralia.cardboard.permit.domain.Availability
import no.evralia.cardboard.permit.domain.PermitPage
import no.evralia.cardboard.transport.TPermitPageElement
import no.evralia.cardboard.transport.TPermitPageResponse
import no.evralia.cardboard.transport.TPermitShopAction

object PermitPageMarshaller {
    fun toDomain(response: TPermitPageResponse?): PermitPage? {
        if (response == null) return null

        return PermitPage(
            response.title,
            response.subtitle,
            response.description,
            toDomain(response.sections),
            response.searchable,
            response.showMapButton
        )
    }

    private fun toDomain(
        sections: Array<no.evralia.cardboard.transport.TPermitPageSection>?
    ): List<no.evralia.cardboard.permit.domain.PermitPageSection>? {
        // Section headers are only shown when there is more than one section
        val includeHeaders = (if (sections?.size ?: 0 > 1) 1 else 0) != 0
        if (sections == null) return null
        return sections.map { toDomain(it, includeHeaders) }
    }

    private fun toDomain(
        section: no.evralia.cardboard.transport.TPermitPageSection, includeHeader: Boolean
    ): no.evralia.cardboard.permit.domain.PermitPageSection {
        return no.evralia.cardboard.permit.domain.PermitPageSection(
            section.title,
            toDomain(section.action),
            toDomain(section, section.action, includeHeader)
        )
    }

    private fun toDomain(
        section: no.evralia.cardboard.transport.TPermitPageSection,
        action: TPermitShopAction,
        includeHeader: Boolean
    ): List<no.evralia.cardboard.permit.domain.PermitPageElement>? {
        // A null or empty element list yields null for the section, and in that case no header is
        // added either, even when headers are on.
        return section.elements?.takeIf { it.isNotEmpty() }?.let { sectionElements ->
            val pageElements = mutableListOf<no.evralia.cardboard.permit.domain.PermitPageElement>()
            val elementAction = toDomain(action)
            if (includeHeader) {
                pageElements.add(sectionHeader(section.title))
            }
            pageElements += sectionElements.map { e -> toDomain(e, elementAction) }
            return pageElements
        }
    }

    /**
     * Maps each transport action to the domain value of the same name.
     */
    private fun toDomain(action: TPermitShopAction): no.evralia.cardboard.permit.domain.PermitPageElementAction {
        return when (action) {
            TPermitShopAction.PURCHASE -> no.evralia.cardboard.permit.domain.PermitPageElementAction.PURCHASE
            TPermitShopAction.SELECT -> no.evralia.cardboard.permit.domain.PermitPageElementAction.SELECT
            TPermitShopAction.NEXT_PAGE -> no.evralia.cardboard.permit.domain.PermitPageElementAction.NEXT_PAGE
        }
    }

    /**
     * A header row carries only its title and the header flag; category, price, path, availability
     * and action stay at their null defaults.
     */
    private fun sectionHeader(header: String): no.evralia.cardboard.permit.domain.PermitPageElement {
        return no.evralia.cardboard.permit.domain.PermitPageElement(title = header, isHeader = true)
    }

    /**
     * Public, so single elements can be mapped with an action chosen by the caller; availability
     * is converted only when present and otherwise stays null.
     */
    fun toDomain(
        transport: TPermitPageElement, action: no.evralia.cardboard.permit.domain.PermitPageElementAction
    ): no.evralia.cardboard.permit.domain.PermitPageElement {
        return no.evralia.cardboard.permit.domain.PermitPageElement(
            PermitCategoryMarshaller.toPermitCategoryType(transport.category),
            transport.title,
            transport.subtitle,
            transport.priceCents,
            transport.description,
            transport.path,
            transport.availability?.run { Availability.toDomain(this) },
            action
        )
    }
}
