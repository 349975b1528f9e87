/*
 * Persists the most recently chosen connector as a one-element JSON list in a file, through the
 * inherited JsonFileDao.
 */
package no.evralia.cardboard.main.charging.store;

import android.content.Context;

import com.tortevio.aquarius.storage.JsonFileDao;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import no.evralia.cardboard.main.charging.domain.Connector;

public class RecentChargingZoneStore extends JsonFileDao<Connector> {

    public RecentChargingZoneStore(Context context) {
        super(context, Connector.class, new Object());
    }

    @Override
    protected Type getType() {
        // The anonymous TypeToken subclass keeps the generic List<Connector> type, which erasure
        // would otherwise drop, so Gson can read the list back.
        return new TypeToken<List<Connector>>() {
        }.getType();
    }

    public void save(Connector connector) {
        List<Connector> connectors = new ArrayList<>();
        connectors.add(connector);
        // The single connector is wrapped in a new list and handed to the inherited list save.
        save(connectors);
    }

    public Connector get() {
        try {
            // Any exception from getFirst becomes null, so callers only need a null check.
            return getFirst();
        } catch (Exception e) {
            return null;
        }
    }
}
