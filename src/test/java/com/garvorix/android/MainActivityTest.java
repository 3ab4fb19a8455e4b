/*
 * Robolectric tests of the splash screen, MainActivity. runSplash grants location, starts the
 * splash and runs the main looper until the splash has started its next activity, then returns
 * that intent. The first test checks that a geo intent becomes a reverse deep link for
 * RootActivity, and that RootActivity then starts. The second runs the splash twice against a stub
 * backend and checks the stored device id and the referrer posts.
 */
package com.garvorix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;

import com.garvorix.android.model.DeepLink;
import com.garvorix.android.root.RootActivity;
import com.garvorix.android.ui.map.GoogleMapFragment;
import com.garvorix.android.util.Prefs;
import com.garvorix.stub.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void splashOpensRootScreenWithTheDeepLink() throws Exception {
        // No service answers here: the splash goes on without a device id.
        System.setProperty("garvorix.api.url", "http://127.0.0.1:9/");
        // A geo URI gives latitude then longitude, so 4.65 is the latitude and -74.05 the
        // longitude the deep link must carry.
        Intent next = runSplash(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:4.65,-74.05")));

        assertEquals(RootActivity.class.getName(), next.getComponent().getClassName());
        // The default passed here is true, so this passes only if the extra is present and false.
        assertFalse(next.getBooleanExtra("IS_GMS", true));
        DeepLink deepLink = (DeepLink) next.getSerializableExtra("deepLink");
        assertEquals(DeepLink.REVERSE, deepLink.type);
        assertEquals(-74.05, deepLink.lon, 0);
        // With nothing answering, no device id is written to the preferences.
        assertNull(Prefs.get(RuntimeEnvironment.getApplication()).getString("com.garvorix.device.id", null));

        // setup runs the activity through create, start and resume, with the splash's intent and
        // its deep link.
        RootActivity root = Robolectric.buildActivity(RootActivity.class, next).setup().get();
        // The title is the default city name bound in onCreate. It stays because no
        // reverse-geocode answer arrives to replace it.
        assertEquals("Bogotá", root.getSupportActionBar().getTitle());
        assertNotNull(root.getSupportFragmentManager().findFragmentByTag(GoogleMapFragment.TAG));
    }

    @Test
    public void deviceIdIsFetchedOnceAndTheReferrerTellsTheFirstRun() throws Exception {
        try (BackendServer backend = BackendServer.start()) {
            runSplash(new Intent(Intent.ACTION_MAIN));
            String deviceId = Prefs.get(RuntimeEnvironment.getApplication()).getString("com.garvorix.device.id", null);
            assertNotNull(deviceId);
            // The referrer post is enqueued, so the test waits for the stub to record it.
            MainLooper.idleUntil(() -> backend.referrers.size() == 1);
            assertEquals(deviceId, backend.referrers.get(0).get("did"));
            assertEquals(true, backend.referrers.get(0).get("firstTime"));

            runSplash(new Intent(Intent.ACTION_MAIN));
            MainLooper.idleUntil(() -> backend.referrers.size() == 2);
            assertEquals(deviceId, backend.referrers.get(1).get("did"));
            assertEquals(false, backend.referrers.get(1).get("firstTime"));
            // Across both runs the stub saw one user-id request, so the second run reused the
            // stored id.
            assertEquals(1, backend.userIds.get());
        }
    }

    /** Starts the splash with location granted and returns the intent of the screen it opens. */
    private static Intent runSplash(Intent intent) throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity splash = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // A one-element array lets the lambda store the intent it finds.
        Intent[] next = new Intent[1];
        // Polls up to 400 times with 25 ms sleeps, about 10 s, and then fails with an
        // AssertionError.
        MainLooper.idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }
}
