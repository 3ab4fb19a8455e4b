/*
 * Runs the main screen. onCreate binds the views, builds the search client and menu, creates the
 * map fragment or finds the restored one, and registers for onMapReady. onMapReady centres the map
 * and follows the deep link: a query opens search, a place or address is looked up. Each time the
 * map settles, its centre is reverse-geocoded. AddressCallback hides the progress bar, toggles
 * offlineView, and passes reverse answers to showAddress and other answers to showResult. Results
 * from the search screen come back through onActivityResult to showResult. showAddress updates
 * currentCityCode, which the next search intent carries.
 */
package com.garvorix.android.root;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.garvorix.android.R;
import com.garvorix.android.base.ui.ViewAction;
import com.garvorix.android.base.ui.ViewActionListener;
import com.garvorix.android.model.Address;
import com.garvorix.android.model.DeepLink;
import com.garvorix.android.model.LonLat;
import com.garvorix.android.sdk.Search;
import com.garvorix.android.sdk.api.GeocodeCallback;
import com.garvorix.android.sdk.api.SearchApiClient;
import com.garvorix.android.sdk.model.GeoJson;
import com.garvorix.android.ui.map.GoogleMapFragment;
import com.garvorix.android.ui.map.MapFragment;
import com.garvorix.android.ui.map.OnMapChangeListener;

/**
 * Main screen: the map under a toolbar with the address bar, and a drawer with the menu. The
 * address of the map's centre shows once the map settles; a search result or a deep link puts a
 * marker on the map.
 */
public class RootActivity extends AppCompatActivity implements OnMapChangeListener, ViewActionListener {

    private static final String TAG = "RootActivity";
    /**
     * Country passed to geocode for address deep links.
     */
    private static final String COUNTRY_CODE = "co";
    /**
     * Zoom level used by every centre call.
     */
    private static final double ZOOM = 16;

