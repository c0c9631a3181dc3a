// Part of the replacement for the app's server: the data file read as the fleet, and the queries the actions share.
package vtsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The data file and the queries over it. Entities stay the file's JSON objects (writes change them); each
 * vehicle's positions become a {@link Track}. Times in the file: "D HH:mm" is day offset D from the day
 * the server started (0 today, -1 yesterday) at that clock time; a number is minutes from the moment the server
 * started (-30: half an hour before). The recent ("live") positions use the latter, so that the vehicles' current
 * states and today's reports do not depend on the hour the server starts.
 */
final class Fleet {

    /** An alert of a vehicle: its type, time and where the vehicle was (null if it had not reported yet). */
    public record Alert(JsonObject vehicle, String type, long time, Track.Position at) {
    }

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH:mm:ss");

    public final JsonObject data;
    /** Start of the day the server started, and the moment it started (epoch ms): the zeros of the data's times. */
    public final long dayStart, started;
    /** After this long without a position a vehicle is INACTIVE; stoppages shorter than minStop are not counted. */
    public final long silentAfter, minStop;
    private final ZoneId zone = ZoneId.systemDefault();
    private final Map<Integer, Track> tracks = new HashMap<>();

    Fleet(JsonObject data) {
        this.data = data;
        dayStart = today();
        started = now();
        JsonObject settings = data.getAsJsonObject("settings");
        silentAfter = settings.get("inactiveAfterMinutes").getAsLong() * 60_000;
        minStop = settings.get("minStopMinutes").getAsLong() * 60_000;
    }

    // ---- entities ----

    /** The objects of a top-level list of the data file ("users", "vehicles", ...). */
    public List<JsonObject> list(String name) {
        List<JsonObject> items = new ArrayList<>();
        data.getAsJsonArray(name).forEach(e -> items.add(e.getAsJsonObject()));
        return items;
    }

    /** The object of a list with the given "id", or null. */
    public JsonObject byId(String list, long id) {
        for (JsonObject o : list(list)) if (o.get("id").getAsLong() == id) return o;
        return null;
    }

    /** The next free id of a list. */
    public int nextId(String list) {
        int max = 0;
        for (JsonObject o : list(list)) max = Math.max(max, o.get("id").getAsInt());
        return max + 1;
    }

    /** The user of a request's "userId" (or the given field); fails for an unknown user. */
    public JsonObject user(VtsServer.Request request, String field) {
        JsonObject user = byId("users", number(request.param(field), "user"));
        if (user == null) throw new VtsServer.Failure("Unknown user");
        return user;
    }

    public JsonObject user(VtsServer.Request request) {
        return user(request, "userId");
    }

    /** The companies a user sees: all of the reseller's for level "reseller", else the user's companyIds. */
    public Set<Integer> companiesOf(JsonObject user) {
        Set<Integer> ids = new LinkedHashSet<>();
        if (user.get("level").getAsString().equals("reseller")) {
            for (JsonObject c : list("companies")) {
                if (c.get("resellerId").getAsInt() == user.get("resellerId").getAsInt()) ids.add(c.get("id").getAsInt());
            }
        } else {
            user.getAsJsonArray("companyIds").forEach(e -> ids.add(e.getAsInt()));
        }
        return ids;
    }

    /** The vehicles (and tracked devices) of the user's companies. */
    public List<JsonObject> vehiclesOf(JsonObject user) {
        return vehiclesOf(user, null, null, null);
    }

    /** The user's vehicles within comma-separated company/branch/group ids (null, "" or a list holding 0: all). */
    public List<JsonObject> vehiclesOf(JsonObject user, String companyIds, String branchIds, String groupIds) {
        Set<Integer> companies = companiesOf(user), c = ids(companyIds), b = ids(branchIds), g = ids(groupIds);
        List<JsonObject> vehicles = new ArrayList<>();
        for (JsonObject v : list("vehicles")) {
            if (companies.contains(v.get("companyId").getAsInt()) && in(c, v, "companyId") && in(b, v, "branchId")
                    && in(g, v, "groupId")) vehicles.add(v);
        }
        return vehicles;
    }

    /** One of the user's vehicles; fails for an unknown id or another user's vehicle. */
    public JsonObject vehicleOf(JsonObject user, String vehicleId) {
        for (JsonObject v : vehiclesOf(user)) if (v.get("id").getAsString().equals(vehicleId)) return v;
        throw new VtsServer.Failure("Vehicle not found");
    }

