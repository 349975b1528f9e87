package no.evralia.cardboard.main.product;

import no.evralia.cardboard.main.parking.Parking;
import no.evralia.cardboard.main.parking.comm.ParkingFacade;
import no.evralia.cardboard.main.product.comm.PermitShopMarshaller;
import no.evralia.cardboard.main.product.permit.AcquiredPermit;
import no.evralia.cardboard.transport.TPermitAquisitionResponse;

/**
 * What a purchase gave: a permit with its receipt.
 */
public class Product {
    public AcquiredPermit acquiredPermit;

    private Product(AcquiredPermit acquiredPermit) {
        this.acquiredPermit = acquiredPermit;
    }

    /**
     * A parking in the response is stored and its notifications are started, like any other
     * started parking.
     */
    public static Product create(TPermitAquisitionResponse response, ParkingFacade parkingFacade) {
        AcquiredPermit acquiredPermit = PermitShopMarshaller.toAquiredPermit(response);
        Parking parking = parkingFacade.toDomainParking(response.parking);
        if (parking != null) {
            parkingFacade.addOrUpdate(parking);
            parkingFacade.launchStartParkingNotifications(parking, null);
        }
        return new Product(acquiredPermit);
    }
}
