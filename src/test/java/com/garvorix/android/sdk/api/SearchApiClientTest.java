package com.garvorix.android.sdk.api;

import static org.junit.Assert.assertEquals;

import com.garvorix.android.MainLooper;
import com.garvorix.android.sdk.model.GeoJson;
import com.garvorix.stub.BackendServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class SearchApiClientTest {

    /** Records which callback a request reached. */
    private static class Outcome implements GeocodeCallback {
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

    private static SearchApiClient client() {
        return new SearchApiClient.Builder().credentials("key", "secret").build();
    }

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
        Outcome cached = new Outcome();
        client().geocode("co", "cali", "av 6n", cached);
        assertEquals("success", cached.reached);
        assertEquals("AV 6N # 23-50", cached.result.getProperty("address", null));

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
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        try {
            System.setProperty("garvorix.api.url", "http://127.0.0.1:" + failing.getAddress().getPort() + "/");
            assertEquals("error", await(geocode("Calle 500")).reached);
        } finally {
            failing.stop(0);
        }
    }

    private static Outcome geocode(String query) {
        Outcome outcome = new Outcome();
        client().geocode("co", "bogota", query, outcome);
        return outcome;
    }
}
