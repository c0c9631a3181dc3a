// Part of the replacement for the app's server: travel, stoppage, distance (KM) and digital-port reports.
package vtsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Reports over a date range, computed from the vehicles' tracks; vehicles without data in the range are left out. */
final class ReportActions {

    private ReportActions() {
    }

    static void register(VtsServer server) {
        Fleet fleet = server.fleet;

        server.register("getTravelSummary", r -> {
            JsonObject user = fleet.user(r);
            long from = fleet.dateTime(r, "fromDate"), to = fleet.dateTime(r, "toDate");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject v : fleet.vehiclesOf(user, r.param("companyIds"), r.param("branchIds"), r.param("groupIds"))) {
                Track.Summary s = fleet.track(v).summary(from, to, fleet.now());
                if (s.hasData()) rows.add(travelRow(fleet, v, s));
            }
            return VtsServer.success(rows);
        });

        // The stoppage summary, or with summaryType "KMSummary" the distance per vehicle; vehicleId narrows to one.
        server.register("getStopPageSummary", r -> {
            JsonObject user = fleet.user(r);
            long from = fleet.dateTime(r, "fromDate"), to = fleet.dateTime(r, "toDate"), now = fleet.now();
            String vehicleId = r.param("vehicleId", "");
            List<JsonObject> vehicles = vehicleId.isEmpty()
                    ? fleet.vehiclesOf(user, r.param("companyIds"), r.param("branchIds"), r.param("groupIds"))
                    : List.of(fleet.vehicleOf(user, vehicleId));
            boolean km = "KMSummary".equals(r.param("summaryType"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject v : vehicles) {
                Track.Summary s = fleet.track(v).summary(from, to, now);
                if (!s.hasData()) continue;
                JsonObject row = km ? Fleet.vehicleColumns(v) : travelRow(fleet, v, s);
                if (km) {
                    row.addProperty("RUNNINGDISTANCE", Fleet.km(s.km()));
                    row.addProperty("DISTANCEUNIT", "km");
                } else {
                    row.addProperty("ALERT", String.valueOf(fleet.alerts(List.of(v), from, to).size()));
                    row.addProperty("TOTALSTOP", String.valueOf(fleet.track(v).stops(from, to, now, fleet.minStop).size()));
                }
                rows.add(row);
            }
            return VtsServer.success(rows);
        });

        // Per vehicle with ports and data in the range: per port the switches and the time on ("Open") and off.
        server.register("getDigitalPortSummary", r -> {
            JsonObject user = fleet.user(r);
            long from = fleet.dateTime(r, "fromDate"), to = fleet.dateTime(r, "toDate"), now = fleet.now();
            String vehicleId = r.param("vehicleId", "");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject v : vehicleId.isEmpty() ? fleet.vehiclesOf(user) : List.of(fleet.vehicleOf(user, vehicleId))) {
                Track track = fleet.track(v);
                if (fleet.ports(v).isEmpty() || !track.summary(from, to, now).hasData()) continue;
                JsonArray ports = new JsonArray();
                for (JsonObject port : fleet.ports(v)) {
                    String no = port.get("no").getAsString();
                    List<Track.PortEvent> events = track.portEvents(no, from, to, now);
                    long opened = events.stream().filter(Track.PortEvent::on).count();
                    long[] onOff = track.portDurations(no, from, to, now);
                    JsonObject p = new JsonObject();
                    p.addProperty("port", port.get("name").getAsString());
                    p.addProperty("portNo", no);
                    p.addProperty("events", String.valueOf(events.size()));
                    p.addProperty("noOfOpen", opened);
                    p.addProperty("noOfClose", events.size() - opened);
                    p.addProperty("openDuration", Fleet.hms(onOff[0]));
                    p.addProperty("closeDuration", Fleet.hms(onOff[1]));
                    ports.add(p);
                }
                JsonObject row = new JsonObject();
                row.addProperty("vehicleId", v.get("id").getAsString());
                row.addProperty("vehicleNo", v.get("number").getAsString());
                row.add("ports", ports);
                rows.add(row);
            }
            return VtsServer.success(rows);
        });

        // One port's switches in the range, one item per day that has any.
        server.register("getDigitalPortDetailsData", r -> {
            JsonObject user = fleet.user(r);
            JsonObject v = fleet.vehicleOf(user, r.param("vehicleId", ""));
            String no = r.param("portNo", "");
            if (fleet.ports(v).stream().noneMatch(p -> p.get("no").getAsString().equals(no))) {
                return VtsServer.failure("Unknown port " + no);
            }
            long from = fleet.dateTime(r, "fromDate"), to = fleet.dateTime(r, "toDate");
            Map<String, JsonArray> days = new LinkedHashMap<>();
            for (Track.PortEvent e : fleet.track(v).portEvents(no, from, to, fleet.now())) {
                JsonObject event = new JsonObject();
                event.addProperty("time", fleet.clock(e.time()));
                event.addProperty("status", e.on() ? "Open" : "Close");
                event.addProperty("duration", Fleet.hms(e.duration()));
                event.addProperty("location", e.at().place());
                days.computeIfAbsent(fleet.date(e.time()), d -> new JsonArray()).add(event);
            }
            List<JsonObject> rows = new ArrayList<>();
            days.forEach((date, events) -> {
                JsonObject day = new JsonObject();
                day.addProperty("date", date);
                day.add("events", events);
                rows.add(day);
            });
            return VtsServer.success(rows);
        });
    }

    /** A vehicle's travel summary as the travel and stoppage reports show it. */
    static JsonObject travelRow(Fleet fleet, JsonObject v, Track.Summary s) {
        JsonObject row = Fleet.vehicleColumns(v);
        row.addProperty("COMPANY", fleet.byId("companies", v.get("companyId").getAsInt()).get("name").getAsString());
        row.addProperty("RUNNINGDISTANCE", Fleet.km(s.km()));
        row.addProperty("RUNNINGTIME", Fleet.hms(s.running()));
        row.addProperty("IDELTIME", Fleet.hms(s.idle()));
        row.addProperty("STOPTIME", Fleet.hms(s.stop()));
        row.addProperty("MAXSPEED", String.valueOf(s.maxSpeed()));
        row.addProperty("AVGSPEED", Fleet.km(s.avgSpeed()));
        row.addProperty("SPEEDUNIT", "km/h");
        return row;
    }
}
