package no.evralia.cardboard.main.parkingfacility.domain

import no.evralia.cardboard.permit.domain.PermitPageElement
import java.io.Serializable

/** The products a facility sells, under a heading. */
data class FacilityProductOffer(val title: String?, val products: List<PermitPageElement>) : Serializable
