// Part of the stand-in backend (see BackendServer): Beacon pay: the beacons service path.
package standin;

import com.google.gson.JsonObject;

public final class BeaconArea implements BackendServer.Area {
    private final BackendServer server;

    BeaconArea(BackendServer server) {
        this.server = server;
    }

    @Override
    public JsonObject route(BackendServer.Call call) throws BackendServer.Failure {
        return null;
    }
}
