// Part of the replacement for the app's server: the privacy policy page the login answer points at.
package vtsserver;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

/** The privacy policy, a small web page (GET <baseUrl>privacy-policy) made from the data file's operator and support. */
final class PageActions {

    /** The page's path under the server's base URL; the login answer's privacyPolicyUrl. */
    static final String PRIVACY_POLICY = "privacy-policy";

    private PageActions() {
    }

    static void register(VtsServer server) {
        Fleet fleet = server.fleet;

        server.register(PRIVACY_POLICY, r -> {
            String serverName = fleet.data.getAsJsonObject("activation").get("serverName").getAsString();
            List<String> operators = new ArrayList<>();
            for (JsonObject reseller : fleet.list("resellers")) operators.add(reseller.get("name").getAsString());
            JsonObject support = fleet.data.getAsJsonObject("support");
            String email = support.get("email").getAsString(), mobile = support.get("mobile").getAsString();
            return new VtsServer.Page("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Privacy Policy</title></head>\n<body>\n"
                    + "<h1>Privacy Policy</h1>\n"
                    + "<p>" + html(serverName) + " is run by " + html(String.join(", ", operators)) + ".</p>\n"
                    + "<p>It keeps the positions, speeds, ignition and port states and alerts of the tracked vehicles, the names and"
                    + " contact numbers of their drivers and the accounts of its users, to show them to the users their company"
                    + " allows. They are not handed to anyone else.</p>\n"
                    + "<p>Questions: " + html(support.get("name").getAsString())
                    + ", <a href=\"mailto:" + html(email) + "\">" + html(email) + "</a>, " + html(mobile) + ".</p>\n"
                    + "</body></html>\n");
        });
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
