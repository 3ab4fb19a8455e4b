/*
 * Stand-in for the app's HTTP backends, which cannot be had here: the user service (device id),
 * the search API, the map-feedback service and the analytics referrer post. It runs in-process on
 * a free loopback port, points the system property garvorix.api.url at itself, and answers the
 * calls the app makes from the cities, addresses and places in garvorix-backend.json.
 */
package com.garvorix.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class BackendServer implements AutoCloseable {

    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final JsonArray cities;
    private final List<JsonObject> features = new ArrayList<>();

    /** Number of device ids handed out. */
    public final AtomicInteger userIds = new AtomicInteger();
    /** Bodies of the map-feedback and referrer posts, oldest first. */
    public final List<Map<String, Object>> mapFeedback = new CopyOnWriteArrayList<>();
    public final List<Map<String, Object>> referrers = new CopyOnWriteArrayList<>();

    private BackendServer() throws IOException {
        JsonObject data = GSON.fromJson(new InputStreamReader(
                BackendServer.class.getResourceAsStream("/garvorix-backend.json"), StandardCharsets.UTF_8), JsonObject.class);
        cities = data.getAsJsonArray("cities");
        for (JsonElement feature : data.getAsJsonArray("features")) {
            features.add(feature.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server and sets garvorix.api.url to it. */
    public static BackendServer start() throws IOException {
        BackendServer backend = new BackendServer();
        System.setProperty("garvorix.api.url", backend.url());
        return backend;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        Object body = null;
        try {
            String service = String.join("/", path);
            if (service.equals("service/garvorix-user/id")) {
                userIds.incrementAndGet();
                body = Map.of("uid", UUID.randomUUID().toString());
            } else if (service.equals("mapfeedback/address") || service.equals("geolytics/referrer")) {
                Map<String, Object> posted = GSON.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), Map.class);
                (path[0].equals("mapfeedback") ? mapFeedback : referrers).add(posted);
                System.out.println("backend stand-in: " + service + " " + posted);
                body = new JsonObject();
            } else if (path[0].equals("search")) {
                body = search(path, query);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, new JsonObject());
            return;
        }
        send(exchange, body == null ? 404 : 200, body == null ? new JsonObject() : body);
    }

    /** The search API: path is search/..., each found result wrapped as {"response": ...}. */
    private Object search(String[] path, Map<String, String> query) {
        if (path.length == 2 && path[1].equals("reverse")) {
            double lon = Double.parseDouble(query.get("lon"));
            double lat = Double.parseDouble(query.get("lat"));
            JsonObject nearest = null;
            double best = Double.MAX_VALUE;
            for (JsonObject feature : features) {
                JsonArray point = feature.getAsJsonObject("geometry").getAsJsonArray("coordinates");
                double distance = Math.pow(point.get(0).getAsDouble() - lon, 2) + Math.pow(point.get(1).getAsDouble() - lat, 2);
                if (distance < best) {
                    best = distance;
                    nearest = feature;
                }
            }
            return wrap(nearest);
        }
        if (path.length == 3 && path[1].equals("place")) {
            for (JsonObject feature : features) {
                if (feature.has("_id") && feature.get("_id").getAsString().equals(path[2])) {
                    return wrap(feature);
                }
            }
            return null;
        }
        if (path.length == 4 && path[1].equals("country") && path[3].equals("cities")) {
            JsonArray found = new JsonArray();
            for (JsonElement city : cities) {
                if (city.getAsJsonObject().get("country").getAsString().equals(path[2])) {
                    found.add(city);
                }
            }
            return wrap(found);
        }
        if (path.length == 2 && path[1].equals("suggestions")) {
            List<Map<String, Object>> found = new ArrayList<>();
            for (JsonObject feature : features) {
                if (property(feature, "city").equals(query.get("city"))
                        && (matches(property(feature, "address"), query.get("q")) || matches(property(feature, "commonName"), query.get("q")))) {
                    found.add(suggestion(feature));
                }
            }
            return found;
        }
        if (path.length == 3) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject feature : addresses(path[2])) {
                if (property(feature, "country").equals(path[1]) && matches(property(feature, "address"), query.get("a"))) {
                    found.add(feature);
                }
            }
            if (found.size() > 1) {
                JsonObject collection = new JsonObject();
                collection.addProperty("type", "FeatureCollection");
                collection.add("features", GSON.toJsonTree(found));
                return wrap(collection);
            }
            return found.isEmpty() ? null : wrap(found.get(0));
        }
        return null;
    }

    /** The addresses (not places) of a city. */
    private List<JsonObject> addresses(String cityCode) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject feature : features) {
            if (property(feature, "accuracy").equals("address") && property(feature, "city").equals(cityCode)) {
                found.add(feature);
            }
        }
        return found;
    }

    /** A suggestions item: places name their codes citycode and countrycode, addresses cityCode and countryCode. */
    private static Map<String, Object> suggestion(JsonObject feature) {
        boolean place = property(feature, "accuracy").equals("place");
        Map<String, Object> item = new HashMap<>();
        item.put("type", place ? "place" : "address");
        item.put("name", place ? property(feature, "commonName") : property(feature, "address"));
        item.put("value", property(feature, "address"));
        item.put("address", property(feature, "address"));
        item.put("city", property(feature, "admin3"));
        item.put(place ? "citycode" : "cityCode", property(feature, "city"));
        item.put(place ? "countrycode" : "countryCode", property(feature, "country"));
        if (place) {
            item.put("id", feature.get("_id").getAsString());
        }
        return item;
    }

    private static String property(JsonObject feature, String name) {
        JsonElement value = feature.getAsJsonObject("properties").get(name);
        return value == null ? "" : value.getAsString();
    }

    /** Whether text contains the query, ignoring case and accents. */
    private static boolean matches(String text, String query) {
        return query != null && !query.trim().isEmpty() && fold(text).contains(fold(query.trim()));
    }

    private static String fold(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    private static Object wrap(JsonElement response) {
        if (response == null) {
            return null;
        }
        JsonObject wrapper = new JsonObject();
        wrapper.add("response", response);
        return wrapper;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
