// Part of the stand-in backend (see BackendServer): Parking: parkings, zones, vehicles, gates.
package standin;

import com.google.gson.JsonObject;

public final class ParkingArea implements BackendServer.Area {
    private final BackendServer server;

    ParkingArea(BackendServer server) {
        this.server = server;
    }

    @Override
    public JsonObject route(BackendServer.Call call) throws BackendServer.Failure {
        return null;
    }
}
