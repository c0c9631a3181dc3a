// Part of the replacement for the app's server: the add-device lists and adding a device (with company, branch, user).
package vtsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** The choices of the add-device screen (resellers, models, branches, users, themes, ports, projects, time zones). */
final class DeviceActions {

    private DeviceActions() {
    }

    static void register(VtsServer server) {
        Fleet fleet = server.fleet;

        server.register("getGpsDeviceResellerDeviceModelVehicleModel", r -> {
            JsonObject user = fleet.user(r);
            JsonObject lists = new JsonObject();
            lists.add("DEVICEMODELDATA", Fleet.idNameRows(fleet.list("deviceModels"), "DEVICEMODELID", "DEVICEMODEL"));
            lists.add("RESELLERDATA", Fleet.idNameRows(List.of(fleet.byId("resellers", user.get("resellerId").getAsInt())), "RESELLERID", "RESELLERNAME"));
            lists.add("VEHICLEMODELDATA", Fleet.idNameRows(fleet.list("vehicleModels"), "VEHICLEMODELID", "VEHICLEMODEL"));
            Set<Integer> ids = fleet.companiesOf(user);
            List<JsonObject> companies = fleet.list("companies");
            companies.removeIf(c -> !ids.contains(c.get("id").getAsInt()));
            lists.add("COMPANYDATA", Fleet.idNameRows(companies, "COMPANYID", "COMPANYNAME"));
            return VtsServer.success(List.of(lists));
        });

        server.register("getGPSDeviceModel", r -> VtsServer.success(Fleet.idNameRows(fleet.list("deviceModels"), "DEVICEMODELID", "DEVICEMODEL")));

        server.register("getLocation", r -> {
            List<JsonObject> branches = fleet.list("branches");
            branches.removeIf(b -> !b.get("companyId").getAsString().equals(r.param("companyId")));
            return VtsServer.success(Fleet.idNameRows(branches, "LOCATIONID", "LOCATIONNAME"));
        });

        // Users of the reseller who see the company (companyId 0: all the reseller's users); branchId is not used.
        server.register("getUsers", r -> {
            int company = Fleet.number(r.param("companyId", "0"), "company");
            List<JsonObject> users = fleet.list("users");
            users.removeIf(u -> !u.get("resellerId").getAsString().equals(r.param("resellerId"))
                    || company != 0 && !fleet.companiesOf(u).contains(company));
            JsonArray rows = new JsonArray();
            for (JsonObject u : users) {
                JsonObject row = new JsonObject();
                row.addProperty("USERID", u.get("id").getAsInt());
                row.addProperty("USERNAME", u.get("userName").getAsString());
                rows.add(row);
            }
            return VtsServer.success(rows);
        });

        server.register("getVTSTheme", r -> {
            List<JsonObject> themes = fleet.list("themes");
            themes.removeIf(t -> !t.get("resellerId").getAsString().equals(r.param("resellerId")));
            return VtsServer.success(Fleet.idNameRows(themes, "THEMEID", "THEMENAME"));
        });

        server.register("getPortSpecification", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject spec : fleet.list("portSpecifications")) {
                if (!spec.get("deviceModelId").getAsString().equals(r.param("deviceModelId"))) continue;
                JsonObject row = new JsonObject();
                row.addProperty("MODELPORTSPECIFICATIONID", spec.get("id").getAsInt());
                row.addProperty("PROPERTYNAME", spec.get("property").getAsString());
                row.addProperty("PROPERTYCATEGORY", spec.get("category").getAsString());
                List<JsonObject> ports = new ArrayList<>();
                spec.getAsJsonArray("ports").forEach(p -> ports.add(p.getAsJsonObject()));
                row.add("PORTALLOCATIONDATA", Fleet.idNameRows(ports, "PORTALLOCATIONID", "PORTNAME"));
                rows.add(row);
            }
            return VtsServer.success(rows);
        });

        server.register("getVTSProjectData", r -> {
            fleet.user(r);
            JsonArray rows = new JsonArray();
            for (JsonObject p : fleet.list("projects")) {
                JsonObject row = new JsonObject();
                row.addProperty("projectId", p.get("id").getAsString());
                row.addProperty("projectName", p.get("name").getAsString());
                rows.add(row);
            }
            return VtsServer.success(rows);
        });

        server.register("getTimeZoneData", r -> VtsServer.success(Fleet.idNameRows(fleet.list("timeZones"), "timezoneValue", "timezoneName")));

        server.register("setAddDeviceData", r -> addDevice(fleet, r));
    }

    /** Adds the vehicle, and first its company, branch and user when their id is 0. */
    private static JsonObject addDevice(Fleet fleet, VtsServer.Request r) {
        String number = r.param("vehicleNumber", "").trim(), imei = r.param("imei", "").trim();
        if (number.isEmpty() || imei.isEmpty()) return VtsServer.failure("Vehicle number and IMEI are required");
        for (JsonObject v : fleet.list("vehicles")) {
            if (v.get("number").getAsString().equalsIgnoreCase(number)) return VtsServer.failure("Vehicle number already exists");
            if (v.get("imei").getAsString().equals(imei)) return VtsServer.failure("IMEI already exists");
        }
        int modelId = Fleet.number(r.param("deviceModelId"), "device model");
        JsonObject vehicleModel = fleet.byId("vehicleModels", Fleet.number(r.param("vehicleModelId"), "vehicle model"));
        if (fleet.byId("deviceModels", modelId) == null || vehicleModel == null) return VtsServer.failure("Unknown model");
        JsonArray ports = new JsonArray();
        try {
            JsonElement chosen = JsonParser.parseString(r.param("ports", "[]"));
            for (JsonElement e : chosen.isJsonArray() ? chosen.getAsJsonArray() : new JsonArray()) {
                JsonObject spec = fleet.byId("portSpecifications", e.getAsJsonObject().get("MODELPORTSPECIFICATIONID").getAsInt());
                JsonObject port = new JsonObject();
                port.addProperty("no", e.getAsJsonObject().get("PORTALLOCATIONID").getAsString());
                port.addProperty("name", spec.get("property").getAsString());
                ports.add(port);
            }
        } catch (JsonSyntaxException | IllegalStateException | NullPointerException e) {
            return VtsServer.failure("Invalid ports");
        }
        String reseller = r.param("resellerId", "");
        if (fleet.byId("resellers", Fleet.number(reseller, "reseller")) == null) return VtsServer.failure("Unknown reseller");
        int userId = Fleet.number(r.param("userId", "0"), "user");
        String login = r.param("loginId", "").trim();
        if (userId == 0 && fleet.list("users").stream().anyMatch(u -> u.get("userName").getAsString().equalsIgnoreCase(login))) {
            return VtsServer.failure("Login id already exists");
        }
        if (userId != 0 && fleet.byId("users", userId) == null) return VtsServer.failure("Unknown user");

        int companyId = Fleet.number(r.param("companyId", "0"), "company");
        int branchId = Fleet.number(r.param("branchId", "0"), "branch");
        if (companyId != 0 && fleet.byId("companies", companyId) == null) return VtsServer.failure("Unknown company");
        if (branchId != 0 && fleet.byId("branches", branchId) == null) return VtsServer.failure("Unknown branch");
        if (companyId == 0) {
            companyId = fleet.nextId("companies");
            JsonObject company = new JsonObject();
            company.addProperty("id", companyId);
            company.addProperty("name", r.param("companyName", "").trim());
            company.addProperty("resellerId", Integer.parseInt(reseller));
            fleet.data.getAsJsonArray("companies").add(company);
        }
        if (branchId == 0) {
            branchId = fleet.nextId("branches");
            JsonObject branch = new JsonObject();
            branch.addProperty("id", branchId);
            branch.addProperty("name", r.param("branchName", "").trim());
            branch.addProperty("companyId", companyId);
            fleet.data.getAsJsonArray("branches").add(branch);
        }
        JsonObject user = userId == 0 ? newUser(fleet, r, login, reseller) : fleet.byId("users", userId);
        if (!fleet.companiesOf(user).contains(companyId)) user.getAsJsonArray("companyIds").add(companyId);

        JsonObject vehicle = new JsonObject();
        vehicle.addProperty("id", fleet.nextId("vehicles"));
        vehicle.addProperty("number", number);
        vehicle.addProperty("name", r.param("vehicleName", number));
        vehicle.addProperty("type", vehicleModel.get("type").getAsString());
        vehicle.addProperty("companyId", companyId);
        vehicle.addProperty("branchId", branchId);
        vehicle.addProperty("groupId", 0);
        vehicle.addProperty("imei", imei);
        vehicle.addProperty("sim", r.param("simNumber", ""));
        vehicle.addProperty("deviceModelId", modelId);
        vehicle.addProperty("vehicleModelId", vehicleModel.get("id").getAsInt());
        vehicle.addProperty("projectId", r.param("vehicleProjectId", "16"));
        vehicle.addProperty("timeZoneId", r.param("timeZone", ""));
        if (r.param("expireDate") != null) vehicle.addProperty("expireDate", r.param("expireDate"));
        vehicle.add("ports", ports);
        fleet.data.getAsJsonArray("vehicles").add(vehicle);
        return VtsServer.success(new JsonArray());
    }

    /** A new user of level "user" with the data file's rights for new users. */
    private static JsonObject newUser(Fleet fleet, VtsServer.Request r, String login, String reseller) {
        JsonObject user = new JsonObject();
        user.addProperty("id", fleet.nextId("users"));
        user.addProperty("userName", login);
        user.addProperty("password", r.param("password", ""));
        user.addProperty("mobile", r.param("mobileNumber", ""));
        user.addProperty("themeId", r.param("themeId", "0"));
        user.addProperty("userGroupId", r.param("userGroupId", "0"));
        user.addProperty("userType", 3);
        user.addProperty("level", "user");
        user.addProperty("resellerId", reseller);
        user.add("companyIds", new JsonArray());
        JsonObject defaults = fleet.data.getAsJsonObject("newUser");
        defaults.entrySet().forEach(e -> user.add(e.getKey(), e.getValue().deepCopy()));
        fleet.data.getAsJsonArray("users").add(user);
        return user;
    }
}
