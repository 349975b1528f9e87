/*
 * Holds the full and filtered lists of zone items that feed the list adapter. createItems builds
 * the full list and reapplies the stored filter text; setFilter stores new text, refilters and
 * pushes the result to the adapter. createItems must run before setFilter, because filtering
 * clears filteredItems and refills it from items.
 */
package no.evralia.cardboard.main.charging.view.list;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import no.evralia.cardboard.main.charging.domain.ChargingZone;

public class ChargingZoneListItemController {
    private ChargingZoneListAdapter adapter;
    private List<ChargingZoneListItem> items;
    private List<ChargingZoneListItem> filteredItems;
    private String filterText;

    public ChargingZoneListItemController(ChargingZoneListAdapter adapter) {
        this.adapter = adapter;
    }

    public void createItems(List<ChargingZone> chargingZones) {
        items = new ArrayList<>();
        for (ChargingZone chargingZone : chargingZones) {
            items.add(new ChargingZoneListItem(chargingZone, ChargingZoneListItem.ItemType.CHARGING_ZONE));
        }
        // A separate list is made here because applyFilter clears filteredItems in place and must
        // not empty items.
        filteredItems = new ArrayList<>(items);
        applyFilter(filterText);
    }

    public List<ChargingZoneListItem> getItems() {
        return filteredItems;
    }

    public void setFilter(String filterText) {
        this.filterText = filterText;
        applyFilter(filterText);
        adapter.setChargingZoneItems(filteredItems);
        adapter.notifyDataSetChanged();
    }

    private void applyFilter(String filterText) {
        filteredItems.clear();
        for (ChargingZoneListItem item : items) {
            // hasFilter reads the field rather than the parameter; both callers pass the field, so
            // they agree. Clearing the filter also collapses every item.
            if (!hasFilter()) {
                item.expanded = false;
                filteredItems.add(item);
            } else if (item.matchesFilter(filterText)) {
                filteredItems.add(item);
            }
        }
    }

    private boolean hasFilter() {
        return !TextUtils.isEmpty(filterText);
    }

    public boolean itemsWasCreated() {
        return items != null;
    }
}
