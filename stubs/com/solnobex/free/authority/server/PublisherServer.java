package com.solnobex.free.authority.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the publisher's server, which cannot be had here: the update server of Updater's
 * three URLs and the licence server of Authentication.send_url, on 127.0.0.1 and a free port, at
 * the paths of those URLs. Its update rows come from rows.json beside it (in _id order), counted
 * and paged for real; it keeps the not-found searches reported to it and, as a licence server,
 * always refuses activation.
 */
public class PublisherServer {

    static final String ROWS = "stubs/com/solnobex/free/authority/server/rows.json";

    /** Queries of the get_update pages asked for, and the titles of the not-found searches reported. */
    public final List<String> pages = new CopyOnWriteArrayList<>();
    public final List<String> notFound = new CopyOnWriteArrayList<>();

    private final JSONObject rows;
    private final HttpServer server;

    public PublisherServer() throws IOException, JSONException {
        rows = new JSONObject(new String(Files.readAllBytes(Paths.get(ROWS)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/authority/index.php/", this::handle);
        server.start();
    }

    /** The app's URL with its scheme and host replaced by this server's. */
    public String at(String url) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + URI.create(url).getPath();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String answer;
        try {
            if (path.endsWith("/update/check_update")) {
                JSONArray asked = new JSONObject(form.get("data")).getJSONArray("data");
                JSONArray counts = new JSONArray();
                for (int i = 0; i < asked.length(); i++) {
                    String table = asked.getJSONObject(i).getString("table");
                    int count = newer(table, asked.getJSONObject(i).getInt("index"), Integer.MAX_VALUE).length();
                    counts.put(new JSONObject().put("table", table).put("updates", count));
                }
                answer = counts.toString();
            } else if (path.endsWith("/update/get_update")) {
                pages.add(exchange.getRequestURI().getRawQuery());
                Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
                answer = newer(query.get("table"), Integer.parseInt(query.get("index")), Integer.parseInt(query.get("limit"))).toString();
            } else if (path.endsWith("/usage/not_found")) {
                JSONArray reports = new JSONArray(form.get("data"));
                for (int i = 0; i < reports.length(); i++) {
                    notFound.add(reports.getJSONObject(i).getString("title"));
                }
                answer = "";
            } else if (path.endsWith("/device/get_data")) {
                JSONObject device = new JSONObject(form.get("device_data"));
                answer = new JSONObject().put("activated", false).put("no_of_runs", device.getInt("no_of_runs"))
                        .put("tcode", "").put("plan", "").toString();
            } else {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
        } catch (JSONException | RuntimeException e) {
            exchange.sendResponseHeaders(400, -1);
            return;
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** At most limit rows of the table with _id above index. */
    private JSONArray newer(String table, int index, int limit) throws JSONException {
        JSONArray all = rows.optJSONArray(table);
        JSONArray found = new JSONArray();
        for (int i = 0; all != null && i < all.length() && found.length() < limit; i++) {
            if (all.getJSONObject(i).getInt("_id") > index) {
                found.put(all.getJSONObject(i));
            }
        }
        return found;
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> pairs = new HashMap<>();
        for (String pair : encoded == null || encoded.isEmpty() ? new String[0] : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            pairs.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return pairs;
    }
}
