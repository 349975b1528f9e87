/*
 * Declares a class with no members, fields or methods.
 */
package no.evralia.cardboard.main.parking.zone

class SerializableLatLngExternalSyntheticBackport0
