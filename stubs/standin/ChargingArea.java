// Part of the stand-in backend (see BackendServer): EV charging: charging zones, connectors, charges.
// POST charging/list {position} -> the zones (operator, charge points, connectors with their status, tariff and
// parking price), nearest first, with the distance from the position; a connector with a running charge is OCCUPIED.
// POST charging/start {connectorId, regNo, zoneId, paymentOptionId} -> a REQUESTED charge; POST charging/status
// {chargingRef} -> the charge as the clock moved it (REQUESTED -> ACTIVE after startDelayMs; ACTIVE -> STOPPED when the
// vehicle is full; STOPPING -> STOPPED stopDelayMs after the stop request), with its duration and fee (energy x price
// per kWh, or started minutes x price per minute); POST charging/stop {chargingRef} (ACTIVE -> STOPPING; REQUESTED ->
// CANCELLED); GET charging/active -> the user's charges not yet ended. A stopped charge is recorded in the history.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ChargingArea implements BackendServer.Area {
    private final BackendServer server;
    private final List<Zone> zones = new ArrayList<>();
    private final Map<String, Charge> charges = new LinkedHashMap<>();
    private int nextCharge = 1;

    /** Time from the start request until the charger delivers power (ms). */
    public long startDelayMs = 2_000;
    /** Time from the stop request until the charger confirms the stop (ms). */
    public long stopDelayMs = 2_000;
    /** The energy a vehicle takes before it is full and the charge ends by itself (kWh). */
    public double batteryKwh = 60;

    ChargingArea(BackendServer server) {
        this.server = server;
        Zone station = zone("lund-station", "Lund Central Station garage", 55.7047, 13.1870, "Evralia Charge",
                "Parking while charging: 20 kr/hour.");
        connector(station, "cp-1", "LC-1", "Type 2", 22, 350, 0, "AVAILABLE");
        connector(station, "cp-1", "LC-2", "CCS", 50, 450, 0, "AVAILABLE");
        connector(station, "cp-2", "LC-3", "CHAdeMO", 50, 450, 0, "FAULTED");
        Zone square = zone("clemenstorget", "Clemenstorget", 55.7060, 13.1950, "City of Lund",
                "Parking is free while charging.");
        connector(square, "cp-1", "CL-1", "Type 2", 11, 0, 50, "AVAILABLE");
        connector(square, "cp-1", "CL-2", "Type 2", 11, 0, 50, "UNAVAILABLE");
        Zone malmo = zone("triangeln", "Malmö Triangeln", 55.5950, 13.0010, "Evralia Charge", null);
        connector(malmo, "cp-1", "MT-1", "CCS", 150, 550, 0, "AVAILABLE");
    }

    private static final class Zone {
        String id;
        String name;
        double latitude;
        double longitude;
        String operator;
        String parkingPrice;
        final Map<String, List<Connector>> chargePoints = new LinkedHashMap<>();
    }

    private static final class Connector {
        String id;
        String type;
        double powerKw;
        int centsPerKwh;
        int centsPerMinute;
        String status;

        String tariff() {
            return centsPerKwh > 0 ? String.format("%.2f kr/kWh, %.0f kW", centsPerKwh / 100.0, powerKw)
                    : String.format("%.2f kr/min, %.0f kW", centsPerMinute / 100.0, powerKw);
        }
    }

    private static final class Charge {
        String ref;
        BackendServer.User user;
        Zone zone;
        Connector connector;
        String regNo;
        boolean paid;
        String status = "REQUESTED";
        long requestedAt;
        long activeAt;
        long stopRequestedAt;
        long endedAt;
    }

    private Zone zone(String id, String name, double latitude, double longitude, String operator, String parkingPrice) {
        Zone zone = new Zone();
        zone.id = id;
        zone.name = name;
        zone.latitude = latitude;
        zone.longitude = longitude;
        zone.operator = operator;
        zone.parkingPrice = parkingPrice;
        zones.add(zone);
        return zone;
    }

    private static void connector(Zone zone, String chargePoint, String id, String type, double powerKw, int centsPerKwh,
                                  int centsPerMinute, String status) {
        Connector connector = new Connector();
        connector.id = id;
        connector.type = type;
        connector.powerKw = powerKw;
        connector.centsPerKwh = centsPerKwh;
        connector.centsPerMinute = centsPerMinute;
        connector.status = status;
        zone.chargePoints.computeIfAbsent(chargePoint, k -> new ArrayList<>()).add(connector);
    }

    @Override
    public JsonObject route(BackendServer.Call call) throws BackendServer.Failure {
        if (call.post("charging/list")) {
            call.user();
            JsonObject position = call.body.has("position") && call.body.get("position").isJsonObject()
                    ? call.body.getAsJsonObject("position") : new JsonObject();
            return zoneList(number(position, "latitude"), number(position, "longitude"));
        }
        if (call.post("charging/start")) {
            return withCharge(start(call.user(), call.body));
        }
        if (call.post("charging/status")) {
            return withCharge(charge(call.user(), call.body));
        }
        if (call.post("charging/stop")) {
            stop(charge(call.user(), call.body));
            return new JsonObject();
        }
        if (call.get("charging/active")) {
            BackendServer.User user = call.user();
            JsonArray list = new JsonArray();
            for (Charge charge : charges.values()) {
                if (charge.user == user && !ended(advance(charge))) {
                    list.add(transport(charge));
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("chargingList", list);
            return answer;
        }
        return null;
    }

    // ---------------------------------------------------------------- zones

    private JsonObject zoneList(Double latitude, Double longitude) {
        List<Zone> sorted = new ArrayList<>(zones);
        if (latitude != null && longitude != null) {
            sorted.sort((a, b) -> Double.compare(distance(a, latitude, longitude), distance(b, latitude, longitude)));
        }
        JsonArray list = new JsonArray();
        for (Zone zone : sorted) {
            JsonObject z = new JsonObject();
            z.addProperty("id", zone.id);
            z.addProperty("name", zone.name);
            JsonObject position = new JsonObject();
            position.addProperty("latitude", zone.latitude);
            position.addProperty("longitude", zone.longitude);
            z.add("position", position);
            JsonObject operator = new JsonObject();
            operator.addProperty("id", zone.operator.toLowerCase().replaceAll("\\W+", "-"));
            operator.addProperty("name", zone.operator);
            operator.add("logoUrl", null);
            z.add("operator", operator);
            JsonArray chargePoints = new JsonArray();
            for (Map.Entry<String, List<Connector>> point : zone.chargePoints.entrySet()) {
                JsonArray connectors = new JsonArray();
                for (Connector connector : point.getValue()) {
                    JsonObject c = new JsonObject();
                    c.addProperty("id", connector.id);
                    c.addProperty("type", connector.type);
                    c.addProperty("tariffDefinition", connector.tariff());
                    c.addProperty("status", status(connector));
                    connectors.add(c);
                }
                JsonObject p = new JsonObject();
                p.addProperty("id", zone.id + "/" + point.getKey());
                p.add("connectors", connectors);
                chargePoints.add(p);
            }
            z.add("chargePoints", chargePoints);
            if (latitude != null && longitude != null) {
                z.addProperty("distance", Math.round(distance(zone, latitude, longitude)));
            }
            z.addProperty("parkingPriceInformation", zone.parkingPrice);
            list.add(z);
        }
        JsonObject answer = new JsonObject();
        answer.add("zones", list);
        return answer;
    }

    /** The connector's own status, or OCCUPIED while a charge runs on it. */
    private String status(Connector connector) {
        for (Charge charge : charges.values()) {
            if (charge.connector == connector && !ended(advance(charge))) {
                return "OCCUPIED";
            }
        }
        return connector.status;
    }

    /** Metres between the zone and a position (haversine). */
    private static double distance(Zone zone, double latitude, double longitude) {
        double dLat = Math.toRadians(zone.latitude - latitude);
        double dLng = Math.toRadians(zone.longitude - longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(latitude))
                * Math.cos(Math.toRadians(zone.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6_371_000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---------------------------------------------------------------- charges

    private Charge start(BackendServer.User user, JsonObject body) throws BackendServer.Failure {
        String connectorId = BackendServer.string(body, "connectorId");
        String zoneId = BackendServer.string(body, "zoneId");
        Zone zone = null;
        Connector connector = null;
        for (Zone z : zones) {
            for (List<Connector> point : z.chargePoints.values()) {
                for (Connector c : point) {
                    if (c.id.equals(connectorId) && (zoneId == null || z.id.equals(zoneId))) {
                        zone = z;
                        connector = c;
                    }
                }
            }
        }
        if (connector == null) {
            throw new BackendServer.Failure("CONNECTOR_NOT_FOUND", "This charging connector does not exist.");
        }
        String regNo = BackendServer.string(body, "regNo");
        if (regNo == null || regNo.trim().isEmpty()) {
            throw new BackendServer.Failure("MISSING_FIELD", "Choose the vehicle to charge.");
        }
        String status = status(connector);
        if (status.equals("OCCUPIED")) {
            throw new BackendServer.Failure("CONNECTOR_OCCUPIED", "Connector " + connectorId + " is in use.");
        }
        if (!status.equals("AVAILABLE")) {
            throw new BackendServer.Failure("CONNECTOR_OUT_OF_SERVICE", "Connector " + connectorId + " is out of service.");
        }
        String paymentOptionId = BackendServer.string(body, "paymentOptionId");
        if (paymentOptionId != null && !user.paymentOptions.containsKey(paymentOptionId)) {
            throw new BackendServer.Failure("PAYMENT_OPTION_NOT_FOUND", "This payment option no longer exists.");
        }
        Charge charge = new Charge();
        charge.ref = "charge-" + nextCharge++;
        charge.user = user;
        charge.zone = zone;
        charge.connector = connector;
        charge.regNo = regNo.trim().toUpperCase();
        charge.paid = paymentOptionId != null;
        charge.requestedAt = System.currentTimeMillis();
        charges.put(charge.ref, charge);
        return charge;
    }

    private Charge charge(BackendServer.User user, JsonObject body) throws BackendServer.Failure {
        Charge charge = charges.get(String.valueOf(BackendServer.string(body, "chargingRef")));
        if (charge == null || charge.user != user) {
            throw new BackendServer.Failure("CHARGING_NOT_FOUND", "This charge is not known.");
        }
        return advance(charge);
    }

    private void stop(Charge charge) throws BackendServer.Failure {
        if (charge.status.equals("REQUESTED")) {
            charge.status = "CANCELLED";
            charge.endedAt = System.currentTimeMillis();
        } else if (charge.status.equals("ACTIVE")) {
            charge.status = "STOPPING";
            charge.stopRequestedAt = System.currentTimeMillis();
        } else if (!charge.status.equals("STOPPING")) {
            throw new BackendServer.Failure("CHARGING_ENDED", "This charge has already ended.");
        }
    }

    /** Moves the charge on as the clock says. */
    private Charge advance(Charge charge) {
        long now = System.currentTimeMillis();
        if (charge.status.equals("REQUESTED") && now >= charge.requestedAt + startDelayMs) {
            charge.status = "ACTIVE";
            charge.activeAt = charge.requestedAt + startDelayMs;
        }
        if (charge.status.equals("ACTIVE") || charge.status.equals("STOPPING")) {
            long fullAt = charge.activeAt + (long) (batteryKwh / charge.connector.powerKw * 3_600_000);
            long powerEnds = charge.status.equals("STOPPING") ? Math.min(fullAt, charge.stopRequestedAt) : fullAt;
            long endsAt = charge.status.equals("STOPPING") ? Math.min(fullAt, charge.stopRequestedAt + stopDelayMs) : fullAt;
            if (now >= endsAt) {
                charge.status = "STOPPED";
                charge.endedAt = powerEnds;
                server.history.recordOrder(charge.user, "CHARGING", charge.zone.name,
                        "Connector " + charge.connector.id + ", " + charge.regNo, fee(charge), charge.paid,
                        charge.activeAt, charge.endedAt);
            }
        }
        return charge;
    }

    private static boolean ended(Charge charge) {
        return charge.status.equals("STOPPED") || charge.status.equals("CANCELLED");
    }

    /** Milliseconds of delivered power so far. */
    private static long chargedMs(Charge charge) {
        if (charge.activeAt == 0) {
            return 0;
        }
        long until = charge.endedAt != 0 ? charge.endedAt
                : charge.stopRequestedAt != 0 ? charge.stopRequestedAt : System.currentTimeMillis();
        return Math.max(0, until - charge.activeAt);
    }

    /** Energy x price per kWh, or started minutes x price per minute. */
    private static int fee(Charge charge) {
        long ms = chargedMs(charge);
        if (charge.connector.centsPerKwh > 0) {
            double kwh = charge.connector.powerKw * ms / 3_600_000.0;
            return (int) Math.round(kwh * charge.connector.centsPerKwh);
        }
        return (int) ((ms + 59_999) / 60_000) * charge.connector.centsPerMinute;
    }

    private JsonObject withCharge(Charge charge) {
        JsonObject answer = new JsonObject();
        answer.add("charging", transport(charge));
        return answer;
    }

    private static JsonObject transport(Charge charge) {
        JsonObject t = new JsonObject();
        t.addProperty("chargingRef", charge.ref);
        t.addProperty("status", charge.status);
        t.addProperty("connectorId", charge.connector.id);
        t.addProperty("regNo", charge.regNo);
        t.addProperty("chargingDuration", chargedMs(charge) / 1000);
        if (charge.activeAt != 0) {
            t.addProperty("feeCents", fee(charge));
        }
        return t;
    }

    private static Double number(JsonObject object, String name) {
        String value = BackendServer.string(object, name);
        try {
            return value == null ? null : Double.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- for tests

    /** The status of a charge as the server holds it now (null when unknown). */
    public String chargeStatus(String chargingRef) {
        synchronized (server) {
            Charge charge = charges.get(chargingRef);
            return charge == null ? null : advance(charge).status;
        }
    }

    /** The refs of the charges started so far, oldest first. */
    public List<String> chargeRefs() {
        synchronized (server) {
            return new ArrayList<>(charges.keySet());
        }
    }
}
