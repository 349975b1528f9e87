/*
 * Represents a charge point and answers questions about its connectors: how many have a given
 * status, how many are functional, and which functional ones match a text filter. Matching goes
 * through MatchMarker on each connector's id and type. A null connector list is replaced by an
 * empty one, so the queries then give zero or an empty list.
 */
package no.evralia.cardboard.main.charging.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import no.evralia.cardboard.main.parking.zone.list.MatchMarker;

/** A charging station with its connectors. */
public class ChargePoint implements Serializable {
    public final String id;
    public final List<Connector> connectors;

    public ChargePoint(String id, List<Connector> connectors) {
        this.id = id;
        this.connectors = connectors != null ? connectors : new ArrayList<>();
    }

    public int getConnectorCount(ConnectorStatus status) {
        int count = 0;
        for (Connector connector : connectors) {
            // This is an exact status comparison, so a null status argument counts connectors that
            // have no status.
            if (connector.getConnectorStatus() == status) count++;
        }
        return count;
    }

    public int getFunctionalConnectorCount() {
        return getFunctionalConnectorsMatching(null).size();
    }

    /** True when a functional connector's id or type matches the filter. */
    public boolean matchesFilter(String filter) {
        return !getFunctionalConnectorsMatching(filter).isEmpty();
    }

    public List<Connector> getFunctionalConnectorsMatching(String filter) {
        List<Connector> result = new ArrayList<>();
        for (Connector connector : connectors) {
            // A connector must be functional and match on its id or its type. For example, a
            // broken connector whose type matches is left out.
            if (connector.isFunctional() && (MatchMarker.textMatchesFilter(connector.getId(), filter)
                    || MatchMarker.textMatchesFilter(connector.getType(), filter))) {
                result.add(connector);
            }
        }
        return result;
    }
}
