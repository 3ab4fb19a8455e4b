package com.garvorix.android.root;

import static com.garvorix.android.Reflect.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.garvorix.android.MainLooper;
import com.garvorix.android.R;
import com.garvorix.android.model.DeepLink;
import com.garvorix.android.sdk.Search;
import com.garvorix.android.sdk.common.SearchConstants;
import com.garvorix.android.sdk.model.GeoJson;
import com.garvorix.android.sdk.ui.SearchActivity;
import com.garvorix.android.ui.map.GoogleMapFragment;
import com.garvorix.stub.BackendServer;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * The root screen as MainActivity starts it (with the deepLink extra it passes), against the
 * backend stand-in and the map SDK stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RootActivityTest {

    /**
     * The controller is kept so the night-mode test can fetch the instance that replaces the
     * screen after it is recreated.
     */
    private BackendServer backend;
    private ActivityController<RootActivity> controller;
    private RootActivity activity;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    /**
     * Idles before closing the backend so pending main-looper work still runs. The default night
     * mode is a process-wide static, so it is reset here; otherwise the night test would leak into
     * later tests.
     */
    @After
    public void stop() {
        // ButterKnife re-enables clicks in a task on the main looper; it must run before the next test.
        shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /**
     * setup() runs the activity through create, start and resume. The map reference is set later
     * than that, so the helper waits on the main looper for it. A null link sends no deepLink
     * extra.
     */
    private void open(String link) throws InterruptedException {
        Intent intent = new Intent();
        if (link != null) {
            intent.putExtra("deepLink", new DeepLink(Uri.parse(link)));
        }
        controller = Robolectric.buildActivity(RootActivity.class, intent).setup();
        activity = controller.get();
        MainLooper.idleUntil(() -> map() != null);
    }

    private GoogleMapFragment mapFragment() {
        return (GoogleMapFragment) activity.getSupportFragmentManager().findFragmentByTag(GoogleMapFragment.TAG);
    }

    /**
     * gMap stays null until the fragment's map is ready, which is what open() polls on.
     */
    private Object map() {
        return field(mapFragment(), "gMap");
    }

    private String waitForAddress(String expected) throws InterruptedException {
        TextView topAddress = activity.findViewById(R.id.topAddress);
        MainLooper.idleUntil(() -> expected.contentEquals(topAddress.getText()));
        return topAddress.getText().toString();
    }

    private String title() {
        return activity.getSupportActionBar().getTitle().toString();
    }

    private List<?> markers() {
        return (List<?>) field(map(), "markers");
    }

    /**
     * getCenter()[0] is the longitude, since center() takes longitude, latitude and zoom. The
     * loading bar is hidden once an address is shown and visible again while a new centre is being
     * answered.
     */
    @Test
    public void theSettledCentreShowsItsAddressCityAndOfflineState() throws Exception {
        open(null);
        assertEquals(-74.0817, mapFragment().getCenter()[0], 1e-9);
        waitForAddress("CL 26 # 13-01, Bogotá");
        assertEquals(View.GONE, activity.findViewById(R.id.pb_loading).getVisibility());

        // Medellín shows its accented name as the title, while currentCityCode holds the plain
        // code "medellin".
        mapFragment().center(-75.5667, 6.2087, 16);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pb_loading).getVisibility());
        waitForAddress("CL 10 # 43-20, Medellín");
        assertEquals("Medellín", title());
        assertEquals("medellin", activity.currentCityCode);

        // With the backend gone, a centre never asked for before (Cali) cannot be answered and the
        // offline view appears.
        backend.close();
        mapFragment().center(-76.53, 3.46, 16);
        View offline = activity.findViewById(R.id.offlineView);
        MainLooper.idleUntil(() -> offline.getVisibility() == View.VISIBLE);
        // Back to a centre already answered: the cache answers and the map is online again.
        mapFragment().center(-75.5667, 6.2087, 16);
        MainLooper.idleUntil(() -> offline.getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.findViewById(R.id.pb_loading).getVisibility());
    }

    /**
     * Clicking the address bar starts SearchActivity for a result, passing the current city code
     * and centre longitude as extras.
     */
    @Test
    public void searchOpensWithTheCentreAndItsResultGoesOnTheMap() throws Exception {
        open(null);
        waitForAddress("CL 26 # 13-01, Bogotá");
        activity.findViewById(R.id.topAddress).performClick();
        Intent search = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("bogota", search.getStringExtra(SearchConstants.CITY_CODE));
        assertEquals(-74.0817, search.getDoubleExtra(SearchConstants.LONGITUDE, 0), 1e-9);

        // The returned Feature carries address and admin3. The screen joins them into "AV 6N #
        // 23-50, Cali", takes admin3 as the title, puts one marker at the point and centres there.
        GeoJson result = new Gson().fromJson("{\"type\":\"Feature\",\"geometry\":{\"type\":\"Point\",\"coordinates\":[-76.53,3.46]},"
                + "\"properties\":{\"address\":\"AV 6N # 23-50\",\"city\":\"cali\",\"admin3\":\"Cali\"}}", GeoJson.class);
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra(Search.SEARCH_RESULT, result));
        assertEquals("AV 6N # 23-50, Cali", ((TextView) activity.findViewById(R.id.topAddress)).getText().toString());
        assertEquals(1, markers().size());
        assertEquals(-76.53, mapFragment().getCenter()[0], 1e-9);
        assertEquals("Cali", title());
    }

    /**
     * Each open() builds a fresh activity. A geo link with coordinates only centres the map, with
     * no marker. A geo link with only q opens search with that query instead of showing an
     * address.
     */
    @Test
    public void deepLinksCentreSearchOrShowTheirResult() throws Exception {
        open("geo:6.2087,-75.5667");
        waitForAddress("CL 10 # 43-20, Medellín");
        assertTrue(markers().isEmpty());

        open("geo:0,0?q=museo");
        Intent search = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("museo", search.getStringExtra(SearchConstants.QUERY));

        // Place and address path links are looked up on the backend, and each one leaves exactly
        // one marker on the map.
        open("https://garvorix.example/places/bogota/museo-del-oro/museo-del-oro");
        waitForAddress("CL 16 # 5-41, Bogotá");
        assertEquals(1, markers().size());
        assertEquals(-74.0721, mapFragment().getCenter()[0], 1e-9);

        open("https://garvorix.example/address/cali/AV%206N");
        waitForAddress("AV 6N # 23-50, Cali");
        assertEquals(1, markers().size());
        assertEquals("Cali", title());
    }

    /**
     * The day map carries no style. The night switch sets the global mode to MODE_NIGHT_YES, and
     * the screen is rebuilt.
     */
    @Test
    public void nightModeLoadsTheNightMapStyle() throws Exception {
        open(null);
        assertNull(field(map(), "mapStyle"));
        RootActivity day = activity;
        activity.findViewById(R.id.fab_night_mode).performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The switch recreates the screen, and its map with it.
        MainLooper.idleUntil(() -> (activity = controller.get()) != day && mapFragment() != null && map() != null);
        // The wait loop reassigns activity to controller.get() until it is a new instance whose
        // map is ready. The loaded style JSON is then checked for a "geometry" entry.
        assertTrue(((String) field(field(map(), "mapStyle"), "json")).contains("geometry"));
    }

    /**
     * The first row of the drawer menu is the help entry, and clicking it starts FeedbackActivity.
     * That activity is built by hand because Robolectric does not launch started activities
     * itself.
     */
    @Test
    public void drawerHelpAndFeedbackOpensTheFormWhichKeepsLinksInside() throws Exception {
        open(null);
        RecyclerView menu = activity.findViewById(R.id.main_menu);
        View help = MainLooper.row(menu, 0);
        assertEquals("Help & feedback", ((TextView) help).getText().toString());
        help.performClick();
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());

        FeedbackActivity form = Robolectric.buildActivity(FeedbackActivity.class, feedback).setup().get();
        WebView web = form.findViewById(R.id.feedback_view);
        assertEquals("https://forms.example/feedback", shadowOf(web).getLastLoadedUrl());
        // shouldOverrideUrlLoading returns true and loads the URL into the same WebView, so a
        // followed link stays inside the form screen.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://forms.example/feedback/sent"));
        assertEquals("https://forms.example/feedback/sent", shadowOf(web).getLastLoadedUrl());
        assertNotNull(form.getSupportActionBar());
    }
}
