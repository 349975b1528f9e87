/*
 * Immutable value pairing an app id with its app token.
 */
package no.evralia.cardboard.beacon.domain

data class EstimoteConfiguration(val appId: String, val appToken: String)
