/*
 * Action an element of a permit page carries, mapped from the transport shop action.
 */
package no.evralia.cardboard.permit.domain

enum class PermitPageElementAction {
    NEXT_PAGE, SELECT, PURCHASE
}
