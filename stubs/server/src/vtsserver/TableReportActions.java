// Part of the replacement for the app's server: RFID swipes, fuel levels, temperature readings, estimated fuel,
// geofence trips and machine hours of the user's vehicles.
package vtsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The tables of the screens RFID Report, Fuel Graph, Temperature Report, Estimated Fuel, Geofence Trip and Machine
 * Summary. Each takes userId, fromDate and toDate and answers for the user's vehicles within that range, from the
 * data file's "rfidCards"/"rfidSwipes", "fuelSensors", "fuelEconomy", "geofences" and "hourMeters" and the tracks.
 */
final class TableReportActions {

    private TableReportActions() {
    }

    /** A table's rows for the user's vehicles within the request's range (epoch ms). */
    private interface Table {
        void fill(JsonObject user, long from, long to, List<JsonObject> rows);
    }

    /** Registers a table's action: userId, fromDate and toDate in, the rows the table fills out. */
    private static void table(VtsServer server, String action, Table table) {
        server.register(action, r -> {
            JsonObject user = server.fleet.user(r);
            long from = server.fleet.dateTime(r, "fromDate"), to = server.fleet.dateTime(r, "toDate");
            List<JsonObject> rows = new ArrayList<>();
            table.fill(user, from, to, rows);
            return VtsServer.success(rows);
        });
    }

