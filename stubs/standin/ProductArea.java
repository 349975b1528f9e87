// Part of the stand-in backend (see BackendServer): Permits and the shop: product groups, pages, variants, orders, permits, facilities, waitlist.
// Client services: "permitProducts", "waitlist", "facilities" (paths below).
// Shop: GET products/shops (the product groups), GET products/pages/{page} (a page: texts, sections of elements with
// the user's availability), GET products/variant?variantId= (a product with that variant; stock for today or the
// first date with stock), POST products/order {productVariantId, formData} (availability for the form's date).
// Orders: POST products/acquire {productVariantId, paymentOptionId, formData} -> a permit charged to that payment
// option (or the default one), one unit of that date's stock taken, the order recorded for the history.
// Permits: POST products/permits (the user's permits), POST products/permits/update {permitId, action, formData,
// gateId, position} (EDIT fields, CANCEL sets the end to now, DELETE removes, UNLOCK opens one of the permit's
// gates), GET products/permits/realtime?permitId= (a message computed from the permit).
// Facilities: GET facilities (with and without locations, their products), GET facilities/layers (one HC layer),
// its image URLs point at facilities/images/... (no image files are served).
// Waitlist: POST waitlist/add {productId, fields}, POST waitlist/remove {productId} (leave or decline),
// POST waitlist/active (the user's reservations). A unit coming back (a cancelled or deleted permit, restock())
// is offered to the first in line for OFFER_HOURS; an offer not taken by then expires and passes on.
// Parking zones: a product names the parking zones (ParkingArea) it covers; a parking there can be moved to the
// user's permit of that product (permitsCovering).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds variants, pages, facilities, permits per user id and waiting lists per variant in memory,
 * all seeded in the constructor, with a clock of local time plus clockOffsetMs that passTime moves
 * on. Stock is counted per date key, NO_DATE for undated variants, and falls back to the variant's
 * defaultStock until it is first changed. Every routed call first expires lapsed offers. Expiry,
 * cancelling a permit, leaving an offered reservation and restock all pass the unit through
 * giveBack, which offers it to the first waiting reservation of an undated variant or otherwise
 * returns it to that date's stock. permitsCovering exposes the user's current permits for a zone
 * so that ParkingArea can move a parking onto one.
 */
public final class ProductArea implements BackendServer.Area {
    static final String VARIANT_PATH = "products/variant";
    static final int OFFER_HOURS = 48;
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String NO_DATE = "";

    private final BackendServer server;
    private final Map<String, Variant> variants = new LinkedHashMap<>();
    private final Map<String, Page> pages = new LinkedHashMap<>();
    private final List<String[]> shops = new ArrayList<>(); // {shopType, startActionText, page}
    private final List<Facility> facilities = new ArrayList<>();
    private final Map<Long, List<PermitRecord>> permitsByUser = new HashMap<>();
    /** Per variant, the reservations in the order they were made. */
    private final Map<String, List<Reservation>> waitlists = new HashMap<>();
    private long nextPermitId = 5001;
    private long clockOffsetMs;
    private int facilityFetches;

    static final class Variant {
        String id, product, productDescription, scope, category, categoryName, acquireText, dateField, page;
        int priceCents, validityDays, defaultStock;
        final Map<String, Integer> stockByDate = new HashMap<>();
        String[][] gates = {};
        /** The parking zones (ParkingArea's zone ids) a permit of this product lets its holder park in. */
        String[] parkingZones = {};
        JsonArray formFields = new JsonArray();
    }

    static final class Page {
        String title, subtitle, description;
        boolean searchable, showMapButton;
        final List<Object[]> sections = new ArrayList<>(); // {title, action, String[] elements: variant ids or "page:<id>"}
    }

    static final class Facility {
        String name, address, description, priceInformation, offerType;
        Double lat, lon;
        int capacity;
        String[] variantIds;
    }

    static final class PermitRecord {
        String id, variantId, date, paymentOptionId, phone;
        long userId;
        LocalDateTime validFrom, expiresAt;
        final Map<String, String> fields = new LinkedHashMap<>();
        final List<String> unlockedGates = new ArrayList<>();
        boolean cancelled;
    }

    static final class Reservation {
        long userId;
        String phone, variantId, state = "WAITING";
        LocalDateTime createdAt, offeredAt, expiresAt;
        final Map<String, String> fields = new LinkedHashMap<>();
    }

