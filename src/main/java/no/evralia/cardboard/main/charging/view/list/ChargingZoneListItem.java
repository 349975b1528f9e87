/*
 * Represents one row in the charging zone list. It wraps a zone with an item type and an expanded
 * flag, and decides whether the zone matches search text by its name or by its charge points'
 * connectors.
 */
package no.evralia.cardboard.main.charging.view.list;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import no.evralia.cardboard.main.charging.domain.ChargePoint;
import no.evralia.cardboard.main.charging.domain.ChargingZone;
import no.evralia.cardboard.main.charging.domain.Connector;
import no.evralia.cardboard.main.parking.zone.list.MatchMarker;

public class ChargingZoneListItem {
    public final ChargingZone chargingZone;
    public final Connector connector;

    private final ItemType itemType;
    public boolean expanded;

    public ChargingZoneListItem(ChargingZone chargingZone, ItemType itemType) {
        this.itemType = itemType;
        this.chargingZone = chargingZone;
        // The only constructor leaves connector null, so every item built here carries just a
        // zone.
        this.connector = null;
    }

    public boolean matchesFilter(String filterText) {
        // An empty or null filter matches every item. Otherwise the zone name is tried first, and
        // charge point filtering runs only when the name does not match.
        return TextUtils.isEmpty(filterText)
                || matchesChargingZone(filterText)
                || matchesChargePoints(filterText);
    }

    private boolean matchesChargingZone(String filterText) {
        return !TextUtils.isEmpty(chargingZone.name) && MatchMarker.textMatchesFilter(chargingZone.name, filterText);
    }

    private boolean matchesChargePoints(String filterText) {
        // This matches when at least one charge point passes its filter and keeps one or more
        // connectors after filtering. A matching point left with no connectors does not count.
        final List<ChargePoint> filteredChargePoints = chargingZone.getFilteredChargePointsMatching(filterText);
        return !extractConnectors(filteredChargePoints).isEmpty();
    }

    private List<Connector> extractConnectors(List<ChargePoint> chargePoints) {
        final ArrayList<Connector> result = new ArrayList<>();
        for (ChargePoint chargePoint : chargePoints) {
            result.addAll(chargePoint.connectors);
        }
        return result;
    }

    public enum ItemType {
        CHARGING_ZONE, CONNECTOR
    }
}
