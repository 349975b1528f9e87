// Part of the stand-in backend (see BackendServer): Parking: parkings, zones, vehicles, gates.
// GET parking/active (the user's running parkings), POST parking/start ({zoneId, regNo, durationInMinutes?,
// paymentOptionId?} starts one; {parkingId, permitId} moves a running parking to hourly parking or to one of the user's
// permits that covers its zone, the restartCandidatePermits),
// POST parking/status, parking/stop, parking/extend, parking/update (new regNo), parking/fee (zone's hourly
// price x minutes), parking/zone/unlock (a gate of a facility zone), GET parking/zones (the zones with polygons,
// the zones service's path), GET vehicle/lookup?regNo= (a small plate table). Client services: zones, settings
// (startParkingDuration from the setting "standin.startParkingDuration", FIXED_DURATION by default).
// Times come from the clock (plus advanceClock, so a parking can run out); an ended parking is recorded in the history.
// Every running parking is answered with its end: a parking without a duration runs until stopped or at most the
// zone's longest parking time (a day where the zone sets none), a parking on a permit until the permit's end.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps every zone, plate and parking in insertion-ordered maps in memory, with a clock of system
 * time plus an offset that advanceClock grows, so nothing ends on a timer. Whether a parking runs
 * is worked out again from stoppedMs and end() on every read. Before each parking path, route
 * calls recordEnded, so each parking that has run out or been stopped reaches the history once,
 * marked by its recorded flag. Prices run from the start to the stop, the fixed end or now,
 * rounded up to whole started minutes.
 */
public final class ParkingArea implements BackendServer.Area {
    static final String ZONES_PATH = "parking/zones";
    private static final String HOURLY = "hourly";
    /** How long a parking without a duration runs at most in a zone that sets no longest parking time. */
    private static final int LONGEST_MINUTES = 24 * 60;
    private static final List<String> PATHS = Arrays.asList("parking/active", "parking/fee", "parking/start", "parking/status",
            "parking/stop", "parking/extend", "parking/update", "parking/zone/unlock");

    private final BackendServer server;
    private final Map<String, Zone> zones = new LinkedHashMap<>();
    private final Map<String, String[]> plates = new LinkedHashMap<>();
    private final Map<String, Parked> parkings = new LinkedHashMap<>();
    private long clockOffsetMs;
    private int nextParkingId = 5001;
    /** The settings service's startParkingDuration (server setting): FIXED_DURATION or UNTIL_STOPPED. */
    private volatile String startParkingDuration = System.getProperty("standin.startParkingDuration", "FIXED_DURATION");

    /** A zone: price per hour in cents, one or more outlines (lat/lon pairs), gates if any. */
    private static final class Zone {
        final String id;
        final String name;
        final String place;
        final int hourlyCents;
        final Integer maxDurationMinutes;
        final List<double[][]> outlines = new ArrayList<>();
        final List<double[][]> holes = new ArrayList<>();
        final Map<String, String> gates = new LinkedHashMap<>();

        Zone(String id, String name, String place, int hourlyCents, Integer maxDurationMinutes) {
            this.id = id;
            this.name = name;
            this.place = place;
            this.hourlyCents = hourlyCents;
            this.maxDurationMinutes = maxDurationMinutes;
        }
    }

    /** One parking as the server keeps it (read by tests). endMs 0 = until stopped (see end); stoppedMs 0 = not stopped. */
    public static final class Parked {
        public final String id;
        final long userId;
        final BackendServer.User user;
        public final String zoneId;
        public String regNo;
        public final long startMs;
        public long endMs;
        public long stoppedMs;
        /** Null: paid per hour; otherwise the user's permit the parking runs on (until its end, endMs). */
        public final String permitId;
        String permitName;
        public final String paymentOptionId;
        public final List<String> openedGates = new ArrayList<>();
        boolean recorded;

        Parked(String id, BackendServer.User user, String zoneId, String regNo, long startMs, String permitId, String paymentOptionId) {
            this.id = id;
            this.user = user;
            this.userId = user.id;
            this.zoneId = zoneId;
            this.regNo = regNo;
            this.startMs = startMs;
            this.permitId = permitId;
            this.paymentOptionId = paymentOptionId;
        }
    }

