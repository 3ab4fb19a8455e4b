/*
 * Robolectric tests that open SearchActivity with an intent from Search.IntentBuilder, drive its
 * SearchFragment and views, and read the GeoJson the activity returns. A BackendServer is started
 * before each test and closed after it; its start() points garvorix.api.url at itself, so it must
 * run before open() builds an activity. Helpers set the text and wait until the loading view is
 * gone, fire the keyboard search action, or wait for the activity to finish and unpack its result.
 * Calling open() again in one test replaces the activity and fragment fields, which is how tests
 * check what survives a reopening.
 */
package com.garvorix.android.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvorix.android.MainLooper;
import com.garvorix.android.sdk.R;
import com.garvorix.android.sdk.Search;
import com.garvorix.android.sdk.model.City;
import com.garvorix.android.sdk.model.GeoJson;
import com.garvorix.stub.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The search screen and its city chooser as the app opens them (Search.IntentBuilder), against the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private BackendServer backend;
    private SearchActivity activity;
    private SearchFragment fragment;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.close();
    }

    private void open(String cityCode) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Search.IntentBuilder().credentials("key", "secret").cityCode(cityCode).build(caller);
        activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        fragment = (SearchFragment) activity.getSupportFragmentManager().findFragmentByTag(SearchFragment.TAG);
    }

    /** Types the text and waits for the debounced suggestions to arrive. */
    private void type(String text) throws InterruptedException {
        fragment.searchView.setSearchText(text);
        View loading = activity.findViewById(R.id.search_loading);
        MainLooper.idleUntil(() -> loading.getVisibility() == View.GONE);
    }

    /** Presses the keyboard's search action on what the box holds. */
    private void pressSearch() {
        ((EditText) activity.findViewById(R.id.search_text)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private RecyclerView suggestions() {
        return activity.findViewById(R.id.suggestionsList);
    }

    private GeoJson result() throws InterruptedException {
        MainLooper.idleUntil(() -> activity.isFinishing());
        // A result code other than RESULT_OK fails here, before the extra is read.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return (GeoJson) shadowOf(activity).getResultIntent().getSerializableExtra(Search.SEARCH_RESULT);
    }

    @Test
    public void emptyBoxShowsTheCityStreetTypesAndAChipStartsTheText() {
        open("bogota");
        RecyclerView chips = activity.findViewById(R.id.rv_street_type);
        assertEquals(View.VISIBLE, chips.getVisibility());
        // Bogota's six codes CL, KR, AC, AK, DG and TV give six chips; row 2 is AC, shown by its
        // long name, and a tap puts the code plus a space into the box.
        assertEquals(6, chips.getAdapter().getItemCount());
        assertEquals("Avenida Calle", ((TextView) MainLooper.row(chips, 2).findViewById(R.id.tv_st_suggestion)).getText().toString());

        MainLooper.row(chips, 2).performClick();
        assertEquals("AC ", fragment.searchView.getSearchText());
    }

    @Test
    public void typingGivesSuggestionsAndAPlaceRowFetchesThePlace() throws Exception {
        open("bogota");
        type("zzzz");
        assertEquals(1, fragment.suggestionItems.size());
        // "zzzz" matches nothing, so the only item is the type 6 row that offers to search the
        // text itself.
        assertEquals(6, fragment.suggestionItems.get(0).getType());
        assertEquals("Search for \"zzzz\"", ((TextView) MainLooper.row(suggestions(), 0).findViewById(R.id.tv_search_query)).getText().toString());

        type("museo");
        assertEquals(1, fragment.suggestionItems.size());
        // "museo" matches one place, a type 3 row; tapping it fetches that place and the activity
        // finishes with it.
        assertEquals(3, fragment.suggestionItems.get(0).getType());
        MainLooper.row(suggestions(), 0).performClick();
        GeoJson place = result();
        assertEquals("Museo del Oro", place.getProperty("commonName", null));
        assertEquals(-74.0721, (Double) place.getGeometry().getCoordinates().get(0), 0);
    }

    @Test
    public void searchActionReturnsTheFeatureAndKeepsItInRecentSearches() throws Exception {
        open("bogota");
        type("kr 7");
        pressSearch();
        GeoJson found = result();
        assertEquals(GeoJson.GeoJsonType.Feature, found.getType());
        assertEquals("KR 7 # 72-41", found.getProperty("address", null));

        // Reopened with an empty box, the screen lists the address just found as its one recent
        // search, and tapping it returns that address with no typing.
        open("bogota");
        assertEquals(1, fragment.suggestionItems.size());
        View recent = MainLooper.row(suggestions(), 0);
        assertEquals("KR 7 # 72-41", ((TextView) recent.findViewById(R.id.tv_address)).getText().toString());
        recent.performClick();
        assertEquals("KR 7 # 72-41", result().getProperty("address", null));

        open("bogota");
        // The clear icon on the recent row removes it from the list and from the DAO's table.
        MainLooper.row(suggestions(), 0).findViewById(R.id.iv_clear).performClick();
        assertTrue(fragment.suggestionItems.isEmpty());
        assertTrue(fragment.dao.get(-1).isEmpty());
    }

    @Test
    public void severalMatchesAreListedNoneShowsNotFoundAndShortTextIsNotSearched() throws Exception {
        open("bogota");
        type("KR7");
        pressSearch();
        // Idles 500 ms and expects no toast from pressing search on "KR7", unlike the not-found
        // case below.
        MainLooper.idleFor(500);
        assertNull(ShadowToast.getLatestToast());

        type("cl 26");
        pressSearch();
        // Waits for the two-row list whose first row is type 5, the matches of "cl 26", not the
        // typed suggestions shown before; tapping row 1 returns the second match.
        MainLooper.idleUntil(() -> fragment.suggestionItems.size() == 2 && fragment.suggestionItems.get(0).getType() == 5);
        assertEquals("CL 26 # 68-10", fragment.suggestionItems.get(0).getText());
        MainLooper.row(suggestions(), 1).performClick();
        assertEquals("CL 26 # 13-01", result().getProperty("address", null));

        open("bogota");
        // "Nowhere 123" matches no address, so the search ends in a "No results found" toast.
        type("Nowhere 123");
        pressSearch();
        MainLooper.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No results found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backCancels() {
        open("bogota");
        activity.findViewById(R.id.search_back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void cityChooserFiltersIgnoringAccentsAndATapChangesTheSearchCity() throws Exception {
        open("bogota");
        activity.findViewById(R.id.cityChooser).performClick();
        // The chooser is a second fragment on the same manager; the wait for three rows covers the
        // cities being loaded from the backend.
        MainLooper.idleUntil(() -> activity.getSupportFragmentManager().getFragments().size() == 2);
        CityChooserDialog dialog = (CityChooserDialog) activity.getSupportFragmentManager().getFragments().get(1);
        RecyclerView cities = dialog.getView().findViewById(R.id.cityList);
        MainLooper.idleUntil(() -> cities.getAdapter().getItemCount() == 3);

        ((EditText) dialog.getView().findViewById(R.id.et_city_filter)).setText("MEDELLIN");
        // The count is asserted straight after setText with no looper wait, so filtering is
        // expected to run synchronously; upper case, an accented name and "d.c" each leave one
        // row.
        assertEquals(1, cities.getAdapter().getItemCount());
        ((EditText) dialog.getView().findViewById(R.id.et_city_filter)).setText("bogotá d.c");
        assertEquals(1, cities.getAdapter().getItemCount());
        ((EditText) dialog.getView().findViewById(R.id.et_city_filter)).setText("medellín");
        View medellin = MainLooper.row(cities, 0);
        assertEquals("Medellín", ((TextView) medellin.findViewById(R.id.city_name)).getText().toString());
        medellin.performClick();
        // Choosing a city closes the dialog but not the activity, swaps the street-type chips for
        // Medellín's and makes later suggestions come from that city.
        MainLooper.idleUntil(() -> activity.getSupportFragmentManager().getFragments().size() == 1);

        // Medellín's street types: the base four and Circular.
        assertEquals(5, ((RecyclerView) activity.findViewById(R.id.rv_street_type)).getAdapter().getItemCount());
        type("Berrio");
        assertEquals("Parque Berrío", fragment.suggestionItems.get(0).getText());
        assertFalse(activity.isFinishing());
    }
}
