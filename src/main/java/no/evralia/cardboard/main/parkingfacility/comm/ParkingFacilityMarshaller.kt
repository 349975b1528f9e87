/*
 * Converts a facilities transport response into domain ParkingFacility objects. The plain fields
 * are copied over, and the offer type is mapped through PermitCategoryMarshaller. Any product
 * offer becomes a FacilityProductOffer whose products are turned into permit page elements. A null
 * input at each level yields an empty list or null instead of failing.
 */
package no.evralia.cardboard.main.parkingfacility.comm

import no.evralia.cardboard.main.parkingfacility.domain.FacilityProductOffer
import no.evralia.cardboard.main.parkingfacility.domain.ParkingFacility
import no.evralia.cardboard.permit.comm.PermitCategoryMarshaller
import no.evralia.cardboard.permit.comm.PermitPageMarshaller
import no.evralia.cardboard.permit.domain.PermitPageElement
import no.evralia.cardboard.permit.domain.PermitPageElementAction
import no.evralia.cardboard.transport.TFacilityProductOffer
import no.evralia.cardboard.transport.TParkingFacilitiesResponse
import no.evralia.cardboard.transport.TParkingFacility
import no.evralia.cardboard.transport.TPermitPageElement

object ParkingFacilityMarshaller {
    @JvmStatic
    fun toParkingFacilities(response: TParkingFacilitiesResponse?): List<ParkingFacility> {
        // A null response and a response without a facilities array both give an empty list.
        if (response?.facilities == null) {
            return emptyList()
        }

        return response.facilities.map {
            toParkingFacility(it)
        }
    }

    /**
     * Only the coordinates go through the constructor; every other field is set afterwards in
     * apply.
     */
    private fun toParkingFacility(facility: TParkingFacility): ParkingFacility = ParkingFacility(
            null,
            facility.lat,
            facility.lon
    ).apply {
        address = facility.address
        capacity = facility.capacity
        availability = facility.availability
        description = facility.description
        name = facility.name
        priceInformation = facility.priceInformation
        offerType = PermitCategoryMarshaller.toPermitCategoryType(facility.offerType)
        productOffer = toProductOffer(facility.productOffer)
    }

    private fun toProductOffer(facilityProductOffer: TFacilityProductOffer?): FacilityProductOffer? {
        // A missing product offer gives null rather than an empty offer.
        facilityProductOffer ?: return null
        return FacilityProductOffer(facilityProductOffer.title, toPermitPageElements(facilityProductOffer.products))
    }

    private fun toPermitPageElements(permitPageElements: Array<TPermitPageElement>?): List<PermitPageElement> {
        permitPageElements ?: return emptyList()

        // Every product is mapped with the NEXT_PAGE action, and a null products array gives an
        // offer with no elements.
        return permitPageElements.map { PermitPageMarshaller.toDomain(it, PermitPageElementAction.NEXT_PAGE) }
    }

}