    ProductArea(BackendServer server) {
        this.server = server;
        Variant residentA = variant("RES-A", "Resident permit", "Park in your own zone all day.", "Zone A - Centre",
                "RESIDENT_PERMIT", "Resident parking", 60000, 365, 10);
        residentA.formFields.add(BackendServer.formField("regNo", "Registration number", "TEXT", true));
        residentA.parkingZones = new String[]{"101", "102"};
        Variant residentB = variant("RES-B", "Resident permit", "Park in your own zone all day.", "Zone B - Harbour",
                "RESIDENT_PERMIT", "Resident parking", 45000, 365, 0);
        residentB.formFields.add(BackendServer.formField("regNo", "Registration number", "TEXT", true));
        Variant bike = variant("BIKE-M", "Bike hotel", "A locked place for your bike at the station.", "30 days",
                "BIKE_PARKING", "Bike hotel", 15000, 30, 5);
        bike.dateField = "startDate";
        bike.gates = new String[][]{{"G-NORTH", "North entrance"}, {"G-SOUTH", "South entrance"}};
        bike.formFields.add(dateField("startDate", "Start date", 60));
        Variant day = variant("P-DAY", "Day ticket", "Park at the harbour for one day.", "Harbour",
                "PARKING", "Day parking", 9000, 1, 20);
        day.dateField = "date";
        day.formFields.add(dateField("date", "Date", 14));
        day.formFields.add(BackendServer.formField("regNo", "Registration number", "TEXT", true));

        residentA.page = residentB.page = "resident";
        bike.page = "bike";
        day.page = "day-harbour";
        Page resident = page("resident", "Resident parking", "Choose your zone", "A permit for the zone you live in.");
        resident.searchable = true;
        resident.sections.add(new Object[]{null, "SELECT", new String[]{"RES-A", "RES-B"}});
        Page bikePage = page("bike", "Bike hotel", null, "Your bike behind a locked gate.");
        bikePage.showMapButton = true;
        bikePage.sections.add(new Object[]{null, "PURCHASE", new String[]{"BIKE-M"}});
        Page dayPage = page("day", "Day parking", "Where do you park?", null);
        dayPage.sections.add(new Object[]{null, "NEXT_PAGE", new String[]{"page:day-harbour"}});
        Page harbour = page("day-harbour", "Harbour", null, "Tickets for the harbour car park.");
        harbour.sections.add(new Object[]{"Tickets", "PURCHASE", new String[]{"P-DAY"}});
        harbour.sections.add(new Object[]{"Residents", "NEXT_PAGE", new String[]{"page:resident"}});
        shops.add(new String[]{"RESIDENT_PERMIT", "Resident permit", "resident"});
        shops.add(new String[]{"BIKE_PARKING", "Bike hotel", "bike"});
        shops.add(new String[]{"PARKING", "Day ticket", "day"});

        facilities.add(facility("Station bike hotel", "Stationsgatan 1", 55.7056, 13.1870, "BIKE_PARKING", 120, "BIKE-M"));
        facilities.add(facility("Harbour car park", "Hamngatan 4", 55.7100, 13.1800, "PARKING", 300, "P-DAY"));
        facilities.add(facility("Resident garage", "Address given on purchase", null, null, "RESIDENT_PERMIT", 40, "RES-A", "RES-B"));
    }

    private Variant variant(String id, String product, String description, String scope, String category,
                            String categoryName, int priceCents, int validityDays, int stock) {
        Variant v = new Variant();
        v.id = id;
        v.product = product;
        v.productDescription = description;
        v.scope = scope;
        v.category = category;
        v.categoryName = categoryName;
        v.acquireText = "Buy " + product.toLowerCase();
        v.priceCents = priceCents;
        v.validityDays = validityDays;
        v.defaultStock = stock;
        variants.put(id, v);
        return v;
    }

    private static JsonObject dateField(String name, String caption, int daysAhead) {
        JsonObject field = BackendServer.formField(name, caption, "DATE", true);
        // Computed per answer (see variantJson): the first and last date on sale.
        field.addProperty("daysAhead", daysAhead);
        return field;
    }

    private Page page(String id, String title, String subtitle, String description) {
        Page p = new Page();
        p.title = title;
        p.subtitle = subtitle;
        p.description = description;
        pages.put(id, p);
        return p;
    }

    private static Facility facility(String name, String address, Double lat, Double lon, String offerType, int capacity,
                                     String... variantIds) {
        Facility f = new Facility();
        f.name = name;
        f.address = address;
        f.lat = lat;
        f.lon = lon;
        f.offerType = offerType;
        f.capacity = capacity;
        f.description = "Open all day, every day.";
        f.priceInformation = "See the products below.";
        f.variantIds = variantIds;
        return f;
    }

    // ---------------------------------------------------------------- client services

