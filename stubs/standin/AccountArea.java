// Part of the stand-in backend (see BackendServer): Account extras: privacy (delete me), push tokens, terms, demo switch, custom menu.
package standin;

import com.google.gson.JsonObject;

public final class AccountArea implements BackendServer.Area {
    private final BackendServer server;

    AccountArea(BackendServer server) {
        this.server = server;
    }

    @Override
    public JsonObject route(BackendServer.Call call) throws BackendServer.Failure {
        return null;
    }
}
