// Part of the replacement for the app's server: live tracking, near-by, single vehicle, playback, GPS devices, weapon tracking.
package vtsserver;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The live screens' actions: vehicles' current positions, one vehicle's positions over a range, the devices. */
final class LiveActions {

    private LiveActions() {
    }

    static void register(VtsServer server) {
        Fleet fleet = server.fleet;

        // Live tracking and near-by vehicles: every vehicle of the user with its last position and status.
        server.register("getLiveTrackingData", r -> {
            JsonObject user = fleet.user(r);
            return VtsServer.success(fleet.vehiclesOf(user).stream().map(fleet::vehicleRow).toList());
        });

        // One vehicle's current details: its status row, the driver's name and its ports as one text.
        server.register("getSingleVehicleData", r -> {
            JsonObject v = fleet.vehicleOf(fleet.user(r), r.param("vehicleId", ""));
            JsonObject row = fleet.vehicleRow(v);
            JsonObject driver = fleet.driverOf(v);
            if (driver != null) row.addProperty("DRIVER_NAME", driver.get("name").getAsString());
            List<String> ports = new ArrayList<>();
            for (JsonObject port : fleet.ports(v)) {
                String name = port.get("name").getAsString();
                String key = name.toUpperCase(Locale.US);
                if (row.has(key)) ports.add(name + " " + row.get(key).getAsString());
            }
            if (!ports.isEmpty()) row.addProperty("PORTS", Fleet.join(ports));
            return VtsServer.success(List.of(row));
        });

        // Playback: the vehicle's positions from fromDate to the end of the second toDate names, in time order.
        server.register("getPlaybackData", r -> {
            JsonObject v = fleet.vehicleOf(fleet.user(r), r.param("vehicleId", ""));
            long from = fleet.dateTime(r, "fromDate"), to = fleet.dateTime(r, "toDate") + 999;
            if (from > to) throw new VtsServer.Failure("Invalid date range");
            List<JsonObject> rows = new ArrayList<>();
            for (Track.Position p : fleet.positions(v, from, to)) {
                JsonObject row = new JsonObject();
                row.addProperty("VEHICLE_NUMBER", v.get("number").getAsString());
                row.addProperty("TIME", fleet.dateTime(p.time()));
                Fleet.place(row, "", p);
                row.addProperty("SPEED", String.valueOf(p.speed()));
                row.addProperty("IGNITION", Fleet.onOff(p.ignition()));
                rows.add(row);
            }
            return VtsServer.success(rows);
        });

        // GPS devices: each vehicle of the user with its device's IMEI, model and SIM number.
        server.register("getGpsDeviceData", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject v : fleet.vehiclesOf(fleet.user(r))) {
                JsonObject model = fleet.byId("deviceModels", v.get("deviceModelId").getAsInt());
                JsonObject row = new JsonObject();
                row.addProperty("VEHICLE_ID", v.get("id").getAsInt());
                row.addProperty("VEHICLE_NUMBER", v.get("number").getAsString());
                row.addProperty("IMEINO", v.get("imei").getAsString());
                row.addProperty("DEVICE_MODEL", model == null ? "--" : model.get("name").getAsString());
                row.addProperty("SIM_NUMBER", v.get("sim").getAsString());
                rows.add(row);
            }
            return VtsServer.success(rows);
        });

        // Weapon tracking: per vehicle of the user, its first and last position within the range, the distance
        // and running time there, and its status now ("--" where the range holds no position).
        server.register("getWeaponTrackingData", r -> {
            JsonObject user = fleet.user(r);
            long from = fleet.dateTime(r, "fromDate"), to = fleet.dateTime(r, "toDate"), now = fleet.now();
            if (from > to) throw new VtsServer.Failure("Invalid date range");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject v : fleet.vehiclesOf(user)) {
                List<Track.Position> positions = fleet.positions(v, from, to);
                Track.Summary s = fleet.track(v).summary(from, to, now);
                Track.Position first = positions.isEmpty() ? null : positions.get(0);
                Track.Position last = positions.isEmpty() ? null : positions.get(positions.size() - 1);
                JsonObject row = new JsonObject();
                row.addProperty("VEHICLE_ID", v.get("id").getAsInt());
                row.addProperty("VEHICLE_NUMBER", v.get("number").getAsString());
                row.addProperty("VEHICLESTATUS", fleet.status(v));
                row.addProperty("START_TIME", first == null ? "--" : fleet.clock(first.time()));
                row.addProperty("START_LOCATION", first == null ? "--" : first.place());
                row.addProperty("LAST_TIME", last == null ? "--" : fleet.clock(last.time()));
                row.addProperty("LAST_LOCATION", last == null ? "--" : last.place());
                row.addProperty("DISTANCE", Fleet.km(s.km()));
                row.addProperty("RUNNINGTIME", Fleet.hms(s.running()));
                rows.add(row);
            }
            return VtsServer.success(rows);
        });
    }
}