    @Override
    public void addClientServices(BackendServer.User user, JsonObject clientServices) {
        JsonObject products = new JsonObject();
        products.addProperty("pathToPermitShops", "products/shops");
        products.addProperty("pathToProductVariant", VARIANT_PATH);
        products.addProperty("pathToAquirePermit", "products/acquire");
        products.addProperty("pathToMyPermits", "products/permits");
        products.addProperty("pathToUpdatePermit", "products/permits/update");
        products.addProperty("pathToRequestOrder", "products/order");
        products.addProperty("pathToDialogMessage", "products/permits/realtime");
        products.addProperty("locationServiceConfirmation",
                "I allow the app to use my location to open the bike hotel's gates near me.");
        products.addProperty("unlockActionMode", "NEAR_GATE");
        clientServices.add("permitProducts", products);

        JsonObject waitlist = new JsonObject();
        waitlist.addProperty("addReservationServicePath", "waitlist/add");
        waitlist.addProperty("removeReservationServicePath", "waitlist/remove");
        waitlist.addProperty("activeReservationsServicePath", "waitlist/active");
        waitlist.addProperty("waitingListInstructions", "When a place becomes free, the first in line gets an offer for "
                + OFFER_HOURS + " hours.");
        JsonArray fields = new JsonArray();
        fields.add(BackendServer.formField("email", "E-mail for the offer", "EMAIL", true));
        waitlist.add("fields", fields);
        clientServices.add("waitlist", waitlist);

        JsonObject facilitiesService = new JsonObject();
        facilitiesService.addProperty("servicePath", "facilities");
        facilitiesService.addProperty("mapServicePath", "facilities/layers");
        facilitiesService.addProperty("name", "Parking facilities");
        facilitiesService.addProperty("filterFacilitiesFeature", true);
        clientServices.add("facilities", facilitiesService);
    }

    // ---------------------------------------------------------------- dispatch

    @Override
    public JsonObject route(BackendServer.Call call) throws BackendServer.Failure {
        if (!call.path.startsWith("products/") && !call.path.startsWith("facilities") && !call.path.startsWith("waitlist/")) {
            return null;
        }
        BackendServer.User user = call.user();
        expireOffers();
        if (call.get("products/shops")) {
            return shops();
        }
        if (call.get(VARIANT_PATH)) {
            return product(user, variant(call.query.get("variantId")));
        }
        if (call.method.equals("GET") && call.path.startsWith("products/pages/")) {
            return page(user, call.path.substring("products/pages/".length()));
        }
        if (call.post("products/order")) {
            Variant variant = variant(BackendServer.string(call.body, "productVariantId"));
            JsonObject answer = new JsonObject();
            answer.add("availability", availability(user, variant, date(variant, call.body.get("formData"))));
            return answer;
        }
        if (call.post("products/acquire")) {
            return acquire(user, call.body);
        }
        if (call.post("products/permits")) {
            JsonArray permits = new JsonArray();
            for (PermitRecord permit : permits(user)) {
                permits.add(permitJson(permit));
            }
            JsonObject answer = new JsonObject();
            answer.add("permits", permits);
            return answer;
        }
        if (call.post("products/permits/update")) {
            return update(user, call.body);
        }
        if (call.get("products/permits/realtime")) {
            JsonObject answer = new JsonObject();
            answer.add("dialogMessage", realtimeMessage(permit(user, call.query.get("permitId"))));
            return answer;
        }
        if (call.get("facilities")) {
            return facilities(user);
        }
        if (call.get("facilities/layers")) {
            return mapLayers(call.base);
        }
        if (call.post("waitlist/add")) {
            return joinWaitlist(user, call.body);
        }
        if (call.post("waitlist/remove")) {
            Reservation reservation = reservation(user, BackendServer.string(call.body, "productId"));
            if (reservation == null) {
                throw new BackendServer.Failure("RESERVATION_NOT_FOUND", "You are not on this waiting list.");
            }
            waitlists.get(reservation.variantId).remove(reservation);
            if ("OFFERED".equals(reservation.state)) {
                giveBack(variants.get(reservation.variantId), NO_DATE);
            }
            return new JsonObject();
        }
        if (call.post("waitlist/active")) {
            return reservations(user);
        }
        return null;
    }

    // ---------------------------------------------------------------- shop

    private JsonObject shops() {
        JsonArray list = new JsonArray();
        for (String[] shop : shops) {
            JsonObject o = new JsonObject();
            o.addProperty("shopType", shop[0]);
            o.addProperty("startActionText", shop[1]);
            o.addProperty("path", "products/pages/" + shop[2]);
            list.add(o);
        }
        JsonObject answer = new JsonObject();
        answer.add("shops", list);
        return answer;
    }

