// Part of the stand-in backend (see BackendServer): Order history, receipts, notes, user settings, service messages (billboard).
package standin;

import com.google.gson.JsonObject;

public final class HistoryArea implements BackendServer.Area {
    private final BackendServer server;

    HistoryArea(BackendServer server) {
        this.server = server;
    }

    @Override
    public JsonObject route(BackendServer.Call call) throws BackendServer.Failure {
        return null;
    }

    /**
     * Records an order that the other areas bought or parked for the user (the order history's source).
     * Prices in cents; times in ms since the epoch (endMs 0 = none).
     */
    public void recordOrder(BackendServer.User user, String category, String name, String description, int priceCents,
                            boolean paid, long startMs, long endMs) {
    }
}
