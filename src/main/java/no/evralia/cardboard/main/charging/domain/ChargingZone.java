/*
 * Serializable domain model of one charging zone, holding its position, operator and charge
 * points. It derives several views from them: a flat connector list, connector counts, an Android
 * Location and a text-filtered copy of its charge points. The derived methods iterate chargePoints
 * directly, so that field has to be set before they are called.
 */
package no.evralia.cardboard.main.charging.domain;

import android.location.Location;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChargingZone implements Serializable {
    public String id;
    public String name;
    public Double lat;
    public Double lng;
    public Operator operator;
    public List<ChargePoint> chargePoints;
    public Double distance;
    public String parkingPriceInformation;

    public List<Connector> getConnectors() {
        List<Connector> result = new ArrayList<>();
        // Flattens the connectors in charge point order; for example, points with 2 and 3
        // connectors give a list of 5.
        for (ChargePoint chargePoint : chargePoints) {
            result.addAll(chargePoint.connectors);
        }
        return result;
    }

    public boolean hasFunctionalConnectors() {
        return getTotalFunctionalConnectorCount() > 0;
    }

    public int getTotalFunctionalConnectorCount() {
        return getTotalFunctionalConnectorCount(null);
    }

    public String getTitle() {
        return name;
    }

    public boolean hasConnectors() {
        return !getConnectors().isEmpty();
    }

    public boolean hasLocation() {
        return getLocation() != null;
    }

    /**
     * With a null status, each charge point contributes its functional connector count. With a
     * non-null status, it contributes the number of connectors in exactly that status instead.
     */
    public int getTotalFunctionalConnectorCount(ConnectorStatus connectorStatus) {
        int result = 0;
        for (ChargePoint chargePoint : chargePoints) {
            result += connectorStatus != null
                    ? chargePoint.getConnectorCount(connectorStatus)
                    : chargePoint.getFunctionalConnectorCount();
        }
        return result;
    }

    public Location getLocation() {
        // Either coordinate missing means there is no location, which also makes hasLocation
        // return false.
        if (lat == null || lng == null) {
            return null;
        }
        // The provider name is just this class's name, since the Location is built from stored
        // coordinates rather than from a provider.
        final Location result = new Location(ChargingZone.class.getName());
        result.setLatitude(lat);
        result.setLongitude(lng);
        return result;
    }

    public List<ChargePoint> getFilteredChargePointsMatching(String matchText) {
        List<ChargePoint> result = new ArrayList<>();
        for (ChargePoint chargePoint : chargePoints) {
            if (chargePoint.matchesFilter(matchText)) {
                // Matching charge points are copied with the connector list from
                // getFunctionalConnectorsMatching, so the zone's own charge points are left as
                // they are.
                result.add(new ChargePoint(chargePoint.id, chargePoint.getFunctionalConnectorsMatching(matchText)));
            }
        }
        return result;
    }
}
