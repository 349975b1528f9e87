// Part of the stand-in backend (see BackendServer): Beacon pay (parking assistant).
// Client services: "beacons" (ESTIMOTE protocol, the Estimote app id/token, servicePath "beacons/events").
// GET beacons/events?beaconId=<id> (logged-in users): the events of that beacon from a small table; a product offer
// names the shop's product variant "P-DAY" (served by ProductArea); an unknown id answers an empty list.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class BeaconArea implements BackendServer.Area {
    static final String SERVICE_PATH = "beacons/events";
    static final String ESTIMOTE_APP_ID = "lund-parking-assistant";
    static final String ESTIMOTE_APP_TOKEN = "c5d7e1f0a3b94e26";

    /** beaconId, event type, product variant id, subject, text. */
    private static final String[][] EVENTS = {
            {"B-GARAGE-NORTH", "PRODUCT_OFFER", "P-DAY", "Welcome to Lund Central garage",
                    "Buy a day permit for this garage here."},
            {"B-GARAGE-SOUTH", "PRODUCT_OFFER", "P-DAY", "Welcome to Lund Central garage (south)",
                    "Buy a day permit for this garage here."},
    };

    private final BackendServer server;
    private final List<String> lookups = new ArrayList<>();

    BeaconArea(BackendServer server) {
        this.server = server;
    }

    @Override
    public JsonObject route(BackendServer.Call call) throws BackendServer.Failure {
        if (call.get(SERVICE_PATH)) {
            call.user();
            String beaconId = call.query.get("beaconId");
            lookups.add(beaconId);
            JsonArray events = new JsonArray();
            for (String[] row : EVENTS) {
                if (row[0].equals(beaconId)) {
                    JsonObject event = new JsonObject();
                    event.addProperty("type", row[1]);
                    event.addProperty("productVariantId", row[2]);
                    event.addProperty("subject", row[3]);
                    event.addProperty("text", row[4]);
                    events.add(event);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("events", events);
            return answer;
        }
        return null;
    }

    @Override
    public void addClientServices(BackendServer.User user, JsonObject clientServices) {
        JsonObject beacons = new JsonObject();
        beacons.addProperty("protocolType", "ESTIMOTE");
        beacons.addProperty("estimoteAppId", ESTIMOTE_APP_ID);
        beacons.addProperty("estimoteAppToken", ESTIMOTE_APP_TOKEN);
        beacons.addProperty("servicePath", SERVICE_PATH);
        clientServices.add("beacons", beacons);
    }

    /** The beacon ids looked up so far, in order (for tests). */
    public List<String> lookups() {
        synchronized (server) {
            return new ArrayList<>(lookups);
        }
    }
}