    /** Ids from a comma-separated list; null means all (absent, empty, or holding the client-side "All" id 0). */
    public static Set<Integer> ids(String csv) {
        if (csv == null || csv.isBlank()) return null;
        Set<Integer> ids = new LinkedHashSet<>();
        for (String id : csv.split(",")) if (!id.isBlank()) ids.add(Integer.parseInt(id.trim()));
        return ids.isEmpty() || ids.contains(0) ? null : ids;
    }

    private static boolean in(Set<Integer> ids, JsonObject o, String field) {
        return ids == null || ids.contains(o.get(field).getAsInt());
    }

    // ---- positions and status ----

    /** The positions of a vehicle (an empty track for a vehicle that never reported). */
    public Track track(JsonObject vehicle) {
        return tracks.computeIfAbsent(vehicle.get("id").getAsInt(), id -> load(vehicle));
    }

    /** The vehicle's positions within [from, to]. */
    public List<Track.Position> positions(JsonObject vehicle, long from, long to) {
        return track(vehicle).positions(from, to);
    }

    /** RUNNING, STOP, IDLE, INACTIVE or NODATA (see {@link Track#status}). */
    public String status(JsonObject vehicle) {
        return track(vehicle).status(now());
    }

    /** The alerts of these vehicles within [from, to], in time order. */
    public List<Alert> alerts(Collection<JsonObject> vehicles, long from, long to) {
        List<Alert> alerts = new ArrayList<>();
        for (JsonObject a : list("alerts")) {
            long time = time(a.get("time"));
            for (JsonObject v : vehicles) {
                if (v.get("id").getAsInt() == a.get("vehicleId").getAsInt() && time >= from && time <= to && time <= now()) {
                    alerts.add(new Alert(v, a.get("type").getAsString(), time, track(v).at(time)));
                }
            }
        }
        alerts.sort((x, y) -> Long.compare(x.time(), y.time()));
        return alerts;
    }

    /** Rows {idKey: id, nameKey: name} from objects with "id" and "name". */
    public static JsonArray idNameRows(List<JsonObject> items, String idKey, String nameKey) {
        JsonArray rows = new JsonArray();
        for (JsonObject o : items) {
            JsonObject row = new JsonObject();
            row.addProperty(idKey, o.get("id").getAsInt());
            row.addProperty(nameKey, o.get("name").getAsString());
            rows.add(row);
        }
        return rows;
    }

    /** A row with the vehicle's columns VEHICLE_ID, VEHICLE_NUMBER and VEHICLE_TYPE. */
    public static JsonObject vehicleColumns(JsonObject v) {
        JsonObject row = new JsonObject();
        row.addProperty("VEHICLE_ID", v.get("id").getAsInt());
        row.addProperty("VEHICLE_NUMBER", v.get("number").getAsString());
        row.addProperty("VEHICLE_TYPE", v.get("type").getAsString());
        return row;
    }

    /** The vehicle as the vehicle-status lists show it (also what a live view of all vehicles needs). */
    public JsonObject vehicleRow(JsonObject v) {
        long now = now();
        Track track = track(v);
        Track.Position p = track.at(now);
        String status = track.status(now);
        JsonObject row = new JsonObject();
        row.addProperty("VEHICLE_ID", v.get("id").getAsInt());
        row.addProperty("VEHICLE_NUMBER", v.get("number").getAsString());
        row.addProperty("VEHICLESTATUS", status);
        row.addProperty("VEHICLETYPE", v.get("type").getAsString());
        row.addProperty("LOCATION", p == null ? "No data" : p.place());
        row.addProperty("DATA_RECEIVED_TIME", p == null ? "--" : dateTime(p.time()));
        row.addProperty("IMEINO", v.get("imei").getAsString());
        JsonObject driver = driverOf(v);
        if (driver != null) row.addProperty("DRIVER_NO", driver.get("contactNo").getAsString());
        if (p == null) return row;
        boolean live = !status.equals("INACTIVE");
        row.addProperty("LAT", coordinate(p.lat()));
        row.addProperty("LON", coordinate(p.lon()));
        row.addProperty("SPEED", (live ? p.speed() : 0) + " km/h");
        row.addProperty("IGNITION", onOff(live && p.ignition()));
        row.addProperty("GPS", onOff(live));
        for (JsonObject port : ports(v)) {
            Boolean on = p.ports().get(port.get("no").getAsString());
            if (on != null) row.addProperty(port.get("name").getAsString().toUpperCase(Locale.US), onOff(on));
        }
        if (p.temperature() != null) {
            row.addProperty("TEMPERATURE", String.format(Locale.US, "%.1f", p.temperature()));
            row.addProperty("UNIT", "C");
        }
        row.addProperty("DURATION", hms(now - track.statusSince(now)));
        return row;
    }