    private JsonObject page(BackendServer.User user, String id) throws BackendServer.Failure {
        Page page = pages.get(id);
        if (page == null) {
            throw new BackendServer.Failure("PAGE_NOT_FOUND", "This page is no longer available.");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("title", page.title);
        answer.addProperty("subtitle", page.subtitle);
        answer.addProperty("description", page.description);
        answer.addProperty("searchable", page.searchable);
        answer.addProperty("showMapButton", page.showMapButton);
        JsonArray sections = new JsonArray();
        for (Object[] s : page.sections) {
            JsonObject section = new JsonObject();
            section.addProperty("title", (String) s[0]);
            section.addProperty("action", (String) s[1]);
            JsonArray elements = new JsonArray();
            for (String ref : (String[]) s[2]) {
                elements.add(ref.startsWith("page:") ? pageElement(ref.substring(5)) : element(user, variants.get(ref)));
            }
            section.add("elements", elements);
            sections.add(section);
        }
        answer.add("sections", sections);
        return answer;
    }

    private JsonObject pageElement(String id) {
        Page target = pages.get(id);
        JsonObject element = new JsonObject();
        element.addProperty("title", target.title);
        element.addProperty("subtitle", target.subtitle);
        element.addProperty("path", "products/pages/" + id);
        return element;
    }

    /** A variant as a page element: price and the user's availability (today's, or the first date with stock). */
    private JsonObject element(BackendServer.User user, Variant variant) {
        JsonObject element = new JsonObject();
        element.addProperty("title", variant.product + " - " + variant.scope);
        element.addProperty("subtitle", variant.validityDays == 1 ? "1 day" : variant.validityDays + " days");
        element.addProperty("description", variant.productDescription);
        element.addProperty("path", VARIANT_PATH + "?variantId=" + variant.id);
        element.addProperty("priceCents", variant.priceCents);
        element.addProperty("category", variant.category);
        element.add("availability", availability(user, variant, firstDateWithStock(variant)));
        return element;
    }

    private JsonObject product(BackendServer.User user, Variant variant) {
        JsonObject category = new JsonObject();
        category.addProperty("name", variant.categoryName);
        category.addProperty("type", variant.category);
        category.addProperty("startActionText", variant.product);
        category.addProperty("aquireActionText", variant.acquireText);
        JsonObject v = new JsonObject();
        v.addProperty("id", variant.id);
        v.addProperty("scope", variant.scope);
        v.addProperty("priceCents", variant.priceCents);
        v.addProperty("description", variant.productDescription);
        v.add("availability", availability(user, variant, firstDateWithStock(variant)));
        JsonArray fields = new JsonArray();
        for (JsonElement f : variant.formFields) {
            JsonObject field = f.getAsJsonObject().deepCopy();
            if (field.has("daysAhead")) {
                field.addProperty("minimum", today().toString());
                field.addProperty("maximum", today().plusDays(field.remove("daysAhead").getAsInt()).toString());
            }
            fields.add(field);
        }
        v.add("formFields", fields);
        JsonArray variantList = new JsonArray();
        variantList.add(v);
        JsonObject product = new JsonObject();
        product.addProperty("name", variant.product);
        product.addProperty("description", variant.productDescription);
        product.add("variants", variantList);
        JsonObject answer = new JsonObject();
        answer.add("category", category);
        answer.add("product", product);
        return answer;
    }

    private JsonObject availability(BackendServer.User user, Variant variant, String date) {
        int stock = stock(variant, date);
        JsonObject availability = new JsonObject();
        availability.addProperty("inStock", stock > 0);
        availability.addProperty("itemsInStock", stock);
        if (stock == 0 && variant.dateField == null) {
            // Sold out: the waiting list, with the user's place in it if there is one.
            JsonObject waitingList = new JsonObject();
            Reservation reservation = reservation(user, variant.id);
            if (reservation != null && "WAITING".equals(reservation.state)) {
                waitingList.addProperty("position", queueIndex(reservation));
            }
            availability.add("waitingList", waitingList);
        }
        return availability;
    }

    private int stock(Variant variant, String date) {
        return variant.stockByDate.getOrDefault(date == null ? NO_DATE : date, variant.defaultStock);
    }

    private String firstDateWithStock(Variant variant) {
        if (variant.dateField == null) {
            return NO_DATE;
        }
        for (int i = 0; i < 60; i++) {
            String date = today().plusDays(i).toString();
            if (stock(variant, date) > 0) {
                return date;
            }
        }
        return today().toString();
    }

    /** The date the form chose for a dated variant (NO_DATE for the others); null when a dated form has none. */
    private static String date(Variant variant, JsonElement formData) {
        if (variant.dateField == null) {
            return NO_DATE;
        }
        JsonArray fields = formData != null && formData.isJsonArray() ? formData.getAsJsonArray() : new JsonArray();
        return BackendServer.fieldValue(fields, variant.dateField);
    }

    private Variant variant(String id) throws BackendServer.Failure {
        Variant variant = id == null ? null : variants.get(id);
        if (variant == null) {
            throw new BackendServer.Failure("PRODUCT_NOT_FOUND", "This product is no longer sold.");
        }
        return variant;
    }

    // ---------------------------------------------------------------- orders and permits

    private JsonObject acquire(BackendServer.User user, JsonObject body) throws BackendServer.Failure {
        Variant variant = variant(BackendServer.string(body, "productVariantId"));
        JsonArray form = body.has("formData") && body.get("formData").isJsonArray() ? body.getAsJsonArray("formData") : new JsonArray();
        for (JsonElement f : variant.formFields) {
            JsonObject field = f.getAsJsonObject();
            if (field.get("required").getAsBoolean() && BackendServer.fieldValue(form, field.get("name").getAsString()) == null) {
                throw new BackendServer.Failure("MISSING_FIELD", field.get("caption").getAsString() + " is required.");
            }
        }
        String date = date(variant, form);
        LocalDate start;
        try {
            start = date.isEmpty() ? today() : LocalDate.parse(date);
        } catch (java.time.format.DateTimeParseException e) {
            throw new BackendServer.Failure("INVALID_DATE", "Choose a date from the calendar.");
        }
        if (start.isBefore(today())) {
            throw new BackendServer.Failure("INVALID_DATE", "Choose today or a later date.");
        }
        Reservation offer = reservation(user, variant.id);
        boolean offered = offer != null && "OFFERED".equals(offer.state);
        if (!offered && stock(variant, date) <= 0) {
            throw new BackendServer.Failure("SOLD_OUT", variant.product + " (" + variant.scope + ") is sold out"
                    + (date.isEmpty() ? "." : " on " + date + "."));
        }
        String optionId = BackendServer.string(body, "paymentOptionId");
        if (optionId == null) {
            optionId = user.defaultReferenceId;
        }
        JsonObject option = optionId == null ? null : user.paymentOptions.get(optionId);
        if (option == null) {
            throw new BackendServer.Failure("PAYMENT_OPTION_NOT_FOUND", "Add a payment card before you buy.");
        }
        if (offered) {
            waitlists.get(variant.id).remove(offer);
        } else {
            variant.stockByDate.put(date, stock(variant, date) - 1);
        }
        PermitRecord permit = new PermitRecord();
        permit.id = "PERMIT-" + nextPermitId++;
        permit.userId = user.id;
        permit.phone = user.phone;
        permit.variantId = variant.id;
        permit.date = date;
        permit.paymentOptionId = optionId;
        permit.validFrom = date.isEmpty() ? now() : start.atStartOfDay();
        permit.expiresAt = start.plusDays(variant.validityDays).atStartOfDay();
        for (JsonElement f : variant.formFields) {
            String name = f.getAsJsonObject().get("name").getAsString();
            permit.fields.put(name, BackendServer.fieldValue(form, name));
        }
        permits(user).add(permit);
        server.history.recordOrder(user, variant.category, variant.product, variant.scope, variant.priceCents, true,
                millis(permit.validFrom), millis(permit.expiresAt));

        JsonObject receipt = new JsonObject();
        receipt.addProperty("title", "Thank you for your purchase");
        receipt.addProperty("message", variant.product + " (" + variant.scope + ") is valid from "
                + DATE_TIME.format(permit.validFrom) + " to " + DATE_TIME.format(permit.expiresAt) + ". "
                + String.format("%d.%02d", variant.priceCents / 100, variant.priceCents % 100) + " was charged to "
                + BackendServer.string(option, "caption") + ".");
        JsonObject answer = new JsonObject();
        answer.add("permit", permitJson(permit));
        answer.add("receipt", receipt);
        answer.addProperty("orderId", "ORDER-" + permit.id.substring("PERMIT-".length()));
        return answer;
    }

    private List<PermitRecord> permits(BackendServer.User user) {
        return permitsByUser.computeIfAbsent(user.id, id -> new ArrayList<>());
    }

    private PermitRecord permit(BackendServer.User user, String id) throws BackendServer.Failure {
        for (PermitRecord permit : permits(user)) {
            if (permit.id.equals(id)) {
                return permit;
            }
        }
        throw new BackendServer.Failure("PERMIT_NOT_FOUND", "This permit no longer exists.");
    }

    private JsonObject permitJson(PermitRecord permit) {
        Variant variant = variants.get(permit.variantId);
        JsonObject o = new JsonObject();
        o.addProperty("id", permit.id);
        o.addProperty("categoryType", variant.category);
        o.addProperty("categoryName", variant.categoryName);
        o.addProperty("name", variant.product);
        o.addProperty("scope", variant.scope);
        o.addProperty("validFrom", DATE_TIME.format(permit.validFrom));
        o.addProperty("expiresAt", DATE_TIME.format(permit.expiresAt));
        JsonArray fields = new JsonArray();
        for (JsonElement f : variant.formFields) {
            JsonObject field = f.getAsJsonObject().deepCopy();
            field.remove("daysAhead");
            String name = field.get("name").getAsString();
            field.addProperty("value", permit.fields.get(name));
            // Only the registration number can be changed after the purchase.
            field.addProperty("editable", name.equals("regNo") && active(permit));
            fields.add(field);
        }
        o.add("formFields", fields);
        JsonArray actions = new JsonArray();
        if (active(permit)) {
            if (permit.fields.containsKey("regNo")) {
                actions.add(action("EDIT", "Edit"));
            }
            if (variant.gates.length > 0 && !permit.validFrom.isAfter(now())) {
                actions.add(action("UNLOCK", "Unlock gate"));
            }
            actions.add(action("REALTIME_DIALOG", "Status"));
            actions.add(action("CANCEL", "End permit"));
        } else {
            actions.add(action("DELETE", "Remove"));
        }
        o.add("actions", actions);
        JsonArray gates = new JsonArray();
        for (String[] g : variant.gates) {
            JsonObject gate = new JsonObject();
            gate.addProperty("id", g[0]);
            gate.addProperty("name", g[1]);
            gates.add(gate);
        }
        o.add("gates", gates);
        o.addProperty("businessPayer", false);
        if (permit.cancelled) {
            o.addProperty("warningMessage", "This permit was ended on " + DATE_TIME.format(permit.expiresAt) + ".");
        }
        return o;
    }

    private boolean active(PermitRecord permit) {
        return !permit.cancelled && permit.expiresAt.isAfter(now());
    }

    private static JsonObject action(String type, String name) {
        JsonObject a = new JsonObject();
        a.addProperty("type", type);
        a.addProperty("name", name);
        return a;
    }

    private JsonObject update(BackendServer.User user, JsonObject body) throws BackendServer.Failure {
        PermitRecord permit = permit(user, BackendServer.string(body, "permitId"));
        String action = String.valueOf(BackendServer.string(body, "action"));
        boolean allowed = false;
        for (JsonElement a : permitJson(permit).getAsJsonArray("actions")) {
            allowed |= action.equals(a.getAsJsonObject().get("type").getAsString());
        }
        if (!allowed) {
            throw new BackendServer.Failure("ACTION_NOT_ALLOWED", "This permit cannot be changed that way now.");
        }
        Variant variant = variants.get(permit.variantId);
        JsonObject answer = new JsonObject();
        switch (action) {
            case "EDIT": {
                JsonArray form = body.has("formData") && body.get("formData").isJsonArray() ? body.getAsJsonArray("formData") : new JsonArray();
                String regNo = BackendServer.fieldValue(form, "regNo");
                if (regNo == null) {
                    throw new BackendServer.Failure("MISSING_FIELD", "Registration number is required.");
                }
                permit.fields.put("regNo", regNo.toUpperCase());
                break;
            }
            case "CANCEL":
                permit.cancelled = true;
                permit.expiresAt = now().isBefore(permit.validFrom) ? permit.validFrom : now();
                giveBack(variant, permit.date);
                break;
            case "DELETE":
                permits(user).remove(permit);
                return answer;
            case "UNLOCK": {
                String gateId = BackendServer.string(body, "gateId");
                String gateName = null;
                for (String[] g : variant.gates) {
                    gateName = g[0].equals(gateId) ? g[1] : gateName;
                }
                if (gateName == null) {
                    throw new BackendServer.Failure("GATE_NOT_FOUND", "This permit does not open that gate.");
                }
                JsonObject position = body.has("position") && body.get("position").isJsonObject() ? body.getAsJsonObject("position") : null;
                if (position == null || !position.has("latitude") || !position.has("longitude")) {
                    throw new BackendServer.Failure("LOCATION_REQUIRED", "Your position is needed to open the gate.");
                }
                permit.unlockedGates.add(gateId);
                break;
            }
            default:
                throw new BackendServer.Failure("ACTION_NOT_ALLOWED", "This permit cannot be changed that way now.");
        }
        answer.add("permit", permitJson(permit));
        return answer;
    }

    private JsonObject realtimeMessage(PermitRecord permit) {
        Variant variant = variants.get(permit.variantId);
        JsonObject message = new JsonObject();
        message.addProperty("title", variant.product + " - " + variant.scope);
        LocalDateTime now = now();
        String big;
        if (!active(permit)) {
            big = "Not valid";
        } else if (permit.validFrom.isAfter(now)) {
            big = "Valid from " + DATE_TIME.format(permit.validFrom);
        } else {
            long hours = java.time.Duration.between(now, permit.expiresAt).toHours();
            big = hours >= 48 ? "Valid " + (hours / 24) + " more days" : "Valid " + hours + " more hours";
        }
        message.addProperty("bigContent", big);
        String regNo = permit.fields.get("regNo");
        message.addProperty("smallContent", (regNo == null ? "" : regNo + " - ")
                + (permit.unlockedGates.isEmpty() ? "No gate opened yet" : "Gates opened: " + permit.unlockedGates.size()));
        return message;
    }

    // ---------------------------------------------------------------- facilities

    private JsonObject facilities(BackendServer.User user) {
        facilityFetches++;
        JsonArray list = new JsonArray();
        for (Facility f : facilities) {
            JsonObject o = new JsonObject();
            o.addProperty("name", f.name);
            o.addProperty("address", f.address);
            o.addProperty("lat", f.lat);
            o.addProperty("lon", f.lon);
            o.addProperty("capacity", f.capacity);
            // Places left: the capacity less the user's and the others' active permits of its products.
            int taken = 0;
            for (List<PermitRecord> permits : permitsByUser.values()) {
                for (PermitRecord p : permits) {
                    for (String id : f.variantIds) {
                        taken += id.equals(p.variantId) && active(p) ? 1 : 0;
                    }
                }
            }
            o.addProperty("availability", f.capacity - taken);
            o.addProperty("description", f.description);
            o.addProperty("priceInformation", f.priceInformation);
            o.addProperty("offerType", f.offerType);
            JsonObject offer = new JsonObject();
            offer.addProperty("title", "Products");
            JsonArray products = new JsonArray();
            for (String id : f.variantIds) {
                // A facility's product opens the shop page it is sold on.
                JsonObject product = element(user, variants.get(id));
                product.addProperty("path", "products/pages/" + variants.get(id).page);
                products.add(product);
            }
            offer.add("products", products);
            o.add("productOffer", offer);
            list.add(o);
        }
        JsonObject answer = new JsonObject();
        answer.add("facilities", list);
        return answer;
    }

    private static JsonObject mapLayers(String base) {
        JsonArray points = new JsonArray();
        double[][] spots = {{55.7047, 13.1910}, {55.7080, 13.1950}};
        String[] addresses = {"Kyrkogatan 2", "Stortorget 5"};
        for (int i = 0; i < spots.length; i++) {
            JsonObject coordinates = new JsonObject();
            coordinates.addProperty("lat", spots[i][0]);
            coordinates.addProperty("lon", spots[i][1]);
            JsonObject properties = new JsonObject();
            properties.add("address", displayable("Address", addresses[i]));
            properties.add("information", displayable("Information", "Parking for disability permit holders."));
            JsonArray images = new JsonArray();
            JsonObject image = new JsonObject();
            image.addProperty("thumbnailUrl", base + "/facilities/images/hc-" + (i + 1) + "-small.png");
            image.addProperty("imageUrl", base + "/facilities/images/hc-" + (i + 1) + ".png");
            images.add(image);
            properties.add("images", images);
            JsonArray fields = new JsonArray();
            fields.add(displayable("Spaces", String.valueOf(2 + i)));
            fields.add(displayable("Max time", "24 h"));
            properties.add("fields", fields);
            JsonObject point = new JsonObject();
            point.addProperty("type", "HC");
            point.add("coordinates", coordinates);
            point.add("properties", properties);
            points.add(point);
        }
        JsonObject layer = new JsonObject();
        layer.add("points", points);
        JsonArray layers = new JsonArray();
        layers.add(layer);
        JsonObject answer = new JsonObject();
        answer.add("mapLayers", layers);
        return answer;
    }

    private static JsonObject displayable(String caption, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("caption", caption);
        o.addProperty("value", value);
        return o;
    }

    // ---------------------------------------------------------------- waitlist

    private JsonObject joinWaitlist(BackendServer.User user, JsonObject body) throws BackendServer.Failure {
        Variant variant = variant(BackendServer.string(body, "productId"));
        if (variant.dateField != null || stock(variant, NO_DATE) > 0) {
            throw new BackendServer.Failure("NOT_SOLD_OUT", variant.product + " (" + variant.scope + ") can be bought now.");
        }
        if (reservation(user, variant.id) != null) {
            throw new BackendServer.Failure("ALREADY_ON_WAITLIST", "You are already on this waiting list.");
        }
        String email = BackendServer.fieldValue(BackendServer.fields(body), "email");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new BackendServer.Failure("INVALID_FIELD", "Enter the e-mail address the offer goes to.");
        }
        Reservation reservation = new Reservation();
        reservation.userId = user.id;
        reservation.phone = user.phone;
        reservation.variantId = variant.id;
        reservation.createdAt = now();
        reservation.fields.put("email", email);
        waitlists.computeIfAbsent(variant.id, id -> new ArrayList<>()).add(reservation);
        JsonObject receipt = new JsonObject();
        receipt.addProperty("title", "You are on the waiting list");
        receipt.addProperty("message", "You are number " + queueIndex(reservation) + " in line for " + variant.product
                + " (" + variant.scope + "). We will write to " + email + " when a place is free.");
        JsonObject answer = new JsonObject();
        answer.add("receipt", receipt);
        return answer;
    }

