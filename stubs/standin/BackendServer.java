// Stand-in for the app's backend (no public server exists): an in-memory HTTP server on 127.0.0.1 that answers
// the app's requests with computed results. Every answer carries "resultCode" ("SUCCESS" or "FAILURE", then
// with "errorCode"/"errorMessage"); calls that need a user read the X-Token header (missing/unknown -> HTTP 401).
// Login: GET client/challenge, POST client/suc-request (prints "STANDIN code for <phone>: <code>"),
// POST client/suc-verify, GET client/account, POST client/reauth, POST client/register.
// Profile (registered users): GET user/profile, POST user/profile. Feedback: POST client/feedback.
// Payment options: GET pay/options, POST pay/delete, pay/setdefault, pay/label, GET pay/init/{methodId} ->
// a card page of a stand-in card provider (cardpage/...) that returns to "parko://payment?...", then
// GET pay/final/{methodId}?<those parameters> adds the card.
// Billboard: GET api/public/billboard/messages (HistoryArea).
// Privacy (delete me), push tokens and the demo switch: AccountArea.
// Pages: GET challenge, terms and the custom menu's help/... pages.
// Run: java -cp <classes>:<gson.jar> standin.BackendServer [port]  (default 8089; 0 = any free port).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.YearMonth;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public final class BackendServer {
    public static final String SERVICE_ID = "lund";
    private static final String CARD_METHOD = "card";
    private static final String CARD_PROVIDER = "Stand-in Card Provider";
    /** The custom menu's pages: path, menu text (also the page title), body. */
    private static final String[][] HELP_PAGES = {
            {"help/parking", "How parking works", "<p>Start a parking in a zone before you leave the car, and stop it when you drive off.</p>"},
            {"help/contact", "Contact us", "<p>Write to us with the feedback form in the menu. We answer within two working days.</p>"}};

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codesByPhone = new HashMap<>();
    private final Map<String, Boolean> challenges = new HashMap<>();
    private final Map<String, User> usersByPhone = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<String, User> usersByRefreshToken = new HashMap<>();
    private final Map<String, CardSession> cardSessions = new HashMap<>();
    private long nextUserId = 1001;

    // The endpoints of each area of the app are kept in a file of their own; each area answers the calls it serves.
    public final AccountArea account = new AccountArea(this);
    public final ParkingArea parking = new ParkingArea(this);
    public final ProductArea products = new ProductArea(this);
    public final ChargingArea charging = new ChargingArea(this);
    public final HistoryArea history = new HistoryArea(this);
    public final BeaconArea beacons = new BeaconArea(this);
    private final Area[] areas = {account, parking, products, charging, history, beacons};

    /** One area of endpoints (a file of its own). */
    interface Area {
        /** The answer, or null when this area does not serve the call. */
        JsonObject route(Call call) throws Failure;

        /** Adds this area's services to a user's client services (the account answer). */
        default void addClientServices(User user, JsonObject clientServices) {
        }
    }

    /** One request as the areas see it. */
    final class Call {
        final String method;
        final String path;
        final Map<String, String> query;
        final JsonObject body;
        /** "http://host:port" as the client addressed this server. */
        final String base;
        private final HttpExchange exchange;

        Call(String method, String path, Map<String, String> query, JsonObject body, String base, HttpExchange exchange) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.base = base;
            this.exchange = exchange;
        }

        boolean get(String path) {
            return "GET".equals(method) && this.path.equals(path);
        }

        boolean post(String path) {
            return "POST".equals(method) && this.path.equals(path);
        }

        /** The user of the X-Token header (HTTP 401 without one). */
        User user() {
            return BackendServer.this.user(exchange);
        }
    }

    static final class User {
        long id;
        String phone;
        String token;
        String refreshToken;
        JsonArray registration; // null until registered
        final Map<String, String> profile = new HashMap<>();
        final Map<String, JsonObject> paymentOptions = new LinkedHashMap<>();
        String defaultReferenceId;
    }

    private static final class CardSession {
        long userId;
        String methodId;
        String cardRef;
        String caption;
        String expiryDate;
    }

    /** Thrown by a handler to answer with a FAILURE result. */
    static final class Failure extends Exception {
        final String errorCode;

        Failure(String errorCode, String message) {
            super(message);
            this.errorCode = errorCode;
        }
    }

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public static void main(String[] args) throws Exception {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("STANDIN listening on " + backend.getBaseUrl());
        new CountDownLatch(1).await();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The code last sent to this phone number and not yet used (for tests; runs print it to stdout). */
    public synchronized String pendingCode(String phoneNumber) {
        return codesByPhone.get(normalizePhone(phoneNumber));
    }

    /** The value of a field the user registered with; null before registration (for tests). */
    public synchronized String registeredValue(String phoneNumber, String name) {
        User user = usersByPhone.get(normalizePhone(phoneNumber));
        return user == null || user.registration == null ? null : fieldValue(user.registration, name);
    }

    // ---------------------------------------------------------------- dispatch

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String method = exchange.getRequestMethod();
            String base = "http://" + (exchange.getRequestHeaders().getFirst("Host") != null
                    ? exchange.getRequestHeaders().getFirst("Host") : "127.0.0.1:" + getPort());

            if (path.equals("challenge") || path.equals("terms") || path.startsWith("help/") || path.startsWith("cardpage/")) {
                sendHtml(exchange, 200, page(path, query));
                return;
            }
            JsonObject body = "POST".equals(method) ? readJson(exchange) : new JsonObject();
            JsonObject answer;
            try {
                answer = route(exchange, method, path, query, body, base);
            } catch (Failure e) {
                answer = failure(e.errorCode, e.getMessage());
            }
            if (answer == null) {
                sendJson(exchange, 404, failure("NOT_FOUND", "No such endpoint: " + method + " " + path));
                return;
            }
            if (!answer.has("resultCode")) {
                answer.addProperty("resultCode", "SUCCESS");
            }
            sendJson(exchange, 200, answer);
        } catch (Unauthorized e) {
            sendJson(exchange, 401, failure("UNAUTHORIZED", "Missing or unknown X-Token"));
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(exchange, 500, failure("INTERNAL_ERROR", String.valueOf(e)));
        }
    }

    private static final class Unauthorized extends RuntimeException {
    }

    /** Null = unknown endpoint. */
    private JsonObject route(HttpExchange exchange, String method, String path, Map<String, String> query,
                             JsonObject body, String base) throws Failure {
        boolean get = "GET".equals(method);
        boolean post = "POST".equals(method);
        Call call = new Call(method, path, query, body, base, exchange);
        for (Area area : areas) {
            JsonObject answer = area.route(call);
            if (answer != null) {
                return answer;
            }
        }
        if (get && path.equals("client/challenge")) {
            JsonObject answer = new JsonObject();
            answer.addProperty("url", base + "/challenge");
            return answer;
        }
        if (post && path.equals("client/suc-request")) {
            return requestCode(body);
        }
        if (post && path.equals("client/suc-verify")) {
            return verifyCode(body);
        }
        if (post && path.equals("client/reauth")) {
            return reauth(body);
        }
        if (get && path.equals("client/account")) {
            return account(user(exchange), false);
        }
        if (post && path.equals("client/register")) {
            return register(user(exchange), body);
        }
        if (post && path.equals("client/feedback")) {
            return feedback(body);
        }
        if (get && path.equals("user/profile")) {
            return profile(user(exchange));
        }
        if (post && path.equals("user/profile")) {
            return updateProfile(user(exchange), body);
        }
        if (get && path.equals("pay/options")) {
            return paymentOptions(user(exchange));
        }
        if (post && path.equals("pay/delete")) {
            User user = user(exchange);
            String referenceId = option(user, body).get("referenceId").getAsString();
            user.paymentOptions.remove(referenceId);
            if (referenceId.equals(user.defaultReferenceId)) {
                user.defaultReferenceId = user.paymentOptions.isEmpty() ? null : user.paymentOptions.keySet().iterator().next();
            }
            return new JsonObject();
        }
        if (post && path.equals("pay/setdefault")) {
            User user = user(exchange);
            user.defaultReferenceId = option(user, body).get("referenceId").getAsString();
            return paymentOptions(user);
        }
        if (post && path.equals("pay/label")) {
            User user = user(exchange);
            JsonObject note = option(user, body).getAsJsonObject("userNote");
            String text = string(body, "userNote");
            note.addProperty("text", text == null || text.trim().isEmpty() ? null : text.trim());
            return paymentOptions(user);
        }
        if (get && path.startsWith("pay/init/")) {
            return initPayment(user(exchange), path.substring("pay/init/".length()), base);
        }
        if (get && path.startsWith("pay/final/")) {
            return finalizePayment(user(exchange), path.substring("pay/final/".length()), query);
        }
        return null;
    }

    // ---------------------------------------------------------------- login and account

    private JsonObject requestCode(JsonObject body) throws Failure {
        String phone = normalizePhone(string(body, "phoneNumber"));
        if (phone == null) {
            throw new Failure("INVALID_PHONE_NUMBER", "Enter a valid phone number.");
        }
        String challengeResponse = string(body, "challengeResponse");
        if (challengeResponse != null && challenges.remove(challengeResponse) == null) {
            throw new Failure("INVALID_CHALLENGE_RESPONSE", "The challenge was not answered. Please try again.");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        codesByPhone.put(phone, code);
        System.out.println("STANDIN code for " + phone + ": " + code);
        JsonObject answer = new JsonObject();
        // The demo phone number is served by the demo backend from the code check on.
        answer.addProperty("switchToDemo", account.isDemoPhone(phone));
        return answer;
    }

    private JsonObject verifyCode(JsonObject body) throws Failure {
        String phone = normalizePhone(string(body, "phoneNumber"));
        String code = string(body, "code");
        String expected = phone == null ? null : codesByPhone.get(phone);
        if (expected == null || code == null || !expected.equals(code.trim())) {
            throw new Failure("INVALID_CODE", "The code is wrong or has expired. Request a new code.");
        }
        codesByPhone.remove(phone);
        User user = usersByPhone.get(phone);
        if (user == null) {
            user = new User();
            user.id = nextUserId++;
            user.phone = phone;
            usersByPhone.put(phone, user);
        }
        issueTokens(user);
        return account(user, true);
    }

    private JsonObject reauth(JsonObject body) throws Failure {
        User user = usersByRefreshToken.get(String.valueOf(string(body, "refreshToken")));
        if (user == null) {
            throw new Failure("SESSION_NOT_FOUND", "Your session has ended. Please log in again.");
        }
        usersByToken.remove(user.token);
        user.token = randomToken();
        usersByToken.put(user.token, user);
        JsonObject answer = new JsonObject();
        answer.addProperty("token", user.token);
        return answer;
    }

    private JsonObject register(User user, JsonObject body) throws Failure {
        if (user.registration != null) {
            throw new Failure("PARKING_ACCOUNT_ALREADY_EXISTS", "This phone number already has a parking account.");
        }
        JsonArray fields = fields(body);
        for (JsonElement definition : registerFields()) {
            JsonObject field = definition.getAsJsonObject();
            if (field.get("required").getAsBoolean() && fieldValue(fields, field.get("name").getAsString()) == null) {
                throw new Failure("MISSING_FIELD", field.get("caption").getAsString() + " is required.");
            }
        }
        user.registration = fields;
        return new JsonObject();
    }

    /**
     * The account answer (TAccountStatusResponse; with tokens: TClientVerificationResponse). The JSON shape
     * of a parking service and its client services is kept in this one method.
     */
    private JsonObject account(User user, boolean withTokens) {
        JsonObject answer = new JsonObject();
        if (withTokens) {
            answer.addProperty("userId", user.id);
            answer.addProperty("token", user.token);
            answer.addProperty("refreshToken", user.refreshToken);
        }
        // A user without a parking account yet has no active service: the app then offers the register form.
        answer.addProperty("activeParkingServiceId", user.registration == null ? null : SERVICE_ID);
        answer.addProperty("regNo", user.registration == null ? null : fieldValue(user.registration, "regNo"));

        JsonObject paymentMethod = new JsonObject();
        paymentMethod.addProperty("methodId", CARD_METHOD);
        paymentMethod.addProperty("category", "PAYMENT_CARD");
        paymentMethod.addProperty("methodName", "Payment card");
        paymentMethod.addProperty("sourceName", CARD_PROVIDER);
        paymentMethod.addProperty("allowMultiple", true);
        JsonArray paymentMethods = new JsonArray();
        paymentMethods.add(paymentMethod);
        JsonObject pay = new JsonObject();
        pay.add("paymentMethods", paymentMethods);

        JsonObject clientServices = new JsonObject();
        clientServices.add("pay", pay);
        // Parking and charging (ParkingArea, ChargingArea); the areas add their services below.
        clientServices.addProperty("parkingFeature", true);
        clientServices.addProperty("chargingFeature", true);
        clientServices.addProperty("automaticReceiptFeature", false);
        JsonObject terms = new JsonObject();
        terms.addProperty("termsUrl", "terms");
        clientServices.add("terms", terms);
        JsonArray customMenuItems = new JsonArray();
        for (String[] helpPage : HELP_PAGES) {
            JsonObject item = new JsonObject();
            item.addProperty("text", helpPage[1]);
            item.addProperty("url", getBaseUrl() + "/" + helpPage[0]);
            customMenuItems.add(item);
        }
        JsonObject customMenu = new JsonObject();
        customMenu.add("items", customMenuItems);
        clientServices.add("customMenu", customMenu);
        if (user.registration == null) {
            JsonObject register = new JsonObject();
            register.addProperty("title", "Create your parking account");
            register.addProperty("description", "Tell us which vehicle you park.");
            register.add("fields", registerFields());
            clientServices.add("register", register);
        } else {
            clientServices.add("profile", profile(user));
        }
        JsonObject feedback = new JsonObject();
        feedback.addProperty("title", "Send feedback");
        feedback.addProperty("description", "Tell us what works and what does not.");
        JsonArray feedbackFields = new JsonArray();
        feedbackFields.add(formField("email", "Your e-mail", "EMAIL", false));
        feedbackFields.add(formField("message", "Message", "MULTILINE", true));
        feedback.add("fields", feedbackFields);
        clientServices.add("feedback", feedback);

        for (Area area : areas) {
            area.addClientServices(user, clientServices);
        }
        JsonObject service = new JsonObject();
        service.addProperty("id", SERVICE_ID);
        service.addProperty("name", "Lund");
        service.addProperty("displayName", "Lund");
        service.add("clientServices", clientServices);
        JsonArray services = new JsonArray();
        services.add(service);
        answer.add("parkingServices", services);
        return answer;
    }

    private static JsonArray registerFields() {
        JsonArray fields = new JsonArray();
        fields.add(formField("regNo", "Registration number", "PLATENO", true));
        fields.add(formField("email", "E-mail for receipts", "EMAIL", false));
        return fields;
    }

    /** POST client/feedback: a message is required; the answer says where a reply goes. */
    private static JsonObject feedback(JsonObject body) throws Failure {
        JsonArray fields = fields(body);
        if (fieldValue(fields, "message") == null) {
            throw new Failure("MISSING_FIELD", "Message is required.");
        }
        String email = fieldValue(fields, "email");
        JsonObject answer = new JsonObject();
        answer.addProperty("responseMessage", email == null ? "Thank you for your feedback."
                : "Thank you for your feedback. We will answer you at " + email + ".");
        return answer;
    }

    /** The profile form (GET user/profile and the account's profile service): the user's values in its fields. */
    private JsonObject profile(User user) {
        JsonArray fields = new JsonArray();
        fields.add(formField("name", "Name", "TEXT", false));
        JsonObject zone = formField("zone", "Resident zone", "TEXT", true);
        JsonArray options = new JsonArray();
        for (String[] option : new String[][]{{"A", "Zone A - Centre"}, {"B", "Zone B - Harbour"}}) {
            JsonObject o = new JsonObject();
            o.addProperty("value", option[0]);
            o.addProperty("text", option[1]);
            options.add(o);
        }
        zone.add("options", options);
        fields.add(zone);
        fields.add(formField("birthDate", "Date of birth", "DATE", false));
        for (JsonElement field : fields) {
            field.getAsJsonObject().addProperty("value", user.profile.get(string(field.getAsJsonObject(), "name")));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("title", "Your profile");
        answer.add("fields", fields);
        return answer;
    }

    private JsonObject updateProfile(User user, JsonObject body) throws Failure {
        JsonArray values = fields(body);
        Map<String, String> updated = new HashMap<>();
        for (JsonElement definition : profile(user).getAsJsonArray("fields")) {
            JsonObject field = definition.getAsJsonObject();
            String name = field.get("name").getAsString();
            String value = fieldValue(values, name);
            if (value == null && field.get("required").getAsBoolean()) {
                throw new Failure("MISSING_FIELD", field.get("caption").getAsString() + " is required.");
            }
            boolean known = value == null || !field.has("options");
            for (JsonElement option : field.has("options") ? field.getAsJsonArray("options") : new JsonArray()) {
                known = known || value.equals(string(option.getAsJsonObject(), "value"));
            }
            if (!known) {
                throw new Failure("INVALID_FIELD", field.get("caption").getAsString() + " has no option " + value + ".");
            }
            updated.put(name, value);
        }
        user.profile.clear();
        user.profile.putAll(updated);
        return new JsonObject();
    }

    static JsonObject formField(String name, String caption, String type, boolean required) {
        JsonObject field = new JsonObject();
        field.addProperty("name", name);
        field.addProperty("caption", caption);
        field.addProperty("type", type);
        field.addProperty("required", required);
        field.addProperty("editable", true);
        return field;
    }

    // ---------------------------------------------------------------- payment options

    private JsonObject paymentOptions(User user) {
        JsonArray options = new JsonArray();
        for (JsonObject option : user.paymentOptions.values()) {
            JsonObject copy = option.deepCopy();
            JsonObject defaultOption = new JsonObject();
            defaultOption.addProperty("isDefault", option.get("referenceId").getAsString().equals(user.defaultReferenceId));
            defaultOption.addProperty("canBeSetAsDefault", true);
            copy.add("defaultPaymentOption", defaultOption);
            options.add(copy);
        }
        JsonObject answer = new JsonObject();
        answer.add("paymentOptions", options);
        return answer;
    }

    private JsonObject option(User user, JsonObject body) throws Failure {
        JsonObject option = user.paymentOptions.get(String.valueOf(string(body, "referenceId")));
        if (option == null) {
            throw new Failure("PAYMENT_OPTION_NOT_FOUND", "This payment option no longer exists.");
        }
        return option;
    }

    private JsonObject initPayment(User user, String methodId, String base) throws Failure {
        if (!CARD_METHOD.equals(methodId)) {
            throw new Failure("UNKNOWN_PAYMENT_METHOD", "This payment method is not available.");
        }
        String sessionId = randomToken();
        CardSession session = new CardSession();
        session.userId = user.id;
        session.methodId = methodId;
        cardSessions.put(sessionId, session);
        JsonObject answer = new JsonObject();
        answer.addProperty("redirectUrl", base + "/cardpage/" + methodId + "?session=" + sessionId);
        return answer;
    }

    private JsonObject finalizePayment(User user, String methodId, Map<String, String> query) throws Failure {
        CardSession session = cardSessions.get(String.valueOf(query.get("session")));
        if (session == null || session.userId != user.id || !session.methodId.equals(methodId)
                || session.cardRef == null || !session.cardRef.equals(query.get("cardRef"))) {
            throw new Failure("INVALID_PAYMENT_SESSION", "The card was not registered. Please try again.");
        }
        cardSessions.remove(query.get("session"));
        JsonObject note = new JsonObject();
        note.add("text", JsonNull.INSTANCE);
        note.addProperty("editable", true);
        JsonObject option = new JsonObject();
        option.addProperty("referenceId", session.cardRef);
        option.addProperty("sourceName", CARD_PROVIDER);
        option.addProperty("caption", session.caption);
        option.addProperty("expiryDate", session.expiryDate);
        option.addProperty("deletable", true);
        option.addProperty("category", "PAYMENT_CARD");
        option.add("userNote", note);
        user.paymentOptions.put(session.cardRef, option);
        if (user.defaultReferenceId == null) {
            user.defaultReferenceId = session.cardRef;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("referenceId", session.cardRef);
        answer.addProperty("caption", session.caption);
        return answer;
    }

    /** HTML pages: the login challenge, the terms, and the stand-in card provider's form. */
    private String page(String path, Map<String, String> query) {
        if (path.equals("challenge")) {
            String token = randomToken();
            challenges.put(token, true);
            return html("Are you a person?", "<p><a href=\"parko://challenge?challengeResponse=" + token
                    + "\">Yes, continue</a></p>");
        }
        if (path.equals("terms")) {
            return html("Terms of use", "<p>Parking is paid per started minute with the payment option you choose. "
                    + "You can delete your account at any time from the privacy page.</p>");
        }
        for (String[] helpPage : HELP_PAGES) {
            if (path.equals(helpPage[0])) {
                return html(helpPage[1], helpPage[2]);
            }
        }
        if (path.startsWith("help/")) {
            return html("Help", "<p>There is no such help page.</p>");
        }
        String sessionId = query.get("session");
        CardSession session = sessionId == null ? null : cardSessions.get(sessionId);
        if (session == null) {
            return html("Card registration", "<p>This card registration has expired. Go back and try again.</p>");
        }
        if (!path.endsWith("/submit")) {
            return cardForm(sessionId, session, null);
        }
        String number = String.valueOf(query.get("number")).replaceAll("[\\s-]", "");
        YearMonth expiry = parseExpiry(query.get("expiry"));
        if (!number.matches("\\d{12,19}") || !luhnValid(number)) {
            return cardForm(sessionId, session, "The card number is not valid.");
        }
        if (expiry == null || expiry.isBefore(YearMonth.now())) {
            return cardForm(sessionId, session, "Enter a valid expiry date (MM/YY).");
        }
        session.cardRef = "card-" + randomToken().substring(0, 12);
        session.caption = "************" + number.substring(number.length() - 4);
        session.expiryDate = expiry.atEndOfMonth().toString();
        String back = "parko://payment?session=" + sessionId + "&cardRef=" + session.cardRef;
        return html("Card registered", "<p>Your card was registered.</p><p><a id=\"back\" href=\"" + back
                + "\">Return to the app</a></p><script>location.href=document.getElementById('back').href;</script>");
    }

    private static String cardForm(String sessionId, CardSession session, String error) {
        return html(CARD_PROVIDER, (error == null ? "" : "<p style=\"color:#b00020\">" + error + "</p>")
                + "<form method=\"get\" action=\"/cardpage/" + session.methodId + "/submit\">"
                + "<input type=\"hidden\" name=\"session\" value=\"" + sessionId + "\">"
                + "<p><label>Card number<br><input name=\"number\" inputmode=\"numeric\" autocomplete=\"cc-number\"></label></p>"
                + "<p><label>Expiry (MM/YY)<br><input name=\"expiry\" autocomplete=\"cc-exp\"></label></p>"
                + "<p><button type=\"submit\">Add card</button></p></form>");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width, initial-scale=1\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    // ---------------------------------------------------------------- helpers

    private User user(HttpExchange exchange) {
        String token = exchange.getRequestHeaders().getFirst("X-Token");
        User user = token == null ? null : usersByToken.get(token);
        if (user == null) {
            throw new Unauthorized();
        }
        return user;
    }

    private void issueTokens(User user) {
        usersByToken.remove(user.token);
        usersByRefreshToken.remove(user.refreshToken);
        user.token = randomToken();
        user.refreshToken = randomToken();
        usersByToken.put(user.token, user);
        usersByRefreshToken.put(user.refreshToken, user);
    }

    /** Ends the user's session: its token and refresh token are no longer known (the next call answers 401). */
    void endSession(User user) {
        usersByToken.remove(user.token);
        usersByRefreshToken.remove(user.refreshToken);
        user.token = null;
        user.refreshToken = null;
    }

    /** The id of the user of this phone number; null when none logged in with it. */
    Long userId(String phoneNumber) {
        User user = usersByPhone.get(normalizePhone(phoneNumber));
        return user == null ? null : user.id;
    }

    String randomToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** Digits with an optional leading "+", at least 6 digits; null otherwise. */
    private static String normalizePhone(String phone) {
        if (phone == null) {
            return null;
        }
        String cleaned = phone.replaceAll("[\\s()-]", "");
        return cleaned.matches("\\+?\\d{6,15}") ? cleaned : null;
    }

    private static boolean luhnValid(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    private static YearMonth parseExpiry(String expiry) {
        if (expiry == null || !expiry.trim().matches("(0[1-9]|1[0-2])/\\d{2}")) {
            return null;
        }
        String[] parts = expiry.trim().split("/");
        return YearMonth.of(2000 + Integer.parseInt(parts[1]), Integer.parseInt(parts[0]));
    }

    static String fieldValue(JsonArray fields, String name) {
        for (JsonElement element : fields) {
            if (element.isJsonObject() && name.equals(string(element.getAsJsonObject(), "name"))) {
                String value = string(element.getAsJsonObject(), "value");
                return value == null || value.trim().isEmpty() ? null : value.trim();
            }
        }
        return null;
    }

    /** The "fields" array of a posted form (empty when absent). */
    static JsonArray fields(JsonObject body) {
        return body.has("fields") && body.get("fields").isJsonArray() ? body.getAsJsonArray("fields") : new JsonArray();
    }

    static String string(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() || !element.isJsonPrimitive() ? null : element.getAsString();
    }

    static JsonObject failure(String errorCode, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("resultCode", "FAILURE");
        answer.addProperty("errorCode", errorCode);
        answer.addProperty("errorMessage", message);
        return answer;
    }

    private static JsonObject readJson(HttpExchange exchange) throws IOException {
        String text;
        try (InputStream in = exchange.getRequestBody()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
        if (text.isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            query.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return query;
    }

    private static void sendJson(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", answer.toString());
    }

    private static void sendHtml(HttpExchange exchange, int status, String html) throws IOException {
        send(exchange, status, "text/html; charset=utf-8", html);
    }

    private static void send(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