    /** LOCATION, LAT and LON of a position under a prefix ("--" when there is none). */
    public static void place(JsonObject row, String prefix, Track.Position p) {
        row.addProperty(prefix + "LOCATION", p == null ? "--" : p.place());
        row.addProperty(prefix + "LAT", p == null ? "--" : coordinate(p.lat()));
        row.addProperty(prefix + "LON", p == null ? "--" : coordinate(p.lon()));
    }

    /** The vehicle's driver, or null when it has none. */
    public JsonObject driverOf(JsonObject vehicle) {
        return vehicle.has("driverId") ? byId("drivers", vehicle.get("driverId").getAsInt()) : null;
    }

    /** The vehicle's digital ports: {"no": "1", "name": "AC"} objects (none: empty). */
    public List<JsonObject> ports(JsonObject vehicle) {
        List<JsonObject> ports = new ArrayList<>();
        if (vehicle.has("ports")) vehicle.getAsJsonArray("ports").forEach(e -> ports.add(e.getAsJsonObject()));
        return ports;
    }

    /** The nearest named place ("Near X" when farther than 300 m). */
    public String place(double lat, double lon) {
        String best = null;
        double bestKm = Double.MAX_VALUE;
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("places").entrySet()) {
            JsonArray at = e.getValue().getAsJsonArray();
            double km = Track.km(lat, lon, at.get(0).getAsDouble(), at.get(1).getAsDouble());
            if (km < bestKm) {
                bestKm = km;
                best = e.getKey();
            }
        }
        return bestKm > 0.3 ? "Near " + best : best;
    }

    /** Whether the position is within 300 m of the named place. */
    public boolean near(Track.Position p, String place) {
        double[] at = placeAt(place);
        return Track.km(p.lat(), p.lon(), at[0], at[1]) <= 0.3;
    }

    /**
     * Reads a vehicle's "days" (route name to the day offsets it is driven on) and "live" points into its track. A
     * point is [time, place name or lat, lon, speed, ignition 1/0, optional {port no: 1/0, "temp": C}]; route points
     * from the first live point (or the server's start) on are left out.
     */
    private Track load(JsonObject vehicle) {
        List<Object[]> raw = new ArrayList<>();
        long cutoff = started;
        if (vehicle.has("live")) {
            for (JsonElement point : vehicle.getAsJsonArray("live")) {
                long time = time(point.getAsJsonArray().get(0));
                cutoff = Math.min(cutoff, time);
                raw.add(new Object[]{time, point.getAsJsonArray()});
            }
        }
        if (vehicle.has("days")) {
            JsonObject routes = data.getAsJsonObject("routes");
            for (Map.Entry<String, JsonElement> days : vehicle.getAsJsonObject("days").entrySet()) {
                for (JsonElement day : days.getValue().getAsJsonArray()) {
                    for (JsonElement point : routes.getAsJsonArray(days.getKey())) {
                        long time = time(day.getAsInt(), point.getAsJsonArray().get(0).getAsString());
                        if (time < cutoff) raw.add(new Object[]{time, point.getAsJsonArray()});
                    }
                }
            }
        }
        raw.sort((a, b) -> Long.compare((Long) a[0], (Long) b[0]));
        List<Track.Position> positions = new ArrayList<>();
        Map<String, Boolean> ports = new TreeMap<>();
        Double temperature = null;
        for (Object[] r : raw) {
            JsonArray p = (JsonArray) r[1];
            boolean named = p.get(1).getAsJsonPrimitive().isString();
            double[] at = named ? placeAt(p.get(1).getAsString()) : new double[]{p.get(1).getAsDouble(), p.get(2).getAsDouble()};
            int i = named ? 2 : 3;
            if (p.size() > i + 2) {
                for (Map.Entry<String, JsonElement> e : p.get(i + 2).getAsJsonObject().entrySet()) {
                    if (e.getKey().equals("temp")) temperature = e.getValue().getAsDouble();
                    else ports.put(e.getKey(), e.getValue().getAsInt() == 1);
                }
            }
            positions.add(new Track.Position((Long) r[0], at[0], at[1], named ? p.get(1).getAsString() : place(at[0], at[1]),
                    p.get(i).getAsInt(), p.get(i + 1).getAsInt() == 1, new TreeMap<>(ports), temperature));
        }
        return new Track(positions, silentAfter);
    }

    /** The [lat, lon] of a named place. */
    double[] placeAt(String name) {
        JsonArray at = data.getAsJsonObject("places").getAsJsonArray(name);
        if (at == null) throw new IllegalStateException("data.json: unknown place " + name);
        return new double[]{at.get(0).getAsDouble(), at.get(1).getAsDouble()};
    }

    // ---- times ----

    /** The current time (epoch ms). */
    public long now() {
        return System.currentTimeMillis();
    }

    /** A data-file time: a number of minutes from the server's start, or "D HH:mm" (day offset, clock time). */
    public long time(JsonElement e) {
        if (e.getAsJsonPrimitive().isNumber()) return started + e.getAsLong() * 60_000;
        String[] dayAndClock = e.getAsString().trim().split("\\s+");
        return time(Integer.parseInt(dayAndClock[0]), dayAndClock[1]);
    }

    /** Day offset (from the server's day) at a clock time "HH:mm", in epoch ms. */
    public long time(int dayOffset, String clock) {
        return day(dayOffset).with(LocalTime.parse(clock)).toInstant().toEpochMilli();
    }

    /** The day holding this time at a clock time "HH:mm", in epoch ms. */
    public long at(long day, String clock) {
        return Instant.ofEpochMilli(day).atZone(zone).with(LocalTime.parse(clock)).toInstant().toEpochMilli();
    }

    /** Start of the day at this offset from the server's day. */
    public ZonedDateTime day(int dayOffset) {
        return Instant.ofEpochMilli(dayStart).atZone(zone).plusDays(dayOffset);
    }

    /** A request's date-time field ("dd-MM-yyyy HH:mm:ss") in epoch ms; fails when absent or malformed. */
    public long dateTime(VtsServer.Request request, String field) {
        try {
            return LocalDateTime.parse(request.param(field, ""), DATE_TIME).atZone(zone).toInstant().toEpochMilli();
        } catch (DateTimeParseException e) {
            throw new VtsServer.Failure("Invalid " + field);
        }
    }

    /** A request's date field ("dd-MM-yyyy"): the start of that day in epoch ms. */
    public long date(VtsServer.Request request, String field) {
        try {
            return LocalDate.parse(request.param(field, ""), DATE).atStartOfDay(zone).toInstant().toEpochMilli();
        } catch (DateTimeParseException e) {
            throw new VtsServer.Failure("Invalid " + field);
        }
    }

    /** Start of the current day. */
    public long today() {
        return LocalDate.now(zone).atStartOfDay(zone).toInstant().toEpochMilli();
    }

    /** Start of the day after the one holding this time. */
    public long nextDay(long time) {
        return Instant.ofEpochMilli(time).atZone(zone).toLocalDate().plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli();
    }

    public String dateTime(long time) {
        return DATE_TIME.format(Instant.ofEpochMilli(time).atZone(zone));
    }

    public String date(long time) {
        return DATE.format(Instant.ofEpochMilli(time).atZone(zone));
    }

    public String clock(long time) {
        return CLOCK.format(Instant.ofEpochMilli(time).atZone(zone));
    }

    /** A duration as "HH:mm:ss" (hours may pass 24). */
    public static String hms(long ms) {
        long s = Math.max(0, ms) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    /** A latitude or longitude with six decimals, as text. */
    public static String coordinate(double degrees) {
        return String.format(Locale.US, "%.6f", degrees);
    }

    /** Km with one decimal, as text. */
    public static String km(double km) {
        return String.format(Locale.US, "%.1f", km);
    }

    public static String onOff(boolean on) {
        return on ? "On" : "Off";
    }

    /** A numeric request field; fails naming what is missing. */
    public static int number(String value, String what) {
        try {
            return Integer.parseInt(value == null ? "" : value.trim());
        } catch (NumberFormatException e) {
            throw new VtsServer.Failure("Unknown " + what);
        }
    }

    /** Names as one text, in order ("" for none). */
    public static String join(Collection<String> names) {
        return String.join(", ", names);
    }
}