    @BindView(R.id.dummyView)
    View dummyView;
    @BindView(R.id.appBarLayout)
    AppBarLayout appBarLayout;
    @BindView(R.id.mainToolbar)
    Toolbar mainToolbar;
    @BindView(R.id.view_container)
    FrameLayout viewContainer;
    @BindView(R.id.pb_loading)
    ProgressBar pbLoading;
    @BindView(R.id.main_menu)
    RecyclerView mainMenuListView;
    @BindView(R.id.offlineView)
    RelativeLayout offlineView;
    @BindView(R.id.navigation_view)
    NavigationView mNavigationView;
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    /**
     * Starts as the default city and is replaced by showAddress whenever an address has a city.
     * openSearchActivity sends it to search.
     */
    @BindString(R.string.defaultCityCode)
    String currentCityCode;
    @BindString(R.string.defaultCityName)
    String currentCityName;
    private TextView topAddress;
    private MapFragment mapFragment;
    private SearchApiClient searchApiClient;
    private DeepLink deepLink;
    /**
     * Stays false until onMapReady, so openSearchActivity asks the fragment for its centre only
     * after the map exists.
     */
    private boolean mapReady;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the inflated views use the
        // no-action-bar theme, leaving room for the toolbar set as the action bar.
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_root);
        // Must follow setContentView so the views exist. It also fills the @BindString fields, so
        // the title set below is the default city name.
        ButterKnife.bind(this);
        setSupportActionBar(mainToolbar);
        getSupportActionBar().setTitle(currentCityName);
        topAddress = findViewById(R.id.topAddress);
        searchApiClient = new SearchApiClient.Builder().build();

        MainMenuAdapter mainMenu = new MainMenuAdapter();
        // Menu taps come back to executeAction.
        mainMenu.addListener(this);
        mainMenuListView.setAdapter(mainMenu);

        // A recreated activity gets its map fragment back from the fragment manager, and its deep
        // link has been followed already.
        if (savedInstanceState == null) {
            deepLink = (DeepLink) getIntent().getSerializableExtra("deepLink");
            mapFragment = GoogleMapFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.view_container, mapFragment, GoogleMapFragment.TAG)
                    .commit();
        } else {
            mapFragment = (MapFragment) getSupportFragmentManager().findFragmentByTag(GoogleMapFragment.TAG);
        }
        // Both branches reach here with a fragment, and onMapReady is called later once the map is
        // usable.
        mapFragment.getMapAsync(this);
    }

    @OnClick({R.id.searchClickableView, R.id.topAddress})
    void openSearchActivity() {
        openSearchActivity(null);
    }

    private void openSearchActivity(String query) {
        // Before the map is ready, the array holds two nulls, and those go to coordinates as they
        // are.
        Double[] center = mapReady ? mapFragment.getCenter() : new Double[2];
        startActivityForResult(new Search.IntentBuilder().cityCode(currentCityCode).coordinates(center[0], center[1])
                .query(query).build(this), Search.REQUEST_CODE_SEARCH);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled search or a missing intent leave the map unchanged.
        if (requestCode == Search.REQUEST_CODE_SEARCH && resultCode == RESULT_OK && data != null) {
            showResult((GeoJson) data.getSerializableExtra(Search.SEARCH_RESULT));
        }
    }

    /**
     * Centres on the deep link's point, else on the default city, then follows the deep link.
     */
    @Override
    public void onMapReady() {
        mapReady = true;
        // Only a reverse deep link centres on its own point; every other case starts on the
        // default city and is then followed below.
        if (deepLink != null && DeepLink.REVERSE.equals(deepLink.type)) {
            mapFragment.center(deepLink.lon, deepLink.lat, ZOOM);
        } else {
            // The default coordinates are string resources, parsed to doubles here.
            mapFragment.center(Double.parseDouble(getString(R.string.defaultCityLon)),
                    Double.parseDouble(getString(R.string.defaultCityLat)), ZOOM);
        }
        if (deepLink == null) {
            return;
        }
        if (DeepLink.QUERY.equals(deepLink.type)) {
            openSearchActivity(deepLink.value);
        } else if (DeepLink.PLACE.equals(deepLink.type)) {
            // Passing false sends the answer to showResult, which places a marker, instead of only
            // updating the address bar.
            searchApiClient.getPlaceById(deepLink.value, new AddressCallback(false));
        } else if (DeepLink.ADDRESS.equals(deepLink.type)) {
            searchApiClient.geocode(COUNTRY_CODE, deepLink.cityCode, deepLink.value, new AddressCallback(false));
        }
    }

    @Override
    public void onMapUnsettled() {
        pbLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMapSettled(double lon, double lat, double zoom) {
        // The progress bar stays visible until AddressCallback.answered hides it.
        pbLoading.setVisibility(View.VISIBLE);
        // Passing true sends the answer to showAddress, so the map and its markers stay as they
        // are.
        searchApiClient.reverseGeocode(lon, lat, new AddressCallback(true));
    }

    /**
     * Clears the map and puts a marker on the result, centred; a collection gives its first
     * feature.
     */
    private void showResult(GeoJson result) {
        // For a collection only the first feature is shown; the others are dropped.
        if (GeoJson.GeoJsonType.FeatureCollection.equals(result.getType())) {
            result = result.getFeatures().get(0);
        }
        Address address = new Address(result, false);
        mapFragment.clearMap();
        mapFragment.addMarker(new LonLat(address.latitude, address.longitude), R.drawable.ic_map_marker);
        mapFragment.center(address.longitude, address.latitude, ZOOM);
        showAddress(address);
    }

    private void showAddress(Address address) {
        topAddress.setText(address.toAddress());
        // An address without a city keeps the previous city code and title.
        if (address.city != null) {
            currentCityCode = address.city;
            // The toolbar title takes admin3, while the code passed to search takes city.
            currentCityName = address.admin3;
            getSupportActionBar().setTitle(currentCityName);
        }
    }

    /**
     * Answers of the search API: the centre's address (reverse) or a result for the map. A failed
     * request shows offlineView until the next answer.
     */
    private class AddressCallback implements GeocodeCallback {
        /**
         * Chooses the handler for a successful answer: showAddress if true, showResult otherwise.
         */
        private final boolean reverse;

        AddressCallback(boolean reverse) {
            this.reverse = reverse;
        }

        @Override
        public void onGeocodeSuccess(GeoJson response) {
            // Runs before the null check, so a success with an empty body still hides the progress
            // bar and offlineView.
            answered(false);
            if (response == null) {
                return;
            }
            if (reverse) {
                showAddress(new Address(response, true));
            } else {
                showResult(response);
            }
        }

        @Override
        public void onGeocodeNotFound() {
            // Nothing is found, so the address bar and map keep their current state.
            answered(false);
        }

        @Override
        public void onGeocodeError(Throwable throwable) {
            answered(true);
        }

        private void answered(boolean failed) {
            pbLoading.setVisibility(View.GONE);
            // Only an error shows offlineView, and any later answer of any kind hides it again.
            offlineView.setVisibility(failed ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void executeAction(ViewAction viewAction) {
        // The drawer closes for every action, including ids this method does not handle.
        mDrawerLayout.closeDrawers();
        if (viewAction.id == R.string.help_feedback) {
            startActivity(new Intent(this, FeedbackActivity.class));
        }
    }

    @OnClick(R.id.fab_night_mode)
    void toggleNightMode() {
        // Anything other than MODE_NIGHT_YES, for example the follow-system default, switches to
        // YES; only YES switches to NO.
        int mode = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
                ? AppCompatDelegate.MODE_NIGHT_NO : AppCompatDelegate.MODE_NIGHT_YES;
        // AppCompat applies the new mode to running activities, which can recreate this one. The
        // new instance then takes the savedInstanceState branch, reuses the map fragment and has
        // no deep link, so it centres on the default city.
        AppCompatDelegate.setDefaultNightMode(mode);
    }
}
