/*
 * Serializable value for one beacon event, and its product variant id may be null.
 */
package no.evralia.cardboard.beacon.domain

import java.io.Serializable

data class BeaconEvent(val beaconId: String, val subject: String, val text: String, val type: BeaconEventType, val productVariantId: String?) : Serializable
