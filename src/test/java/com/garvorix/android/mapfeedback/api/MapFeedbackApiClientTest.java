package com.garvorix.android.mapfeedback.api;

import static org.junit.Assert.assertEquals;

import com.garvorix.stub.BackendServer;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class MapFeedbackApiClientTest {

    @Test
    public void addressFeedbackReachesTheServiceWithItsBody() throws Exception {
        try (BackendServer backend = BackendServer.start()) {
            Map<String, Object> feedback = new HashMap<>();
            feedback.put("address", "CL 26 # 68-10");
            feedback.put("comment", "The pin is one block north");
            new MapFeedbackApiClient.Builder().build().address(feedback);

            // The request may land after address() returns, so this polls up to 200 times at 25
            // ms, about five seconds, before reading the first record.
            for (int i = 0; i < 200 && backend.mapFeedback.isEmpty(); i++) {
                Thread.sleep(25);
            }
            assertEquals(feedback, backend.mapFeedback.get(0));
        }
    }
}
