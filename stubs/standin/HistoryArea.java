// Part of the stand-in backend (see BackendServer): Order history, receipts, notes, user settings, service messages (billboard).
// POST order/history {cursor} -> a page of the user's orders (what recordOrder recorded: parkings, purchases, charges),
// newest first, PAGE_SIZE a page, and the cursor of the next page (null on the last one); GET order/payment?itemId=
// -> the payment receipt (FAILURE HISTORY_ITEM_NOT_PAID for an unpaid order); POST order/receipt {itemId,
// emailReceiver} records a receipt e-mail; POST order/note {itemId, userNote} sets the user's note;
// GET/POST user/profile/settings {userProfile: {receiptEmail, purchaseReceiptEnabled}} (automatic receipts: each paid
// order recorded later is e-mailed to the receipt address). Billboard host: GET api/public/billboard/messages ->
// the messages publishMessage published (levels, pinning, action) and withdrawMessage did not withdraw.
// Client services: "automaticReceiptFeature".
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class HistoryArea implements BackendServer.Area {
    static final int PAGE_SIZE = 10;
    private static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";
    private static final String COMPANY = "Lund Parking AB";
    private static final String ORG_NO = "556677-8899";

    private final BackendServer server;
    private final Map<BackendServer.User, List<Order>> ordersByUser = new LinkedHashMap<>();
    private final Map<BackendServer.User, JsonObject> settingsByUser = new LinkedHashMap<>();
    private final Map<String, JsonObject> messages = new LinkedHashMap<>();
    private final Map<String, BackendServer.User> usersByPhone = new LinkedHashMap<>();
    private int nextOrder = 1;
    private int nextMessage = 1;

    HistoryArea(BackendServer server) {
        this.server = server;
    }

    private static final class Order {
        String id;
        String category;
        String name;
        String description;
        int priceCents;
        boolean paid;
        String paymentOptionName;
        long acquiredMs;
        long startMs;
        long endMs;
        String note;
        String userNote;
        final List<String> receiptEmails = new ArrayList<>();
    }

    @Override
    public JsonObject route(BackendServer.Call call) throws BackendServer.Failure {
        if (call.get("api/public/billboard/messages")) {
            // The billboard (Jumbotron) host, reached through -Daquarius.hostMap; public.
            JsonArray list = new JsonArray();
            messages.values().forEach(message -> list.add(message.deepCopy()));
            JsonObject answer = new JsonObject();
            answer.add("messages", list);
            return answer;
        }
        if (call.post("order/history")) {
            return page(orders(call.user()), BackendServer.string(call.body, "cursor"));
        }
        if (call.get("order/payment")) {
            Order order = order(call.user(), call.query.get("itemId"));
            if (!order.paid) {
                throw new BackendServer.Failure("HISTORY_ITEM_NOT_PAID", "This order is not paid yet.");
            }
            JsonObject receipt = new JsonObject();
            receipt.addProperty("itemId", order.id);
            receipt.addProperty("paymentOptionName", order.paymentOptionName);
            receipt.addProperty("paidAt", time(order.endMs != 0 ? order.endMs : order.acquiredMs));
            receipt.addProperty("companyName", COMPANY);
            receipt.addProperty("orgNo", ORG_NO);
            JsonObject answer = new JsonObject();
            answer.add("receipt", receipt);
            return answer;
        }
        if (call.post("order/receipt")) {
            Order order = order(call.user(), BackendServer.string(call.body, "itemId"));
            String email = BackendServer.string(call.body, "emailReceiver");
            if (email == null || !email.trim().matches(EMAIL)) {
                throw new BackendServer.Failure("INVALID_EMAIL", "Enter a valid e-mail address.");
            }
            if (!order.paid) {
                throw new BackendServer.Failure("HISTORY_ITEM_NOT_PAID", "This order is not paid yet.");
            }
            order.receiptEmails.add(email.trim());
            return new JsonObject();
        }
        if (call.post("order/note")) {
            Order order = order(call.user(), BackendServer.string(call.body, "itemId"));
            String text = BackendServer.string(call.body, "userNote");
            order.userNote = text == null || text.trim().isEmpty() ? null : text.trim();
            return new JsonObject();
        }
        if (call.get("user/profile/settings")) {
            JsonObject answer = new JsonObject();
            answer.add("userProfile", settings(call.user()).deepCopy());
            return answer;
        }
        if (call.post("user/profile/settings")) {
            JsonObject settings = settings(call.user());
            JsonObject update = call.body.has("userProfile") && call.body.get("userProfile").isJsonObject()
                    ? call.body.getAsJsonObject("userProfile") : new JsonObject();
            String email = BackendServer.string(update, "receiptEmail");
            if (email != null && !email.trim().isEmpty() && !email.trim().matches(EMAIL)) {
                throw new BackendServer.Failure("INVALID_EMAIL", "Enter a valid e-mail address.");
            }
            if (update.has("receiptEmail")) {
                settings.addProperty("receiptEmail", email == null || email.trim().isEmpty() ? null : email.trim());
            }
            if (update.has("purchaseReceiptEnabled") && !update.get("purchaseReceiptEnabled").isJsonNull()) {
                settings.addProperty("purchaseReceiptEnabled", update.get("purchaseReceiptEnabled").getAsBoolean());
            }
            return new JsonObject();
        }
        return null;
    }

    @Override
    public void addClientServices(BackendServer.User user, JsonObject clientServices) {
        usersByPhone.put(user.phone, user);
        clientServices.addProperty("automaticReceiptFeature", true);
    }

    /**
     * Records an order that the other areas bought or parked for the user (the order history's source).
     * Prices in cents; times in ms since the epoch (endMs 0 = none).
     */
    public void recordOrder(BackendServer.User user, String category, String name, String description, int priceCents,
                            boolean paid, long startMs, long endMs) {
        synchronized (server) {
            Order order = new Order();
            order.id = "order-" + nextOrder++;
            order.category = category;
            order.name = name;
            order.description = description;
            order.priceCents = priceCents;
            order.paid = paid;
            long now = System.currentTimeMillis();
            order.acquiredMs = startMs > 0 ? Math.min(startMs, now) : now;
            order.startMs = startMs;
            order.endMs = endMs;
            if (paid) {
                JsonObject option = user.defaultReferenceId == null ? null : user.paymentOptions.get(user.defaultReferenceId);
                order.paymentOptionName = option == null ? "Payment card" : BackendServer.string(option, "caption");
            } else {
                order.note = "Not paid yet: the amount is due.";
            }
            orders(user).add(order);
            JsonObject settings = settings(user);
            String email = BackendServer.string(settings, "receiptEmail");
            if (paid && email != null && "true".equals(BackendServer.string(settings, "purchaseReceiptEnabled"))) {
                order.receiptEmails.add(email);
            }
        }
    }

    /** recordOrder for the user of this phone number, who has logged in (for tests: orders of earlier days). */
    public void recordOrder(String phone, String category, String name, String description, int priceCents,
                            boolean paid, long startMs, long endMs) {
        synchronized (server) {
            recordOrder(usersByPhone.get(phone), category, name, description, priceCents, paid, startMs, endMs);
        }
    }

    /**
     * Publishes a service message on the billboard; type AD, CRITICAL, IMPORTANT or INFORMATION. Returns its id.
     */
    public String publishMessage(String type, String subject, String text, boolean pinned, String actionUrl,
                                 String actionText) {
        synchronized (server) {
            String now = time(System.currentTimeMillis());
            JsonObject message = new JsonObject();
            message.addProperty("id", "message-" + nextMessage++);
            message.addProperty("subject", subject);
            message.addProperty("text", text);
            message.addProperty("createdAt", now);
            message.addProperty("updatedAt", now);
            message.addProperty("pinned", pinned);
            message.addProperty("type", type);
            message.addProperty("category", "SERVICE");
            message.addProperty("actionUrl", actionUrl);
            message.addProperty("actionText", actionText);
            messages.put(message.get("id").getAsString(), message);
            return message.get("id").getAsString();
        }
    }

    /** Takes a message off the billboard. */
    public void withdrawMessage(String id) {
        synchronized (server) {
            messages.remove(id);
        }
    }

    /** The receipt e-mails sent for a user's orders: "orderName -> address" (for tests). */
    public List<String> sentReceipts(String phone) {
        synchronized (server) {
            List<String> sent = new ArrayList<>();
            for (Map.Entry<BackendServer.User, List<Order>> entry : ordersByUser.entrySet()) {
                if (entry.getKey().phone.equals(phone)) {
                    entry.getValue().forEach(order -> order.receiptEmails.forEach(email -> sent.add(order.name + " -> " + email)));
                }
            }
            return sent;
        }
    }

    /** The user's note on the order of this name (for tests). */
    public String userNote(String phone, String orderName) {
        synchronized (server) {
            for (Map.Entry<BackendServer.User, List<Order>> entry : ordersByUser.entrySet()) {
                for (Order order : entry.getKey().phone.equals(phone) ? entry.getValue() : new ArrayList<Order>()) {
                    if (order.name.equals(orderName)) {
                        return order.userNote;
                    }
                }
            }
            return null;
        }
    }

    /** The user's receipt settings as the server holds them (for tests). */
    public String settings(String phone) {
        synchronized (server) {
            for (Map.Entry<BackendServer.User, JsonObject> entry : settingsByUser.entrySet()) {
                if (entry.getKey().phone.equals(phone)) {
                    return entry.getValue().toString();
                }
            }
            return null;
        }
    }

    // ---------------------------------------------------------------- helpers

    private List<Order> orders(BackendServer.User user) {
        return ordersByUser.computeIfAbsent(user, u -> new ArrayList<>());
    }

    private JsonObject settings(BackendServer.User user) {
        return settingsByUser.computeIfAbsent(user, u -> {
            JsonObject settings = new JsonObject();
            settings.add("receiptEmail", null);
            settings.addProperty("purchaseReceiptEnabled", false);
            return settings;
        });
    }

    private Order order(BackendServer.User user, String itemId) throws BackendServer.Failure {
        for (Order order : orders(user)) {
            if (order.id.equals(itemId)) {
                return order;
            }
        }
        throw new BackendServer.Failure("ORDER_NOT_FOUND", "This order is not in your history.");
    }

    /** Newest first; the cursor is the id of the last order of the previous page. */
    private JsonObject page(List<Order> orders, String cursor) throws BackendServer.Failure {
        List<Order> sorted = new ArrayList<>(orders);
        sorted.sort((a, b) -> a.acquiredMs != b.acquiredMs ? Long.compare(b.acquiredMs, a.acquiredMs)
                : Integer.compare(orders.indexOf(b), orders.indexOf(a)));
        int from = 0;
        if (cursor != null) {
            from = -1;
            for (int i = 0; i < sorted.size(); i++) {
                if (sorted.get(i).id.equals(cursor)) {
                    from = i + 1;
                }
            }
            if (from < 0) {
                throw new BackendServer.Failure("INVALID_CURSOR", "The history has changed. Pull to refresh.");
            }
        }
        int to = Math.min(sorted.size(), from + PAGE_SIZE);
        JsonArray items = new JsonArray();
        for (Order order : sorted.subList(from, to)) {
            items.add(item(order));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("cursor", to < sorted.size() ? sorted.get(to - 1).id : null);
        answer.add("items", items);
        return answer;
    }

    private static JsonObject item(Order order) {
        JsonObject category = new JsonObject();
        String type = categoryType(order.category);
        category.addProperty("name", type.equals("UNKNOWN") ? order.category
                : type.substring(0, 1) + type.substring(1).toLowerCase(Locale.ROOT).replace('_', ' '));
        category.addProperty("type", type);
        JsonObject item = new JsonObject();
        item.addProperty("id", order.id);
        item.addProperty("aquiredAt", time(order.acquiredMs));
        item.addProperty("startTime", order.startMs == 0 ? null : time(order.startMs));
        item.addProperty("endTime", order.endMs == 0 ? null : time(order.endMs));
        item.addProperty("name", order.name);
        item.addProperty("description", order.description);
        item.addProperty("price", order.priceCents / 100.0);
        // Prices include 25 % VAT.
        item.addProperty("vat", Math.round(order.priceCents * 0.2) / 100.0);
        item.addProperty("paymentStatus", order.paid ? "PAID" : "NOT_PAID");
        if (order.paid) {
            JsonObject payment = new JsonObject();
            payment.addProperty("type", order.paymentOptionName);
            payment.addProperty("paidAt", time(order.endMs != 0 ? order.endMs : order.acquiredMs));
            item.add("payment", payment);
        }
        item.add("permitCategory", category);
        item.addProperty("note", order.note);
        JsonObject note = new JsonObject();
        note.addProperty("text", order.userNote);
        note.addProperty("editable", true);
        item.add("userNote", note);
        return item;
    }

    private static String categoryType(String category) {
        for (String type : new String[]{"STUDDED_TIRES_TICKET", "AUTOPARK", "CRAFTSMAN_PERMIT", "RESIDENT_PERMIT",
                "COMPANY_PERMIT", "PERMIT", "PARKING", "CHARGING", "BIKE_PARKING", "BOAT_PARKING"}) {
            if (type.equalsIgnoreCase(category)) {
                return type;
            }
        }
        return "UNKNOWN";
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(ms));
    }
}