    ParkingArea(BackendServer server) {
        this.server = server;
        Zone centre = zone(new Zone("101", "Centrum", "Lund Centrum", 2000, 240));
        centre.outlines.add(box(55.700, 13.185, 55.709, 13.197));
        centre.holes.add(box(55.7040, 13.1900, 55.7045, 13.1910));
        Zone park = zone(new Zone("102", "Stadsparken", "Lund Centrum", 1200, null));
        park.outlines.add(box(55.695, 13.185, 55.700, 13.197));
        Zone garage = zone(new Zone("201", "Galjeväng parking garage", "Lund Öster", 1500, null));
        garage.outlines.add(box(55.709, 13.200, 55.712, 13.205));
        garage.gates.put("201-in", "Entrance");
        garage.gates.put("201-out", "Exit");
        plates.put("AB12345", new String[]{"Volvo V70", "BLUE"});
        plates.put("CD67890", new String[]{"Tesla Model 3", "WHITE"});
        plates.put("EF11111", new String[]{"Saab 9-3", "RED"});
    }

    private Zone zone(Zone zone) {
        zones.put(zone.id, zone);
        return zone;
    }

    private static double[][] box(double south, double west, double north, double east) {
        return new double[][]{{south, west}, {south, east}, {north, east}, {north, west}};
    }

    /** Moves this area's clock forward (parkings run out as time passes). */
    public synchronized void advanceClock(long ms) {
        clockOffsetMs += ms;
    }

    public synchronized Parked parking(String id) {
        return parkings.get(id);
    }

    public synchronized List<Parked> parkings() {
        return new ArrayList<>(parkings.values());
    }

    /** Whether [user] has a parking running now (the account area refuses to delete the account then). */
    public synchronized boolean hasRunningParking(BackendServer.User user) {
        for (Parked parked : parkings.values()) {
            if (parked.userId == user.id && running(parked)) {
                return true;
            }
        }
        return false;
    }

    private long now() {
        return System.currentTimeMillis() + clockOffsetMs;
    }

    /** Names the settings service's startParkingDuration (the server setting). */
    public void setStartParkingDuration(String mode) {
        startParkingDuration = mode;
    }

    @Override
    public void addClientServices(BackendServer.User user, JsonObject clientServices) {
        JsonObject zonesService = new JsonObject();
        zonesService.addProperty("servicePath", ZONES_PATH);
        clientServices.add("zones", zonesService);
        JsonObject settings = new JsonObject();
        settings.addProperty("startParkingDuration", startParkingDuration);
        settings.addProperty("timeSelectorType", "DURATION");
        settings.addProperty("extensionPeriodMinutes", 15);
        clientServices.add("settings", settings);
    }

