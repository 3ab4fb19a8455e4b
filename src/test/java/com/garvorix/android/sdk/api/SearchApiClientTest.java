package com.garvorix.android.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garvorix.android.MainLooper;
import com.garvorix.android.sdk.model.GeoJson;
import com.garvorix.stub.BackendServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SearchApiClientTest {

    /** Records which callback a request reached. */
    private static class Outcome implements GeocodeCallback {
        /**
         * Stays null until a callback runs; await() polls the main looper on it. result is set
         * only on success and may be null even then.
         */
        String reached;
        GeoJson result;

        @Override
        public void onGeocodeSuccess(GeoJson response) {
            reached = "success";
            result = response;
        }

        @Override
        public void onGeocodeNotFound() {
            reached = "not found";
        }

        @Override
        public void onGeocodeError(Throwable throwable) {
            reached = "error";
        }
    }

    /**
     * A new client is built for every call. So the cache hit in the first test shows the cache
     * outlives a single client instance.
     */
    private static SearchApiClient client() {
        return new SearchApiClient.Builder().credentials("key", "secret").build();
    }

    /**
     * Returns the same Outcome so a test can check it inline once any callback has run.
     */
    private static Outcome await(Outcome outcome) throws InterruptedException {
        MainLooper.idleUntil(() -> outcome.reached != null);
        return outcome;
    }

    @Test
    public void aGeocodeAnswerIsCachedAndAHitAnswersAtOnceWithoutTheService() throws Exception {
        try (BackendServer backend = BackendServer.start()) {
            Outcome first = new Outcome();
            client().geocode("co", "cali", "av 6n", first);
            assertEquals("AV 6N # 23-50", await(first).result.getProperty("address", null));
        }
        // The backend is closed. The same country, city and query is still answered at once,
        // without await, and reached is already "success".
        Outcome cached = new Outcome();
        client().geocode("co", "cali", "av 6n", cached);
        assertEquals("success", cached.reached);
        assertEquals("AV 6N # 23-50", cached.result.getProperty("address", null));

        // A different city is not in the cache, and with no server the request ends in
        // onGeocodeError.
        Outcome otherCity = new Outcome();
        client().geocode("co", "bogota", "av 6n", otherCity);
        assertEquals("error", await(otherCity).reached);
    }

    @Test
    public void notFoundAndOtherFailuresReachTheirCallbacks() throws Exception {
        try (BackendServer backend = BackendServer.start()) {
            assertEquals("not found", await(geocode("Nowhere 123")).reached);
            Outcome place = new Outcome();
            client().getPlaceById("no-such-place", place);
            assertEquals("not found", await(place).reached);
            Outcome known = new Outcome();
            client().getPlaceById("parque-berrio", known);
            assertEquals("Parque Berrío", await(known).result.getProperty("commonName", null));
        }
        // A 500 with an empty body goes to onGeocodeError, not onGeocodeNotFound.
        HttpServer failing = serve(500, "");
        try {
            assertEquals("error", await(geocode("Calle 500")).reached);
        } finally {
            failing.stop(0);
        }
    }

    /**
     * The body {} parses without error: both forward and reverse geocoding report success with a
     * null result.
     */
    @Test
    public void aBodyWithoutAResponseFieldIsASuccessWithNoResult() throws Exception {
        HttpServer empty = serve(200, "{}");
        try {
            Outcome forward = await(geocode("Calle 200"));
            assertEquals("success", forward.reached);
            assertNull(forward.result);
            Outcome reverse = new Outcome();
            client().reverseGeocode(-74.2, 4.7, reverse);
            assertEquals("success", await(reverse).reached);
            assertNull(reverse.result);
        } finally {
            empty.stop(0);
        }
    }

    /** A search service that gives every request this status and body. */
    private static HttpServer serve(int status, String body) throws IOException {
        // Port 0 binds any free loopback port. Every path ("/") gets the same answer.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no response body, which is used for the
            // empty 500 answer.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // Clients built after this call use the local server's URL. Each test stops the server in
        // finally.
        System.setProperty("garvorix.api.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return server;
    }

    private static Outcome geocode(String query) {
        Outcome outcome = new Outcome();
        client().geocode("co", "bogota", query, outcome);
        return outcome;
    }
}
