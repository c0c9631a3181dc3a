package vtsserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement for the app's server, which can't be had: a small HTTP server on 127.0.0.1 (the JDK's HttpServer
 * and Gson) that reads its data file (stubs/server/data.json) and answers each action the app sends, computing
 * every answer from that data (see {@link Fleet}). Times in the data file are relative to the day the server
 * starts, so that today's and this week's reports have data.
 */
public final class VtsServer {

    /** One server action: the app's first API argument ("doLogin", "getDashboardData", ...). */
    public interface Action {
        Object answer(Request request);
    }

    /** The parameters of one request: the query string and a form-encoded body, decoded. */
    public static final class Request {
        public final Map<String, String> params;

        Request(Map<String, String> params) {
            this.params = params;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String fallback) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? fallback : v;
        }
    }

    /** Thrown by an action to answer with {@link #failure(String)}. */
    public static final class Failure extends RuntimeException {
        public Failure(String message) {
            super(message);
        }
    }

    /** An answer that is a web page (sent as text/html) rather than JSON. */
    public static final class Page {
        final String html;

        public Page(String html) {
            this.html = html;
        }
    }

    public static final Path DEFAULT_DATA = Paths.get("stubs", "server", "data.json");
    /** The address the server listens on. */
    static final String HOST = "127.0.0.1";

    private final Gson gson = new Gson();
    private final Map<String, Action> actions = new HashMap<>();
    private final HttpServer http;
    /**
     * The data file, read once, and the queries over it that the actions share; writes (change password, settings,
     * add device) change the data while the server runs.
     */
    final Fleet fleet;

    private VtsServer(int port, Path dataFile) throws IOException {
        fleet = new Fleet(JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject());
        http = HttpServer.create(new InetSocketAddress(HOST, port), 0);
        http.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1 at the given port (0: any free port). */
    public static VtsServer start(int port, Path dataFile) throws IOException {
        VtsServer server = new VtsServer(port, dataFile);
        registerAll(server);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL the app's Retrofit client uses for this server. */
    public String baseUrl() {
        return "http://" + HOST + ":" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public void register(String action, Action handler) {
        actions.put(action, handler);
    }

    /** Registers every action the app sends, by area. */
    static void registerAll(VtsServer server) {
        SessionActions.register(server);
        VehicleActions.register(server);
        ReportActions.register(server);
        MasterReportActions.register(server);
        DeviceActions.register(server);
        DetailActions.register(server);
        LiveActions.register(server);
        TableReportActions.register(server);
        PageActions.register(server);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        String path = exchange.getRequestURI().getPath();
        String name = params.getOrDefault("action", path.substring(path.lastIndexOf('/') + 1));
        Action action = actions.get(name);
        Object answer;
        synchronized (this) {
            try {
                answer = action != null ? action.answer(new Request(params)) : failure("Unknown action " + name);
            } catch (Failure f) {
                answer = failure(f.getMessage());
            }
        }
        boolean page = answer instanceof Page;
        byte[] body = (page ? ((Page) answer).html : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (page ? "text/html" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** The answer the app handles as a failure: status FAILURE with a message (and an empty data list). */
    public static JsonObject failure(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "FAILURE");
        o.addProperty("message", message);
        o.add("data", new JsonArray());
        return o;
    }

    /** A successful answer: status SUCCESS and the data (a list of rows, or one object where the app reads one). */
    public static JsonObject success(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "SUCCESS");
        o.add("data", data);
        return o;
    }

    /** A successful answer whose data is the given rows. */
    public static JsonObject success(List<? extends JsonElement> rows) {
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        return success(array);
    }

    /** Runs the server: args [port (default 8086)] [data file (default stubs/server/data.json)]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8086;
        Path file = args.length > 1 ? Paths.get(args[1]) : DEFAULT_DATA;
        VtsServer server = start(port, file);
        System.out.println("VTS server replacement on " + server.baseUrl() + " with " + file);
    }
}
