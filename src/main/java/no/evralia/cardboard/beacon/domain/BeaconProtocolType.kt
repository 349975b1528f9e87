/*
 * Lists the beacon protocols known to the domain, and one is defined.
 */
package no.evralia.cardboard.beacon.domain

enum class BeaconProtocolType {
    ESTIMOTE
}
