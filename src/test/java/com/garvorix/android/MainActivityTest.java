package com.garvorix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.garvorix.android.model.DeepLink;
import com.garvorix.android.root.RootActivity;
import com.garvorix.android.ui.map.GoogleMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void splashOpensRootScreenWithTheDeepLink() throws Exception {
        // No service answers here: the splash goes on without a device id.
        System.setProperty("garvorix.api.url", "http://127.0.0.1:9/");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:4.65,-74.05"));
        ActivityController<MainActivity> splash = Robolectric.buildActivity(MainActivity.class, link).setup();

        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash.get()).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertNotNull("RootActivity not started", next);
        assertEquals(RootActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("IS_GMS", true));
        DeepLink deepLink = (DeepLink) next.getSerializableExtra("deepLink");
        assertEquals(DeepLink.REVERSE, deepLink.type);
        assertEquals(-74.05, deepLink.lon, 0);

        RootActivity root = Robolectric.buildActivity(RootActivity.class, next).setup().get();
        assertEquals("Bogotá", root.getSupportActionBar().getTitle());
        assertNotNull(root.getSupportFragmentManager().findFragmentByTag(GoogleMapFragment.TAG));
    }
}
