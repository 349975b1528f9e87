/*
 * Domain beacon event kinds, mapped one to one from the transport type.
 */
package no.evralia.cardboard.beacon.domain

enum class BeaconEventType {
    PRODUCT_OFFER
}
