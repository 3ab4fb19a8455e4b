/*
 * Robolectric tests of GoogleMapFragment added to a bare FragmentActivity, with an
 * OnMapChangeListener that records each callback as a string in events; each test starts once
 * "ready" is recorded. Waits of twice MapFragment.SETTLE_TIME give any pending settle timer room
 * to fire, so an unchanged list after them means no event is coming.
 */
package com.garvorix.android.ui.map;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import com.garvorix.android.MainLooper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * MapFragment's settle rules and GoogleMapFragment's camera, on the map SDK stand-in, whose
 * camera moves fire move started, move and idle at once.
 */
@RunWith(RobolectricTestRunner.class)
public class MapFragmentTest {

    private GoogleMapFragment fragment;
    private final List<String> events = new ArrayList<>();

    @Before
    public void open() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = GoogleMapFragment.newInstance();
        fragment.getMapAsync(new OnMapChangeListener() {
            @Override
            public void onMapReady() {
                events.add("ready");
            }

            @Override
            public void onMapUnsettled() {
                events.add("unsettled");
            }

            @Override
            public void onMapSettled(double lon, double lat, double zoom) {
                // Double concatenation prints a zoom of 15 as "15.0", so center(-75.5, 6.2, 15) is
                // recorded as "settled -75.5 6.2 15.0".
                events.add("settled " + lon + " " + lat + " " + zoom);
            }
        });
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        MainLooper.idleUntil(() -> events.contains("ready"));
    }

    @Test
    public void onlyTheLastOfQuickIdlesSettlesAndOnlyOnce() throws Exception {
        // Two centers in a row leave one settle, for the second position: the first one's settle
        // never arrives.
        fragment.center(-74.0, 4.6, 15);
        fragment.center(-75.5, 6.2, 15);
        MainLooper.idleUntil(() -> events.size() == 2);
        MainLooper.idleFor(2 * MapFragment.SETTLE_TIME);
        assertEquals(List.of("ready", "settled -75.5 6.2 15.0"), events);

        // Idle again without a move: already settled, nothing new.
        fragment.runSettleTimer();
        MainLooper.idleFor(2 * MapFragment.SETTLE_TIME);
        assertEquals(2, events.size());
    }

    @Test
    public void noSettleWhileMovingAndAnUnsettleOnlyAfterASettle() throws Exception {
        fragment.runSettleTimer();
        fragment.isMoving = true;
        // With isMoving forced true, the settle timer runs out without a settle.
        MainLooper.idleFor(2 * MapFragment.SETTLE_TIME);
        assertEquals(List.of("ready"), events);

        fragment.center(-74.0, 4.6, 15);
        // Nothing was settled yet, so the first move brings no unsettle, and its settle only comes
        // after the timer.
        assertEquals(List.of("ready"), events);
        MainLooper.idleUntil(() -> events.size() == 2);

        fragment.center(-75.5, 6.2, 15);
        // Once settled, the next move reports unsettled at once, before its own settle.
        assertEquals("unsettled", events.get(2));
        MainLooper.idleUntil(() -> events.size() == 4);
        assertEquals("settled -75.5 6.2 15.0", events.get(3));
    }

    @Test
    public void centerRoundsTheZoomToAWholeLevel() {
        // The zoom is rounded to the nearest whole level: 14.6 gives 15 and 14.4 gives 14, while
        // the latitude stays 4.6.
        fragment.center(-74.0, 4.6, 14.6);
        assertEquals(15.0, fragment.getCurrentPosition()[2], 0);
        fragment.center(-74.0, 4.6, 14.4);
        assertEquals(14.0, fragment.getCurrentPosition()[2], 0);
        assertEquals(4.6, fragment.getCenter()[1], 0);
    }
}
