// Part of the replacement for the app's server: the alert report and the trip and stop details of one vehicle or employee.
package vtsserver;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A trip is the way between two stoppages (standstills of at least minStop): it starts at the first moving position
 * after one and ends where the next begins (or at the last position while the vehicle is still on its way). Short
 * halts belong to the trip. Trips and stops are clipped to the requested range.
 */
final class DetailActions {

    private DetailActions() {
    }

    static void register(VtsServer server) {
        Fleet fleet = server.fleet;

        // The user's alerts within [fromDate, toDate], newest first, with where the vehicle was.
        server.register("getAlertReport", r -> {
            JsonObject user = fleet.user(r);
            List<Fleet.Alert> alerts = fleet.alerts(fleet.vehiclesOf(user), fleet.dateTime(r, "fromDate"), fleet.dateTime(r, "toDate"));
            Collections.reverse(alerts);
            List<JsonObject> rows = new ArrayList<>();
            for (Fleet.Alert a : alerts) {
                JsonObject row = new JsonObject();
                row.addProperty("VEHICLE_ID", a.vehicle().get("id").getAsInt());
                row.addProperty("VEHICLE_NUMBER", a.vehicle().get("number").getAsString());
                row.addProperty("ALERT", a.type());
                row.addProperty("ALERT_TIME", fleet.dateTime(a.time()));
                Fleet.place(row, "", a.at());
                rows.add(row);
            }
            return VtsServer.success(rows);
        });

        // The trips of one of the user's vehicles within [fromDate, toDate].
        server.register("getTravelDetail", r -> {
            JsonObject vehicle = fleet.vehicleOf(fleet.user(r), r.param("vehicleId", ""));
            return VtsServer.success(trips(fleet, vehicle, fleet.dateTime(r, "fromDate"), fleet.dateTime(r, "toDate")));
        });

        // The stoppages of one of the user's vehicles within [fromDate, toDate] (those the stoppage summary counts).
        server.register("getStopDetail", r -> {
            JsonObject vehicle = fleet.vehicleOf(fleet.user(r), r.param("vehicleId", ""));
            long from = fleet.dateTime(r, "fromDate"), to = fleet.dateTime(r, "toDate");
            List<JsonObject> rows = new ArrayList<>();
            for (Track.Stop s : fleet.track(vehicle).stops(from, to, fleet.now(), fleet.minStop)) {
                JsonObject row = new JsonObject();
                row.addProperty("FROM_TIME", fleet.dateTime(s.from()));
                row.addProperty("TO_TIME", fleet.dateTime(s.to()));
                row.addProperty("DURATION", Fleet.hms(s.to() - s.from()));
                Fleet.place(row, "", s.at());
                rows.add(row);
            }
            return VtsServer.success(rows);
        });

        // The trips of the railway employee carrying the device (IMEI) within [fromDate, toDate].
        server.register("getRailwayEmployeeDetail", r -> {
            JsonObject user = fleet.user(r);
            String imei = r.param("device", "");
            for (JsonObject e : fleet.list("employees")) {
                JsonObject device = fleet.byId("vehicles", e.get("deviceId").getAsInt());
                if (!e.get("role").getAsString().equals("railway") || !device.get("imei").getAsString().equals(imei)
                        || !fleet.companiesOf(user).contains(e.get("companyId").getAsInt())) continue;
                return VtsServer.success(trips(fleet, device, fleet.dateTime(r, "fromDate"), fleet.dateTime(r, "toDate")));
            }
            return VtsServer.failure("Employee not found");
        });
    }

    /** Trip rows: START_/END_ TIME, LOCATION, LAT, LON, DISTANCE (km), DURATION, MAXSPEED. */
    static List<JsonObject> trips(Fleet fleet, JsonObject vehicle, long from, long to) {
        Track track = fleet.track(vehicle);
        long now = fleet.now();
        List<JsonObject> rows = new ArrayList<>();
        Track.Position firstMove = track.positions.stream().filter(p -> p.speed() > 0).findFirst().orElse(null);
        if (firstMove == null) return rows;
        // Each stoppage ends the trip before it and starts the next one; the last trip ends at the last position.
        List<Track.Stop> stops = track.stops(Long.MIN_VALUE, Long.MAX_VALUE, now, fleet.minStop);
        long start = firstMove.time();
        for (int k = 0; k <= stops.size(); k++) {
            long end = k < stops.size() ? stops.get(k).from() : track.positions.get(track.positions.size() - 1).time();
            long s = Math.max(from, start), e = Math.min(to, end);
            if (e > s) {
                Track.Summary sum = track.summary(s, e, now);
                JsonObject row = new JsonObject();
                row.addProperty("START_TIME", fleet.dateTime(s));
                Fleet.place(row, "START_", track.at(s));
                row.addProperty("END_TIME", fleet.dateTime(e));
                Fleet.place(row, "END_", track.at(e));
                row.addProperty("DISTANCE", Fleet.km(sum.km()));
                row.addProperty("DURATION", Fleet.hms(e - s));
                row.addProperty("MAXSPEED", String.valueOf(sum.maxSpeed()));
                rows.add(row);
            }
            if (k < stops.size()) start = stops.get(k).to();
        }
        return rows;
    }
}
