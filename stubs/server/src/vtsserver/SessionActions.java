// Part of the replacement for the app's server: activation, login, logout, password and mobile settings.
package vtsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Activation key, accounts and their stored settings. */
final class SessionActions {

    private SessionActions() {
    }

    static void register(VtsServer server) {
        Fleet fleet = server.fleet;
        // Users who logged out; a session refresh (doLogin with refresh=true) of theirs fails until they log in again.
        Set<String> loggedOut = new HashSet<>();

        server.register("getToConnectStatus", r -> {
            JsonObject activation = fleet.data.getAsJsonObject("activation");
            if (!activation.get("key").getAsString().equals(r.param("activationKey", "").trim())) {
                return VtsServer.failure("Invalid activation key");
            }
            JsonObject row = new JsonObject();
            row.addProperty("SERVERNAME", activation.get("serverName").getAsString());
            row.addProperty("IPADDRESS", VtsServer.HOST);
            row.addProperty("SERVERURL", server.baseUrl());
            row.addProperty("SENDERID", activation.get("senderId").getAsString());
            return VtsServer.success(List.of(row));
        });

        server.register("doLogin", r -> {
            String minVersion = fleet.data.getAsJsonObject("settings").get("minAppVersion").getAsString();
            String version = r.param("appVersion", "");
            if (!version.isEmpty() && olderThan(version, minVersion)) {
                JsonObject update = answer("UPDATE", "Update required", "This version of the app is no longer supported."
                        + " Please install version " + minVersion + " or later.");
                update.addProperty("updateButtonText", "Update");
                return update;
            }
            JsonObject user = null;
            for (JsonObject u : fleet.list("users")) {
                if (u.get("userName").getAsString().equalsIgnoreCase(r.param("userName", "").trim())) user = u;
            }
            if (user == null || !user.get("password").getAsString().equals(r.param("password"))) {
                return VtsServer.failure("Invalid username or password");
            }
            String id = user.get("id").getAsString();
            if ("true".equals(r.param("refresh")) && loggedOut.contains(id)) return VtsServer.failure("You have been logged out");
            if (user.has("blocked") && user.get("blocked").getAsBoolean()) {
                JsonObject block = answer("BLOCK", "Account blocked", "This account has been blocked. Please contact "
                        + fleet.data.getAsJsonObject("support").get("email").getAsString() + ".");
                block.addProperty("blockButtonText", "Close");
                return block;
            }
            loggedOut.remove(id);
            JsonObject success = VtsServer.success(List.of(loginDetail(fleet, user, server.baseUrl() + PageActions.PRIVACY_POLICY)));
            if (user.has("licenceEnds")) {
                long ends = fleet.time(user.get("licenceEnds"));
                long noticeDays = fleet.data.getAsJsonObject("settings").get("licenceNoticeDays").getAsLong();
                if (ends - fleet.now() <= noticeDays * 86_400_000L) {
                    success.addProperty("message", "Your licence ends on "
                            + fleet.date(ends) + ". Please renew it to keep tracking your vehicles.");
                }
            }
            return success;
        });

        server.register("doLogout", r -> {
            loggedOut.add(fleet.user(r).get("id").getAsString());
            return VtsServer.success(new JsonArray());
        });

        server.register("changePassword", r -> {
            JsonObject user = fleet.user(r);
            if (!user.get("password").getAsString().equals(r.param("oldPassword"))) {
                return VtsServer.failure("Old password is incorrect");
            }
            user.addProperty("password", r.param("newPassword", ""));
            return VtsServer.success(new JsonArray());
        });

        server.register("setMobilesetting", r -> {
            JsonObject user = fleet.user(r);
            String type = r.param("settingType", ""), value = r.param("settingValue", "");
            switch (type) {
                case "startupscreen" -> {
                    if (!rights(user).contains(value)) return VtsServer.failure("No right for screen " + value);
                    user.addProperty("startupScreen", value);
                }
                case "port_info" -> user.addProperty("portInfo", value);
                default -> {
                    return VtsServer.failure("Unknown setting " + type);
                }
            }
            return VtsServer.success(new JsonArray());
        });
    }

    /** An answer with a status other than SUCCESS or FAILURE, and its dialog's title and message. */
    private static JsonObject answer(String status, String title, String message) {
        JsonObject o = VtsServer.failure(message);
        o.addProperty("status", status);
        o.addProperty("title", title);
        return o;
    }

    /** Whether a dotted version ("2.6.19") is below another; parts compare as numbers. */
    static boolean olderThan(String version, String minimum) {
        String[] v = version.split("\\."), m = minimum.split("\\.");
        for (int i = 0; i < Math.max(v.length, m.length); i++) {
            int a = i < v.length ? Integer.parseInt(v[i]) : 0, b = i < m.length ? Integer.parseInt(m[i]) : 0;
            if (a != b) return a < b;
        }
        return false;
    }

    /** The screen right codes of a user. */
    static Set<String> rights(JsonObject user) {
        Set<String> rights = new HashSet<>();
        user.getAsJsonArray("screenInfo").forEach(e -> rights.add(e.getAsString()));
        return rights;
    }

    /** The LoginDetail the app stores for the session; the privacy policy is this server's page. */
    private static JsonObject loginDetail(Fleet fleet, JsonObject user, String privacyPolicyUrl) {
        JsonObject d = new JsonObject();
        d.addProperty("userId", user.get("id").getAsString());
        d.addProperty("userGroupId", user.get("userGroupId").getAsString());
        d.addProperty("userName", user.get("userName").getAsString());
        d.addProperty("userType", user.get("userType").getAsInt());
        d.addProperty("resellerId", user.get("resellerId").getAsString());
        d.addProperty("timeZone", user.get("timeZone").getAsString());
        d.addProperty("serverTime", fleet.dateTime(fleet.now()));
        d.addProperty("timeFormat", user.get("timeFormat").getAsString());
        JsonObject rights = new JsonObject();
        rights.addProperty("userDateFormat", user.get("dateFormat").getAsString());
        rights.addProperty("userLevelRights", user.get("level").getAsString());
        d.add("userRights", rights);
        d.addProperty("geofence", true);
        d.addProperty("batteryVoltage", true);
        d.addProperty("batteryPercentage", true);
        JsonObject support = fleet.data.getAsJsonObject("support");
        d.addProperty("supportName", support.get("name").getAsString());
        d.addProperty("supportEmail", support.get("email").getAsString());
        d.addProperty("supportMobile", support.get("mobile").getAsString());
        d.addProperty("supportLogo", "");
        d.addProperty("showSupportDetail", true);
        d.add("screenInfo", user.get("screenInfo").deepCopy());
        d.addProperty("portInfo", user.get("portInfo").getAsString());
        d.add("maps", fleet.data.get("maps").deepCopy());
        d.addProperty("startupScreen", user.get("startupScreen").getAsString());
        d.addProperty("privacyPolicyUrl", privacyPolicyUrl);
        d.addProperty("showChangePassword", user.get("showChangePassword").getAsBoolean());
        d.addProperty("smooth", true);
        d.addProperty("acceptTerms", true);
        return d;
    }
}
