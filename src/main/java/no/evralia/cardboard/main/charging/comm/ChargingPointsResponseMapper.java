/*
 * Converts the charging-zones transport response into domain objects by walking it top-down:
 * response to zones, each zone to its operator and charge points, each charge point to its
 * connectors, and each connector status to the domain enum. All conversions are static
 * fromTransport overloads picked by argument type, and each one builds new lists rather than
 * reusing the transport arrays.
 */
package no.evralia.cardboard.main.charging.comm;

import java.util.ArrayList;
import java.util.List;

import no.evralia.cardboard.main.charging.domain.ChargePoint;
import no.evralia.cardboard.main.charging.domain.ChargingZone;
import no.evralia.cardboard.main.charging.domain.Connector;
import no.evralia.cardboard.main.charging.domain.ConnectorStatus;
import no.evralia.cardboard.main.charging.domain.Operator;
import no.evralia.cardboard.transport.TChargePoint;
import no.evralia.cardboard.transport.TChargingZone;
import no.evralia.cardboard.transport.TChargingZonesResponse;
import no.evralia.cardboard.transport.TConnector;
import no.evralia.cardboard.transport.TConnectorStatus;
import no.evralia.cardboard.transport.TOperator;
import no.evralia.cardboard.transport.TPosition;

public class ChargingPointsResponseMapper {

    /**
     * A null response or null zones array gives an empty list instead of null, so callers can
     * iterate without a null check.
     */
    public static List<ChargingZone> fromTransport(TChargingZonesResponse tChargingZonesResponse) {
        List<ChargingZone> result = new ArrayList<>();
        if (tChargingZonesResponse != null && tChargingZonesResponse.zones != null) {
            for (TChargingZone tChargingZone : tChargingZonesResponse.zones) {
                result.add(fromTransport(tChargingZone));
            }
        }

        return result;
    }

    private static ChargingZone fromTransport(TChargingZone tChargingZone) {
        ChargingZone chargingZone = new ChargingZone();
        chargingZone.id = tChargingZone.id;
        chargingZone.name = tChargingZone.name;
        TPosition position = tChargingZone.position;
        // Coordinates are copied only when a position is present; otherwise lat and lng stay null,
        // and ChargingZone.getLocation then returns null.
        if (position != null) {
            chargingZone.lat = position.latitude;
            chargingZone.lng = tChargingZone.position.longitude;
        }
        chargingZone.operator = fromTransport(tChargingZone.operator);
        chargingZone.chargePoints = fromTransport(tChargingZone.chargePoints);
        chargingZone.distance = tChargingZone.distance;
        chargingZone.parkingPriceInformation = tChargingZone.parkingPriceInformation;
        return chargingZone;
    }

    private static List<ChargePoint> fromTransport(TChargePoint[] tChargePointArray) {
        List<ChargePoint> chargePoints = new ArrayList<>();
        for (TChargePoint tChargePoint : tChargePointArray) {
            // Each charge point keeps its transport id and gets its connectors through the
            // TConnector[] overload.
            chargePoints.add(new ChargePoint(tChargePoint.id, fromTransport(tChargePoint.connectors)));
        }
        return chargePoints;
    }

    private static List<Connector> fromTransport(TConnector[] tConnectorArray) {
        List<Connector> connectors = new ArrayList<>();
        for (TConnector tConnector : tConnectorArray) {
            // Connectors are assembled through the builder, and the status goes through the enum
            // converter, so a missing transport status leaves the connector's status null.
            Connector.Builder builder = new Connector.Builder();
            builder.setId(tConnector.id);
            builder.setType(tConnector.type);
            builder.setTariffDefinition(tConnector.tariffDefinition);
            builder.setConnectorStatus(fromTransport(tConnector.status));
            connectors.add(builder.build());
        }
        return connectors;
    }

    private static ConnectorStatus fromTransport(TConnectorStatus tConnectorStatus) {
        if (tConnectorStatus == null) return null;
        // Maps by constant name: the transport status's toString text must equal a ConnectorStatus
        // constant name, otherwise valueOf throws IllegalArgumentException.
        return ConnectorStatus.valueOf(tConnectorStatus.toString());
    }

    private static Operator fromTransport(TOperator tOperator) {
        return new Operator(tOperator.id, tOperator.logoUrl, tOperator.name);
    }
}
