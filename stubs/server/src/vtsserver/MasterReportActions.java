// Part of the replacement for the app's server: the patrolman and railway-employee master reports.
package vtsserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Employees carry a tracked device (a "vehicles" entry) and a beat: for a patrolman two end points walked to and
 * fro (a trip = reaching the other end), for a railway employee the checkpoints of a route.
 */
final class MasterReportActions {

    private MasterReportActions() {
    }

    static void register(VtsServer server) {
        Fleet fleet = server.fleet;

        server.register("getPatrolmanExceptionalFilter", r -> VtsServer.success(fleet.data.get("patrolFilters").deepCopy()));

        // One row per patrolman for the day; the filters keep max speed above "speed", trips/km "below" or "met" allocation.
        server.register("getPatrolmanReport", r -> {
            JsonObject user = fleet.user(r);
            long from = fleet.date(r, "date"), to = fleet.nextDay(from) - 1, now = fleet.now();
            String speed = r.param("speed", ""), trips = r.param("trips", ""), kms = r.param("kms", "");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject e : employees(fleet, user, "patrolman", r)) {
                JsonObject device = fleet.byId("vehicles", e.get("deviceId").getAsInt());
                JsonObject beat = fleet.byId("beats", e.get("beatId").getAsInt());
                List<String> ends = points(beat);
                Track track = fleet.track(device);
                List<Track.Position> in = track.positions(from, to);
                Track.Summary s = track.summary(from, to, now);
                int actualTrips = 0;
                String lastEnd = null;
                for (Track.Position p : in) {
                    for (String end : List.of(ends.get(0), ends.get(ends.size() - 1))) {
                        if (!fleet.near(p, end) || end.equals(lastEnd)) continue;
                        if (lastEnd != null) actualTrips++;
                        lastEnd = end;
                    }
                }
                double allocatedKm = beat.get("allocatedKm").getAsDouble();
                int allocatedTrips = beat.get("allocatedTrips").getAsInt();
                if (!speed.isEmpty() && s.maxSpeed() <= Integer.parseInt(speed)) continue;
                if (!trips.isEmpty() && (actualTrips < allocatedTrips) != trips.equals("below")) continue;
                if (!kms.isEmpty() && (s.km() < allocatedKm) != kms.equals("below")) continue;
                long dutyStart = fleet.at(from, beat.get("start").getAsString()), dutyEnd = fleet.at(from, beat.get("end").getAsString());
                JsonObject row = new JsonObject();
                row.addProperty("employeeName", e.get("name").getAsString());
                row.addProperty("deviceName", device.get("number").getAsString());
                row.addProperty("routeName", beat.get("name").getAsString());
                row.addProperty("allocatedStartTime", beat.get("start").getAsString());
                row.addProperty("actualStartTime", in.isEmpty() ? "--" : fleet.clock(in.get(0).time()));
                row.addProperty("allocatedEndTime", beat.get("end").getAsString());
                row.addProperty("actualEndTime", in.isEmpty() ? "--" : fleet.clock(in.get(in.size() - 1).time()));
                row.addProperty("startPoint", ends.get(0));
                row.addProperty("endPoint", ends.get(ends.size() - 1));
                row.addProperty("allocatedKm", allocatedKm);
                row.addProperty("actualTotalKm", round(s.km()));
                row.addProperty("allocatedTrip", allocatedTrips);
                row.addProperty("actualTrip", actualTrips);
                row.addProperty("maxSpeed", s.maxSpeed());
                row.addProperty("avgSpeed", round(s.avgSpeed()));
                row.addProperty("stoppageGreaterThen", track.stops(from, to, now, fleet.minStop).size());
                row.addProperty("lastLocation", in.isEmpty() ? "--" : in.get(in.size() - 1).place());
                row.addProperty("vehicleId", device.get("id").getAsInt());
                row.addProperty("startTimeMillis", in.isEmpty() ? dutyStart : in.get(0).time());
                row.addProperty("endTimeMillis", in.isEmpty() ? dutyEnd : in.get(in.size() - 1).time());
                rows.add(row);
            }
            return VtsServer.success(rows);
        });

        // One row per railway employee over the range: checkpoints of the route visited (within 300 m) or not.
        server.register("getRailwayEmployeeSummary", r -> {
            JsonObject user = fleet.user(r);
            long from = fleet.dateTime(r, "fromDate"), to = fleet.dateTime(r, "toDate"), now = fleet.now();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject e : employees(fleet, user, "railway", r)) {
                JsonObject device = fleet.byId("vehicles", e.get("deviceId").getAsInt());
                JsonObject beat = fleet.byId("beats", e.get("beatId").getAsInt());
                Track track = fleet.track(device);
                List<Track.Position> in = track.positions(from, to);
                Track.Summary s = track.summary(from, to, now);
                List<String> points = points(beat), visited = new ArrayList<>(), missed = new ArrayList<>();
                for (String point : points) {
                    (in.stream().anyMatch(p -> fleet.near(p, point)) ? visited : missed).add(point);
                }
                String first = in.isEmpty() ? "--" : fleet.dateTime(in.get(0).time());
                String last = in.isEmpty() ? "--" : fleet.dateTime(in.get(in.size() - 1).time());
                JsonObject row = new JsonObject();
                row.addProperty("employeeName", e.get("name").getAsString());
                row.addProperty("deviceName", device.get("number").getAsString());
                row.addProperty("routeName", beat.get("name").getAsString());
                row.addProperty("status", in.isEmpty() ? "Not started" : missed.isEmpty() ? "Completed" : "Partially completed");
                row.addProperty("actualStartTime", first);
                row.addProperty("startPoint", points.get(0));
                row.addProperty("endPoint", points.get(points.size() - 1));
                row.addProperty("actualTotalKm", round(s.km()));
                row.addProperty("avgSpeed", round(s.avgSpeed()));
                row.addProperty("stoppageCount", track.stops(from, to, now, fleet.minStop).size());
                row.addProperty("visitedPoint", Fleet.join(visited));
                row.addProperty("nonVisitedPoint", Fleet.join(missed));
                row.addProperty("device", device.get("imei").getAsString());
                row.addProperty("detailStartTime", first);
                row.addProperty("detailEndTime", last);
                rows.add(row);
            }
            return VtsServer.success(rows);
        });
    }

    /** The user's employees of a role within the request's companyIds/branchIds. */
    private static List<JsonObject> employees(Fleet fleet, JsonObject user, String role, VtsServer.Request r) {
        Set<Integer> companies = fleet.companiesOf(user);
        Set<Integer> chosen = Fleet.ids(r.param("companyIds")), branches = Fleet.ids(r.param("branchIds"));
        List<JsonObject> employees = new ArrayList<>();
        for (JsonObject e : fleet.list("employees")) {
            int company = e.get("companyId").getAsInt();
            if (!e.get("role").getAsString().equals(role) || !companies.contains(company)) continue;
            if (chosen != null && !chosen.contains(company)) continue;
            if (branches != null && !branches.contains(e.get("branchId").getAsInt())) continue;
            employees.add(e);
        }
        return employees;
    }

    private static List<String> points(JsonObject beat) {
        List<String> points = new ArrayList<>();
        for (JsonElement p : beat.getAsJsonArray("points")) points.add(p.getAsString());
        return points;
    }

    private static double round(double value) {
        return Math.round(value * 10) / 10.0;
    }
}