    static void register(VtsServer server) {
        Fleet fleet = server.fleet;

        // One row per card swipe in a vehicle, in time order: the card, its driver and where the vehicle was.
        table(server, "getRfidReport", (user, from, to, rows) -> {
            List<Object[]> swipes = new ArrayList<>();
            for (JsonObject swipe : fleet.list("rfidSwipes")) {
                long time = fleet.time(swipe.get("time"));
                JsonObject v = vehicle(fleet, user, swipe);
                if (v != null && time >= from && time <= to && time <= fleet.now()) swipes.add(new Object[]{time, swipe, v});
            }
            swipes.sort((a, b) -> Long.compare((Long) a[0], (Long) b[0]));
            for (Object[] s : swipes) {
                long time = (Long) s[0];
                JsonObject swipe = (JsonObject) s[1], v = (JsonObject) s[2];
                JsonObject card = card(fleet, swipe.get("cardNo").getAsString());
                JsonObject row = Fleet.vehicleColumns(v);
                row.addProperty("CARD_NO", swipe.get("cardNo").getAsString());
                row.addProperty("PERSON_NAME", card == null ? "Unknown card"
                        : fleet.byId("drivers", card.get("driverId").getAsInt()).get("name").getAsString());
                row.addProperty("SWIPE_TIME", fleet.dateTime(time));
                Fleet.place(row, "", fleet.track(v).at(time));
                rows.add(row);
            }
        });

        // One row per fuel level reading of the user's vehicles with a fuel sensor, by vehicle then time.
        table(server, "getFuelGraph", (user, from, to, rows) -> {
            for (JsonObject sensor : fleet.list("fuelSensors")) {
                JsonObject v = vehicle(fleet, user, sensor);
                if (v == null) continue;
                for (JsonElement reading : sensor.getAsJsonArray("readings")) {
                    JsonArray at = reading.getAsJsonArray();
                    long time = fleet.time(at.get(0));
                    if (time < from || time > to || time > fleet.now()) continue;
                    JsonObject row = Fleet.vehicleColumns(v);
                    row.addProperty("DATE_TIME", fleet.dateTime(time));
                    row.addProperty("FUEL", String.format(Locale.US, "%.1f", at.get(1).getAsDouble()));
                    row.addProperty("CAPACITY", String.format(Locale.US, "%.1f", sensor.get("capacity").getAsDouble()));
                    row.addProperty("UNIT", "L");
                    Fleet.place(row, "", fleet.track(v).at(time));
                    rows.add(row);
                }
            }
        });

        // One row per position with a temperature (the reefer's sensor), by vehicle then time.
        table(server, "getTemperatureSummary", (user, from, to, rows) -> {
            for (JsonObject v : fleet.vehiclesOf(user)) {
                for (Track.Position p : fleet.positions(v, from, Math.min(to, fleet.now()))) {
                    if (p.temperature() == null) continue;
                    JsonObject row = new JsonObject();
                    row.addProperty("vehicleNumber", v.get("number").getAsString());
                    row.addProperty("dateTime", fleet.dateTime(p.time()));
                    row.addProperty("temperature", p.temperature());
                    row.addProperty("location", p.place());
                    rows.add(row);
                }
            }
        });

        // Per vehicle with data in the range and a known fuel economy of its model: km run and the fuel that takes.
        table(server, "getEstimatedFuelSummary", (user, from, to, rows) -> {
            for (JsonObject v : fleet.vehiclesOf(user)) {
                JsonObject economy = null;
                for (JsonObject e : fleet.list("fuelEconomy")) {
                    if (e.get("vehicleModelId").getAsInt() == v.get("vehicleModelId").getAsInt()) economy = e;
                }
                Track.Summary s = fleet.track(v).summary(from, to, fleet.now());
                if (economy == null || !s.hasData()) continue;
                double kmPerLitre = economy.get("kmPerLitre").getAsDouble();
                double km = Double.parseDouble(Fleet.km(s.km()));
                JsonObject row = new JsonObject();
                row.addProperty("vehicleNumber", v.get("number").getAsString());
                row.addProperty("vehicleType", v.get("type").getAsString());
                row.addProperty("distance", km);
                row.addProperty("runningTime", Fleet.hms(s.running()));
                row.addProperty("mileage", kmPerLitre);
                row.addProperty("estimatedFuel", Math.round(km / kmPerLitre * 100) / 100.0);
                rows.add(row);
            }
        });

        // Trips from one geofence to the next (the same or another), completed within the range: left at the
        // last position inside the first, arrived at the first position inside the next; km along the positions.
        table(server, "getGeofenceTripSummary", (user, from, to, rows) -> {
            for (JsonObject v : fleet.vehiclesOf(user)) {
                Track.Position left = null;
                String leftFence = null, lastFence = null;
                double km = 0;
                Track.Position before = null;
                for (Track.Position p : fleet.positions(v, from, Math.min(to, fleet.now()))) {
                    String fence = geofence(fleet, p);
                    if (leftFence != null) km += Track.km(before, p);
                    if (fence == null && lastFence != null) {
                        leftFence = lastFence;
                        left = before;
                        km = Track.km(before, p);
                    } else if (fence != null && (leftFence != null || (lastFence != null && !fence.equals(lastFence)))) {
                        if (leftFence == null) {
                            leftFence = lastFence;
                            left = before;
                            km = Track.km(before, p);
                        }
                        JsonObject row = Fleet.vehicleColumns(v);
                        row.addProperty("FROM_GEOFENCE", leftFence);
                        row.addProperty("DEPARTURE_TIME", fleet.dateTime(left.time()));
                        row.addProperty("TO_GEOFENCE", fence);
                        row.addProperty("ARRIVAL_TIME", fleet.dateTime(p.time()));
                        row.addProperty("DISTANCE", Fleet.km(km));
                        row.addProperty("DURATION", Fleet.hms(p.time() - left.time()));
                        rows.add(row);
                        leftFence = null;
                    }
                    lastFence = fence;
                    before = p;
                }
            }
        });

        // Per vehicle with an hour meter (an engine) and data in the range: engine (ignition) hours in the range, and
        // the meter now (its reading before the first position plus every ignition-on hour since).
        table(server, "getMachineSummary", (user, from, to, rows) -> {
            long now = fleet.now();
            for (JsonObject meter : fleet.list("hourMeters")) {
                JsonObject v = vehicle(fleet, user, meter);
                if (v == null) continue;
                Track.Summary s = fleet.track(v).summary(from, to, now), all = fleet.track(v).summary(Long.MIN_VALUE / 2, now, now);
                if (!s.hasData()) continue;
                JsonObject row = Fleet.vehicleColumns(v);
                row.addProperty("ENGINE_ON", Fleet.hms(s.running() + s.idle()));
                row.addProperty("RUNNING", Fleet.hms(s.running()));
                row.addProperty("IDLE", Fleet.hms(s.idle()));
                row.addProperty("HOUR_METER", String.format(Locale.US, "%.1f",
                        meter.get("hours").getAsDouble() + (all.running() + all.idle()) / 3_600_000.0));
                rows.add(row);
            }
        });
    }

    /** The user's vehicle named by the entry's "vehicleId", or null when it is another user's. */
    private static JsonObject vehicle(Fleet fleet, JsonObject user, JsonObject entry) {
        for (JsonObject v : fleet.vehiclesOf(user)) {
            if (v.get("id").getAsInt() == entry.get("vehicleId").getAsInt()) return v;
        }
        return null;
    }

    private static JsonObject card(Fleet fleet, String cardNo) {
        for (JsonObject card : fleet.list("rfidCards")) if (card.get("cardNo").getAsString().equals(cardNo)) return card;
        return null;
    }

    /** The geofence (a named place and a radius in metres) the position lies in, or null. */
    private static String geofence(Fleet fleet, Track.Position p) {
        for (JsonObject fence : fleet.list("geofences")) {
            double[] at = fleet.placeAt(fence.get("place").getAsString());
            if (Track.km(p.lat(), p.lon(), at[0], at[1]) * 1000 <= fence.get("radius").getAsDouble()) {
                return fence.get("place").getAsString();
            }
        }
        return null;
    }
}