    private JsonObject reservations(BackendServer.User user) {
        JsonArray list = new JsonArray();
        for (List<Reservation> queue : waitlists.values()) {
            for (Reservation r : queue) {
                if (r.userId != user.id) {
                    continue;
                }
                Variant variant = variants.get(r.variantId);
                JsonObject o = new JsonObject();
                o.addProperty("productId", r.variantId);
                o.addProperty("name", variant.product);
                o.addProperty("scope", variant.scope);
                o.addProperty("state", r.state);
                if ("WAITING".equals(r.state)) {
                    o.addProperty("queueIndex", queueIndex(r));
                }
                o.addProperty("createdAt", DATE_TIME.format(r.createdAt));
                o.addProperty("offeredAt", r.offeredAt == null ? null : DATE_TIME.format(r.offeredAt));
                o.addProperty("expiresAt", r.expiresAt == null ? null : DATE_TIME.format(r.expiresAt));
                list.add(o);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("reservations", list);
        return answer;
    }

    private Reservation reservation(BackendServer.User user, String variantId) {
        for (Reservation r : waitlists.getOrDefault(variantId, new ArrayList<>())) {
            if (r.userId == user.id && !"EXPIRED".equals(r.state)) {
                return r;
            }
        }
        return null;
    }

    /** 1 for the first of those still waiting. */
    private int queueIndex(Reservation reservation) {
        int index = 0;
        for (Reservation r : waitlists.get(reservation.variantId)) {
            if ("WAITING".equals(r.state)) {
                index++;
            }
            if (r == reservation) {
                break;
            }
        }
        return index;
    }

    /** A unit of a variant comes back: offered to the first in line (undated variants), or back in stock. */
    private void giveBack(Variant variant, String date) {
        if (variant.dateField == null) {
            for (Reservation r : waitlists.getOrDefault(variant.id, new ArrayList<>())) {
                if ("WAITING".equals(r.state)) {
                    r.state = "OFFERED";
                    r.offeredAt = now();
                    r.expiresAt = now().plusHours(OFFER_HOURS);
                    return;
                }
            }
        }
        variant.stockByDate.put(date, stock(variant, date) + 1);
    }

    private void expireOffers() {
        for (List<Reservation> queue : waitlists.values()) {
            for (Reservation r : new ArrayList<>(queue)) {
                if ("OFFERED".equals(r.state) && !r.expiresAt.isAfter(now())) {
                    r.state = "EXPIRED";
                    giveBack(variants.get(r.variantId), NO_DATE);
                }
            }
        }
    }

    /** The user's permits valid now whose product covers the parking zone: {id, name, scope, end (ms)} each. */
    List<String[]> permitsCovering(BackendServer.User user, String zoneId) {
        List<String[]> list = new ArrayList<>();
        for (PermitRecord permit : permits(user)) {
            Variant variant = variants.get(permit.variantId);
            if (active(permit) && !permit.validFrom.isAfter(now()) && java.util.Arrays.asList(variant.parkingZones).contains(zoneId)) {
                list.add(new String[]{permit.id, variant.product, variant.scope, String.valueOf(millis(permit.expiresAt))});
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- for tests and operators

    /** Units of a variant put back on sale (a new batch): offered to the waiting list first. */
    public synchronized void restock(String variantId, int units) {
        Variant variant = variants.get(variantId);
        for (int i = 0; i < units; i++) {
            giveBack(variant, NO_DATE);
        }
    }

    /** Moves this server's clock on (offers expire, permits run out). */
    public synchronized void passTime(long ms) {
        clockOffsetMs += ms;
    }

    /** The user's permits as the server holds them: id -> {variantId, regNo, paymentOptionId, cancelled, gates opened}. */
    public synchronized List<Map<String, String>> permitsOf(String phone) {
        List<Map<String, String>> list = new ArrayList<>();
        for (List<PermitRecord> permits : permitsByUser.values()) {
            for (PermitRecord p : permits) {
                if (phone.equals(p.phone)) {
                    Map<String, String> m = new LinkedHashMap<>(p.fields);
                    m.put("id", p.id);
                    m.put("variantId", p.variantId);
                    m.put("paymentOptionId", p.paymentOptionId);
                    m.put("cancelled", String.valueOf(p.cancelled));
                    m.put("gatesOpened", String.join(",", p.unlockedGates));
                    list.add(m);
                }
            }
        }
        return list;
    }

    /** The state of the user's reservation for a variant (WAITING, OFFERED, EXPIRED) or null. */
    public synchronized String reservationState(String phone, String variantId) {
        for (Reservation r : waitlists.getOrDefault(variantId, new ArrayList<>())) {
            if (phone.equals(r.phone)) {
                return r.state;
            }
        }
        return null;
    }

    /** How many times the facilities were fetched. */
    public synchronized int facilityFetches() {
        return facilityFetches;
    }

    public synchronized int stockOf(String variantId, String date) {
        return stock(variants.get(variantId), date == null ? NO_DATE : date);
    }

    // ---------------------------------------------------------------- clock

    private LocalDateTime now() {
        return LocalDateTime.now().plus(java.time.Duration.ofMillis(clockOffsetMs));
    }

    private LocalDate today() {
        return now().toLocalDate();
    }

    private static long millis(LocalDateTime time) {
        return time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}
