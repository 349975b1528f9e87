// Part of the stand-in backend (see BackendServer): Permits and the shop: product groups, pages, variants, orders, permits, facilities, waitlist.
package standin;

import com.google.gson.JsonObject;

public final class ProductArea implements BackendServer.Area {
    private final BackendServer server;

    ProductArea(BackendServer server) {
        this.server = server;
    }

    @Override
    public JsonObject route(BackendServer.Call call) throws BackendServer.Failure {
        return null;
    }
}
