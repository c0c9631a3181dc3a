// Part of the replacement for the app's server: dashboards, vehicle lists, drivers and the report filters.
package vtsserver;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Vehicle status counts and lists, the vehicle/driver/service lists, and companies, branches and groups. */
final class VehicleActions {

    static final List<String> STATUSES = List.of("RUNNING", "STOP", "IDLE", "INACTIVE", "NODATA");

    private VehicleActions() {
    }

    static void register(VtsServer server) {
        Fleet fleet = server.fleet;

        // Counts by status (no "status"), or the vehicles of one status ("TOTAL": all); tempReport: temperature units only.
        server.register("getDashboardData", r -> {
            List<JsonObject> vehicles = fleet.vehiclesOf(fleet.user(r));
            if ("true".equals(r.param("tempReport"))) {
                vehicles.removeIf(v -> fleet.track(v).positions.stream().allMatch(p -> p.temperature() == null));
            }
            String status = r.param("status");
            if (status == null) {
                JsonObject counts = new JsonObject();
                STATUSES.forEach(s -> counts.addProperty(s, 0));
                for (JsonObject v : vehicles) {
                    String s = fleet.status(v);
                    counts.addProperty(s, counts.get(s).getAsInt() + 1);
                }
                counts.addProperty("TOTAL", vehicles.size());
                counts.addProperty("ALERTS", fleet.alerts(vehicles, fleet.today(), fleet.now()).size());
                return VtsServer.success(List.of(counts));
            }
            if (!status.equals("TOTAL") && !STATUSES.contains(status)) return VtsServer.failure("Unknown status " + status);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject v : vehicles) {
                if (status.equals("TOTAL") || fleet.status(v).equals(status)) rows.add(fleet.vehicleRow(v));
            }
            return VtsServer.success(rows);
        });

        server.register("getVehicleList", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject v : fleet.vehiclesOf(fleet.user(r))) {
                JsonObject row = new JsonObject();
                row.addProperty("VEHICLEID", v.get("id").getAsInt());
                row.addProperty("VEHICLENO", v.get("number").getAsString());
                row.addProperty("VEHICLETYPE", v.get("type").getAsString());
                rows.add(row);
            }
            return VtsServer.success(rows);
        });

        server.register("getDriverInfoFleetGraud", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject v : fleet.vehiclesOf(fleet.user(r, "ownerId"))) {
                JsonObject driver = fleet.driverOf(v);
                if (driver == null) continue;
                JsonObject row = new JsonObject();
                row.addProperty("driverName", driver.get("name").getAsString());
                row.addProperty("contactNo1", driver.get("contactNo").getAsString());
                row.addProperty("vehicleNumber", v.get("number").getAsString());
                rows.add(row);
            }
            return VtsServer.success(rows);
        });

        server.register("getVehicleServiceInfo", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject v : fleet.vehiclesOf(fleet.user(r))) {
                JsonObject row = Fleet.vehicleColumns(v);
                row.addProperty("COMPANY", fleet.byId("companies", v.get("companyId").getAsInt()).get("name").getAsString());
                row.addProperty("LAST_SERVICE_DATE", serviceDate(fleet, v, "lastService"));
                row.addProperty("NEXT_SERVICE_DATE", serviceDate(fleet, v, "nextService"));
                rows.add(row);
            }
            return VtsServer.success(rows);
        });

        // The user's companies; with a resellerId other than "0", only that reseller's.
        server.register("getCompany", r -> {
            Set<Integer> ids = fleet.companiesOf(fleet.user(r));
            String reseller = r.param("resellerId", "0");
            List<JsonObject> companies = fleet.list("companies");
            companies.removeIf(c -> !ids.contains(c.get("id").getAsInt())
                    || !reseller.equals("0") && !c.get("resellerId").getAsString().equals(reseller));
            return VtsServer.success(Fleet.idNameRows(companies, "COMPANYID", "COMPANYNAME"));
        });

        server.register("getBranch", r -> {
            Set<Integer> companies = fleet.companiesOf(fleet.user(r)), chosen = Fleet.ids(r.param("companyIds"));
            List<JsonObject> branches = fleet.list("branches");
            branches.removeIf(b -> !companies.contains(b.get("companyId").getAsInt())
                    || chosen != null && !chosen.contains(b.get("companyId").getAsInt()));
            return VtsServer.success(Fleet.idNameRows(branches, "branch_id", "branch_name"));
        });

        server.register("getGroup", r -> {
            Set<Integer> companies = fleet.companiesOf(fleet.user(r));
            Set<Integer> chosen = Fleet.ids(r.param("companyIds")), branches = Fleet.ids(r.param("branchIds"));
            List<JsonObject> groups = fleet.list("groups");
            groups.removeIf(g -> !companies.contains(g.get("companyId").getAsInt())
                    || chosen != null && !chosen.contains(g.get("companyId").getAsInt())
                    || branches != null && !branches.contains(g.get("branchId").getAsInt()));
            return VtsServer.success(Fleet.idNameRows(groups, "GROUPID", "GROUPNAME"));
        });
    }

    /** A service date given as a day offset from today ("--" when the vehicle has none). */
    private static String serviceDate(Fleet fleet, JsonObject vehicle, String field) {
        return vehicle.has(field) ? fleet.date(fleet.day(vehicle.get(field).getAsInt()).toInstant().toEpochMilli()) : "--";
    }
}
