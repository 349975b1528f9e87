// Part of the stand-in backend (see BackendServer): EV charging: charging zones, connectors, charges.
package standin;

import com.google.gson.JsonObject;

public final class ChargingArea implements BackendServer.Area {
    private final BackendServer server;

    ChargingArea(BackendServer server) {
        this.server = server;
    }

    @Override
    public JsonObject route(BackendServer.Call call) throws BackendServer.Failure {
        return null;
    }
}
