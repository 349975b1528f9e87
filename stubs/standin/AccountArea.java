// Part of the stand-in backend (see BackendServer): Account extras: privacy (delete me), push tokens, terms, demo switch.
// Endpoints: POST user/delete (the privacy service's pathToDeleteAccount; no body) -> {title, message}: the account
// is marked for deletion and its tokens end (the next call answers 401); a delete after logging in again while the
// deletion is pending answers USER_PENDING_DELETION; a delete while a parking runs (ParkingArea) answers USER_DELETION_REJECTED. POST push/register {token, applicationId, appVersion, platform}
// stores the token for the user; POST push/unregister {token, ...} drops that token (no X-Token needed: it names itself).
// Client services: "privacy" (name, description, pathToDeleteAccount). Demo switch: the code request of the phone number
// that demoPhone names (setting "standin.demoPhone") answers switchToDemo, so the app moves to its demo host.
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AccountArea implements BackendServer.Area {
    static final String DELETE_PATH = "user/delete";

    private final BackendServer server;
    private final Set<Long> pendingDeletion = new HashSet<>();
    private final Map<Long, Set<String>> pushTokens = new LinkedHashMap<>();
    /** The phone number whose login the demo backend serves (server setting). */
    private volatile String demoPhone = System.getProperty("standin.demoPhone");

    AccountArea(BackendServer server) {
        this.server = server;
    }

    @Override
    public JsonObject route(BackendServer.Call call) throws BackendServer.Failure {
        if (call.post(DELETE_PATH)) {
            return delete(call.user());
        }
        if (call.post("push/register")) {
            BackendServer.User user = call.user();
            String token = requiredToken(call.body);
            dropToken(token);
            pushTokens.computeIfAbsent(user.id, id -> new LinkedHashSet<>()).add(token);
            return new JsonObject();
        }
        if (call.post("push/unregister")) {
            dropToken(requiredToken(call.body));
            return new JsonObject();
        }
        return null;
    }

    @Override
    public void addClientServices(BackendServer.User user, JsonObject clientServices) {
        JsonObject privacy = new JsonObject();
        privacy.addProperty("name", "Privacy");
        privacy.addProperty("description", "We keep your phone number, vehicles, payment options and parking history "
                + "while you have an account. Delete your account to have them erased.");
        privacy.addProperty("pathToDeleteAccount", DELETE_PATH);
        clientServices.add("privacy", privacy);
    }

    private JsonObject delete(BackendServer.User user) throws BackendServer.Failure {
        if (pendingDeletion.contains(user.id)) {
            throw new BackendServer.Failure("USER_PENDING_DELETION",
                    "The account of " + user.phone + " is already being deleted.");
        }
        if (server.parking.hasRunningParking(user)) {
            throw new BackendServer.Failure("USER_DELETION_REJECTED",
                    "You have a parking running. Stop it before you delete your account.");
        }
        pendingDeletion.add(user.id);
        pushTokens.remove(user.id);
        server.endSession(user);
        JsonObject answer = new JsonObject();
        answer.addProperty("title", "Your account will be deleted");
        answer.addProperty("message", "The account of " + user.phone + " and its data are deleted within 30 days. "
                + "You have been logged out.");
        return answer;
    }

    private static String requiredToken(JsonObject body) throws BackendServer.Failure {
        String token = BackendServer.string(body, "token");
        if (token == null || token.trim().isEmpty()) {
            throw new BackendServer.Failure("MISSING_FIELD", "token is required.");
        }
        return token.trim();
    }

    private void dropToken(String token) {
        for (Set<String> tokens : pushTokens.values()) {
            tokens.remove(token);
        }
    }

    /** True when the code request of this phone number is to be served by the demo backend. */
    boolean isDemoPhone(String phone) {
        return phone != null && phone.equals(demoPhone);
    }

    /** Names the demo phone number (the server setting). */
    public void setDemoPhone(String phone) {
        demoPhone = phone;
    }

    /** The push tokens registered for the user of this phone number (for tests). */
    public List<String> pushTokens(String phone) {
        synchronized (server) {
            Long id = server.userId(phone);
            return new ArrayList<>(id == null ? new HashSet<>() : pushTokens.getOrDefault(id, new HashSet<>()));
        }
    }

    /** True once the user of this phone number asked for deletion (for tests). */
    public boolean deletionPending(String phone) {
        synchronized (server) {
            Long id = server.userId(phone);
            return id != null && pendingDeletion.contains(id);
        }
    }
}