    @Override
    public JsonObject route(BackendServer.Call call) throws BackendServer.Failure {
        if (call.get(ZONES_PATH)) {
            return zones();
        }
        if (call.get("vehicle/lookup")) {
            return lookup(call.query.get("regNo"));
        }
        if (!PATHS.contains(call.path)) {
            return null;
        }
        BackendServer.User user = call.user();
        recordEnded(user);
        JsonObject body = call.body;
        if (call.get("parking/active")) {
            JsonArray items = new JsonArray();
            for (Parked parked : parkings.values()) {
                if (parked.userId == user.id && running(parked)) {
                    items.add(describe(parked));
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("items", items);
            return answer;
        }
        if (call.post("parking/fee")) {
            Zone zone = knownZone(BackendServer.string(body, "zoneId"));
            Long minutes = minutes(body);
            JsonObject answer = new JsonObject();
            answer.addProperty("price", minutes == null ? null : fee(zone, minutes) / 100.0);
            return answer;
        }
        if (call.post("parking/start")) {
            return BackendServer.string(body, "permitId") != null ? changeAgreement(user, body) : start(user, body);
        }
        if (call.post("parking/status")) {
            return describe(own(user, body));
        }
        if (call.post("parking/stop")) {
            Parked parked = own(user, body);
            requireRunning(parked);
            parked.stoppedMs = now();
            recordEnded(user);
            JsonObject answer = new JsonObject();
            answer.addProperty("price", price(parked) / 100.0);
            return answer;
        }
        if (call.post("parking/extend")) {
            Parked parked = own(user, body);
            Long minutes = minutes(body);
            if (!running(parked) || parked.endMs == 0) {
                throw new BackendServer.Failure("TOO_LATE_FOR_TIME_EXTENSION", "The parking has ended and can no longer be extended.");
            }
            if (minutes == null) {
                throw new BackendServer.Failure("INVALID_DURATION", "Choose how long to extend the parking.");
            }
            parked.endMs += minutes * 60_000L;
            JsonObject answer = new JsonObject();
            answer.addProperty("parkingId", parked.id);
            answer.addProperty("totalSecondsRemaining", (parked.endMs - now()) / 1000);
            answer.addProperty("endTime", time(parked.endMs));
            return answer;
        }
        if (call.post("parking/update")) {
            Parked parked = own(user, body);
            requireRunning(parked);
            parked.regNo = regNo(body);
            JsonObject answer = new JsonObject();
            answer.addProperty("parkingId", parked.id);
            answer.addProperty("regNo", parked.regNo);
            return answer;
        }
        if (call.post("parking/zone/unlock")) {
            Parked parked = own(user, body);
            requireRunning(parked);
            String gateId = BackendServer.string(body, "gateId");
            if (!zones.get(parked.zoneId).gates.containsKey(gateId)) {
                throw new BackendServer.Failure("UNKNOWN_GATE", "This gate does not belong to the parking's zone.");
            }
            parked.openedGates.add(gateId);
            return new JsonObject();
        }
        return null;
    }

    private JsonObject start(BackendServer.User user, JsonObject body) throws BackendServer.Failure {
        Zone zone = knownZone(BackendServer.string(body, "zoneId"));
        String regNo = regNo(body);
        Long minutes = minutes(body);
        if (minutes != null && zone.maxDurationMinutes != null && minutes > zone.maxDurationMinutes) {
            throw new BackendServer.Failure("INVALID_DURATION", "Zone " + zone.id + " allows at most " + zone.maxDurationMinutes + " minutes.");
        }
        String paymentOptionId = BackendServer.string(body, "paymentOptionId");
        if (paymentOptionId != null && !user.paymentOptions.containsKey(paymentOptionId)) {
            throw new BackendServer.Failure("UNKNOWN_PAYMENT_OPTION", "The payment option is not yours.");
        }
        Parked parked = add(new Parked(String.valueOf(nextParkingId++), user, zone.id, regNo, now(), null, paymentOptionId));
        if (minutes != null) {
            parked.endMs = parked.startMs + minutes * 60_000L;
        }
        return started(parked);
    }

    /** Ends the running parking and starts the same zone and vehicle again on the chosen agreement. */
    private JsonObject changeAgreement(BackendServer.User user, JsonObject body) throws BackendServer.Failure {
        Parked old = own(user, body);
        requireRunning(old);
        String permitId = BackendServer.string(body, "permitId");
        boolean hourly = permitId.equals(HOURLY + "-" + old.zoneId);
        String[] permit = null;
        for (String[] own : server.products.permitsCovering(user, old.zoneId)) {
            permit = own[0].equals(permitId) ? own : permit;
        }
        if (!hourly && permit == null) {
            throw new BackendServer.Failure("UNKNOWN_PERMIT", "This agreement does not apply to the parking.");
        }
        old.stoppedMs = now();
        recordEnded(user);
        Parked parked = add(new Parked(String.valueOf(nextParkingId++), user, old.zoneId, old.regNo, now(),
                hourly ? null : permitId, old.paymentOptionId));
        if (permit != null) {
            parked.permitName = permit[1];
            parked.endMs = Long.parseLong(permit[3]);
        }
        return started(parked);
    }

    private Parked add(Parked parked) {
        parkings.put(parked.id, parked);
        return parked;
    }

    private JsonObject started(Parked parked) {
        JsonObject answer = new JsonObject();
        answer.addProperty("parkingId", parked.id);
        answer.addProperty("secondsPassed", 0);
        answer.addProperty("totalSecondsRemaining", (end(parked) - parked.startMs) / 1000);
        return answer;
    }

    /** The parking's state as TActiveParking / TParkingStatusResponse. */
    private JsonObject describe(Parked parked) {
        Zone zone = zones.get(parked.zoneId);
        boolean running = running(parked);
        long end = effectiveEnd(parked);
        JsonObject answer = new JsonObject();
        answer.addProperty("parkingId", parked.id);
        answer.addProperty("regNo", parked.regNo);
        answer.addProperty("zoneId", zone.id);
        answer.addProperty("zoneDisplayId", zone.id);
        answer.addProperty("source", "PARKO_APP");
        answer.addProperty("secondsPassed", (Math.min(now(), end) - parked.startMs) / 1000);
        answer.addProperty("totalSecondsRemaining", !running ? 0 : (end - now()) / 1000);
        // A parking on a permit has no fee, only the permit's name.
        answer.addProperty("price", parked.permitId != null ? null : price(parked) / 100.0);
        answer.addProperty("priceContext", parked.permitId != null ? parked.permitName
                : String.format(Locale.US, "%.2f kr/h", zone.hourlyCents / 100.0));
        answer.addProperty("startTime", time(parked.startMs));
        answer.addProperty("endTime", time(end));
        answer.addProperty("canBeExtended", running && parked.endMs != 0 && parked.permitId == null);
        answer.addProperty("canBeStopped", running);
        answer.addProperty("canEditRegNo", running);
        // Hourly parking and the user's permits that cover the zone (none to move to without such a permit).
        JsonArray candidates = new JsonArray();
        for (String[] permit : server.products.permitsCovering(parked.user, zone.id)) {
            if (candidates.size() == 0) {
                candidates.add(candidate(HOURLY + "-" + zone.id, "Hourly parking", "Zone " + zone.id, parked, parked.permitId == null));
            }
            candidates.add(candidate(permit[0], permit[1], permit[2], parked, permit[0].equals(parked.permitId)));
        }
        answer.addProperty("canBeRestarted", running && candidates.size() > 0);
        answer.add("restartCandidatePermits", candidates);
        JsonArray gates = new JsonArray();
        for (Map.Entry<String, String> gate : zone.gates.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("id", gate.getKey());
            item.addProperty("name", gate.getValue());
            gates.add(item);
        }
        answer.add("gates", gates);
        return answer;
    }

    private static JsonObject candidate(String id, String name, String scope, Parked parked, boolean selected) {
        JsonObject candidate = new JsonObject();
        candidate.addProperty("id", id);
        candidate.addProperty("name", name);
        candidate.addProperty("regNo", parked.regNo);
        candidate.addProperty("scope", scope);
        candidate.addProperty("selected", selected);
        return candidate;
    }

    private boolean running(Parked parked) {
        return parked.stoppedMs == 0 && now() < end(parked);
    }

    /** When the parking runs out: its duration's or permit's end, or the zone's longest parking time from its start. */
    private long end(Parked parked) {
        Integer longest = zones.get(parked.zoneId).maxDurationMinutes;
        return parked.endMs != 0 ? parked.endMs : parked.startMs + (longest != null ? longest : LONGEST_MINUTES) * 60_000L;
    }

    /** When the parking ended or will end. */
    private long effectiveEnd(Parked parked) {
        return parked.stoppedMs != 0 ? parked.stoppedMs : end(parked);
    }

    /** Fixed durations cost their whole time; a stopped or open-ended parking each started minute. */
    private long price(Parked parked) {
        if (parked.permitId != null) {
            return 0;
        }
        long end = parked.stoppedMs != 0 ? parked.stoppedMs : parked.endMs != 0 ? parked.endMs : Math.min(now(), end(parked));
        return fee(zones.get(parked.zoneId), Math.max(1, (end - parked.startMs + 59_999) / 60_000));
    }

    private static long fee(Zone zone, long minutes) {
        return Math.round(zone.hourlyCents * minutes / 60.0);
    }

    /** A parking that has ended goes to the order history once. */
    private void recordEnded(BackendServer.User user) {
        for (Parked parked : parkings.values()) {
            if (parked.userId == user.id && !parked.recorded && !running(parked)) {
                parked.recorded = true;
                Zone zone = zones.get(parked.zoneId);
                server.history.recordOrder(parked.user, "PARKING", "Parking zone " + zone.id,
                        zone.name + " · " + parked.regNo, (int) price(parked), parked.paymentOptionId != null || parked.permitId != null,
                        parked.startMs, effectiveEnd(parked));
            }
        }
    }

    private Parked own(BackendServer.User user, JsonObject body) throws BackendServer.Failure {
        Parked parked = parkings.get(String.valueOf(BackendServer.string(body, "parkingId")));
        if (parked == null || parked.userId != user.id) {
            throw new BackendServer.Failure("UNKNOWN_PARKING", "No such parking.");
        }
        return parked;
    }

    private void requireRunning(Parked parked) throws BackendServer.Failure {
        if (!running(parked)) {
            throw new BackendServer.Failure("PARKING_ENDED_ERROR", "The parking has already ended.");
        }
    }

    private Zone knownZone(String zoneId) throws BackendServer.Failure {
        Zone zone = zoneId == null ? null : zones.get(zoneId);
        if (zone == null) {
            throw new BackendServer.Failure("UNKNOWN_ZONE", "Unknown parking zone " + zoneId + ".");
        }
        return zone;
    }

    private static String regNo(JsonObject body) throws BackendServer.Failure {
        String regNo = BackendServer.string(body, "regNo");
        if (regNo == null || regNo.trim().isEmpty()) {
            throw new BackendServer.Failure("MISSING_REG_NO", "Enter the vehicle's registration number.");
        }
        return regNo.trim().toUpperCase(Locale.ROOT);
    }

    private static Long minutes(JsonObject body) throws BackendServer.Failure {
        String text = BackendServer.string(body, "durationInMinutes");
        if (text == null) {
            return null;
        }
        long minutes = Long.parseLong(text);
        if (minutes <= 0) {
            throw new BackendServer.Failure("INVALID_DURATION", "The duration must be positive.");
        }
        return minutes;
    }

    private static String time(long ms) {
        return new SimpleDateFormat("HH:mm", Locale.ROOT).format(new Date(ms));
    }

    private JsonObject zones() {
        JsonArray list = new JsonArray();
        for (Zone zone : zones.values()) {
            JsonObject item = new JsonObject();
            item.addProperty("zoneId", zone.id);
            item.addProperty("displayId", zone.id);
            item.addProperty("name", zone.name);
            item.addProperty("place", zone.place);
            item.addProperty("priceInformation", String.format(Locale.US, "%.2f kr/h", zone.hourlyCents / 100.0));
            item.addProperty("otherInformation", zone.gates.isEmpty() ? null : "Gates: " + String.join(", ", zone.gates.values()));
            item.addProperty("freeParking", false);
            item.addProperty("maxDurationMinutes", zone.maxDurationMinutes);
            JsonArray regions = new JsonArray();
            for (double[][] outline : zone.outlines) {
                JsonObject region = new JsonObject();
                region.add("outerPolygon", polygon(outline));
                JsonArray interior = new JsonArray();
                for (double[][] hole : zone.holes) {
                    interior.add(polygon(hole));
                }
                region.add("interiorPolygons", interior);
                regions.add(region);
            }
            item.add("regions", regions);
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("zones", list);
        return answer;
    }

    private static JsonObject polygon(double[][] points) {
        JsonArray coordinates = new JsonArray();
        for (double[] point : points) {
            JsonObject coordinate = new JsonObject();
            coordinate.addProperty("lat", point[0]);
            coordinate.addProperty("lon", point[1]);
            coordinates.add(coordinate);
        }
        JsonObject polygon = new JsonObject();
        polygon.add("coordinates", coordinates);
        return polygon;
    }

    /** Unknown plates answer without vehicle information. */
    private JsonObject lookup(String regNo) {
        String[] vehicle = regNo == null ? null : plates.get(regNo.replace(" ", "").toUpperCase(Locale.ROOT));
        JsonObject answer = new JsonObject();
        if (vehicle != null) {
            JsonObject info = new JsonObject();
            info.addProperty("infoString", vehicle[0]);
            info.addProperty("color", vehicle[1]);
            answer.addProperty("infoString", vehicle[0]);
            answer.add("vehicleInfo", info);
        }
        return answer;
    }
}
