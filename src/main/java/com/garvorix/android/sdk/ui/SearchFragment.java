/*
 * Runs an address search screen. Typed text is debounced for 300 ms and sent to SearchApiClient
 * for suggestions, which are merged with matching recent searches into one list. A submitted query
 * or a tapped row is resolved by geocoding, by place lookup, or from stored history, and the
 * resulting GeoJson goes to a SearchResultListener, with geocoded picks upserted into history.
 * onCreateView must run before any callback, since it reads the arguments and creates the views,
 * adapters, history DAO and API client. Rows are dispatched on the integer type of each
 * Suggestion, and a city dialog changes the city and coordinates through onActivityResult.
 */
package com.garvorix.android.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.garvorix.android.sdk.R;
import com.garvorix.android.sdk.api.GeocodeCallback;
import com.garvorix.android.sdk.api.SearchApiClient;
import com.garvorix.android.sdk.api.SuggestionsSearchCallback;
import com.garvorix.android.sdk.common.KeyboardUtils;
import com.garvorix.android.sdk.common.SearchConstants;
import com.garvorix.android.sdk.history.DataHelper;
import com.garvorix.android.sdk.history.RecentSearchDao;
import com.garvorix.android.sdk.model.City;
import com.garvorix.android.sdk.model.GeoJson;
import com.garvorix.android.sdk.model.RecentSearch;
import com.garvorix.android.sdk.model.SearchSuggestion;
import com.garvorix.android.sdk.ui.suggestion.Suggestion;
import com.garvorix.android.sdk.ui.suggestion.SuggestionActionListener;
import com.garvorix.android.sdk.ui.suggestion.SuggestionItemDecoration;
import com.garvorix.android.sdk.ui.suggestion.SuggestionsListAdapter;
import com.garvorix.android.sdk.ui.suggestion.street_type.StreetTypeActionListener;
import com.garvorix.android.sdk.ui.suggestion.street_type.StreetTypeListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchFragment extends Fragment
    implements SearchView.QueryListener,
               SearchView.BackButtonListener,
               GeocodeCallback,
               SuggestionActionListener,
               StreetTypeActionListener {

    public static final String TAG = "SearchFragment";
    /**
     * Request code given to the city dialog in chooseCity and checked in onActivityResult to
     * recognise its result.
     */
    private static final int TARGET_FRAGMENT_REQUEST_CODE = 1;
    private String apiKey;
    private String apiSecret;
    private String countryCode;
    private String cityCode;
    private Double lon;
    private Double lat;
    private String query;
    private View rootView;
    private RelativeLayout cityChooser;
    SearchView searchView;
    private RecyclerView suggestionsList;
    private RecyclerView streeTypeChips;
    SuggestionsListAdapter suggestionsListAdapter;
    private StreetTypeListAdapter streetTypeListAdapter;
    /**
     * Rows of the suggestion list, mixing history (type 1), geocode features (type 5), a
     * plain-search row (type 6) and API suggestions. It is changed in place, and each change is
     * followed by an adapter notification.
     */
    List<Suggestion> suggestionItems;
    private List<Suggestion> streetTypeSuggestions;
    private Gson gson = new Gson();
    private SearchApiClient searchApiClient;
    private SearchResultListener searchResultListener;
    /**
     * Debounce timer for autocomplete. Each query change cancels it and schedules a fresh 300 ms
     * task, and onDestroy cancels it.
     */
    private Timer timer;
    private DataHelper dataHelper;
    RecentSearchDao dao;

    /**
     * Coordinates are stored only when both lon and lat are non-null. A null or empty cityCode is
     * left out, so onCreateView falls back to its default city.
     */
    public static SearchFragment newInstance(String apiKey, String apiSecret,
                                             String query,
                                             @Nullable Double lon,
                                             @Nullable Double lat,
                                             @Nullable String cityCode) {
        SearchFragment searchFragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putString(SearchConstants.API_KEY, apiKey);
        args.putString(SearchConstants.API_SECRET, apiSecret);
        args.putString(SearchConstants.QUERY, query);

        if (lon != null && lat != null){
            args.putDouble(SearchConstants.LONGITUDE, lon);
            args.putDouble(SearchConstants.LATITUDE, lat);
        }

        if (cityCode != null && !cityCode.isEmpty()) {
            args.putString(SearchConstants.CITY_CODE, cityCode);
        }

        searchFragment.setArguments(args);

        return searchFragment;
    }

    /**
     * Variant with no initial query, location or city.
     */
    public static SearchFragment newInstance(String apiKey, String apiSecret) {
        return newInstance(apiKey, apiSecret, null, null, null, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs arguments to be set, as newInstance does. Missing strings take the defaults given
        // here. newInstance never writes COUNTRY_CODE, so countryCode keeps its default unless the
        // arguments are built some other way.
        Bundle args = getArguments();
        apiKey = args.getString(SearchConstants.API_KEY, "");
        apiSecret = args.getString(SearchConstants.API_SECRET, "");
        cityCode = args.getString(SearchConstants.CITY_CODE, "bogota");
        countryCode = args.getString(SearchConstants.COUNTRY_CODE, "co");
        lon = args.getDouble(SearchConstants.LONGITUDE);
        lat = args.getDouble(SearchConstants.LATITUDE);
        query = args.getString(SearchConstants.QUERY, "");
        // bindViews and bindClickListeners need the inflated layout, and the adapters below need
        // the views they find.
        rootView = inflater.inflate(R.layout.fragment_search, container, false);
        bindViews();
        bindClickListeners();

        dataHelper = new DataHelper(getContext());
        dao = new RecentSearchDao(dataHelper);

        streetTypeSuggestions = new ArrayList<>();
        loadStreetTypeSuggestions(cityCode);
        streetTypeListAdapter = new StreetTypeListAdapter(streetTypeSuggestions, this);
        streeTypeChips.setAdapter(streetTypeListAdapter);

        suggestionItems = new ArrayList<>();
        // Before anything is typed, the list starts with recent searches from history.
        loadRecentItems(dao.get(-1));
        suggestionsListAdapter = new SuggestionsListAdapter(suggestionItems, this);
        suggestionsList.setAdapter(suggestionsListAdapter);
        suggestionsList.setLayoutManager(new LinearLayoutManager(getContext()));
        suggestionsList.addItemDecoration(new SuggestionItemDecoration(getContext()));

        // Built from the argument credentials; every API call in the callbacks relies on this
        // client existing.
        searchApiClient = new SearchApiClient.Builder()
                .credentials(apiKey, apiSecret)
                .build();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The initial query is pushed into the search box only after the view exists.
        if (query != null && !query.isEmpty()){
            searchView.setSearchText(query);
        }
    }

    @Override
    public void onDestroy() {
        // A pending debounce would otherwise run after the history below is closed.
        if (timer != null) { timer.cancel(); }
        // The DAO is closed before the DataHelper it was built on.
        if (dao != null) { dao.close(); }
        if (dataHelper != null) { dataHelper.close(); }

        super.onDestroy();
    }

    @Override
    public void onSearchAction(String query) {
        // Only queries longer than three characters are geocoded: a five-character term is sent,
        // while a three-character one is dropped with no feedback. Loading stays visible until a
        // geocode callback hides it.
        if (query.length() > 3) {
            searchView.showLoading(true);
            KeyboardUtils.hideKeyboard(searchView);
            searchApiClient.geocode(countryCode, cityCode, query, this);
        }
    }

    @Override
    public void onQueryChange(final CharSequence query) {
        // Cancelling the pending task means only the last change within 300 ms reaches the API.
        if (timer != null){
            timer.cancel();
        }
        // An empty query restores the idle state: recent history in the list, the street-type
        // chips visible, and loading and the clear button hidden.
        if (query == null || query.length() == 0) {
            suggestionItems.clear();
            suggestionsListAdapter.notifyDataSetChanged();
            loadRecentItems(dao.get(-1));
            suggestionsListAdapter.notifyDataSetChanged();
            searchView.showLoading(false);
            searchView.showClearButton(false);

            streetTypeSuggestions.clear();
            streetTypeListAdapter.notifyDataSetChanged();
            loadStreetTypeSuggestions(cityCode);
            streetTypeListAdapter.notifyDataSetChanged();
            streeTypeChips.setVisibility(View.VISIBLE);

            return;
        }

        // With text present, the chips are hidden and the request waits 300 ms. Typing "ab" then
        // "abc" inside that window sends only "abc".
        streeTypeChips.setVisibility(View.GONE);
        searchView.showLoading(true);
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                doAutocomplete(query);
            }
        }, 300);
    }

    private void doAutocomplete(CharSequence query) {
        Activity activity = getActivity();
        // The timer fires on its own background thread, possibly after the fragment is detached.
        // With no activity to post to, the request is dropped.
        if (activity == null) {
            return;
        }

        final String term = query.toString();
        final String searchFor = getString(R.string.search_for, term);
        // The request is started on the UI thread. It passes the current country, city and
        // coordinates, with "both" and "20000" as given.
        activity.runOnUiThread(() -> searchApiClient.suggestions(countryCode, cityCode, "both",
            term, lon, lat, "20000", new SuggestionsSearchCallback() {
                @Override
                public void onSuccess(List<SearchSuggestion> suggestions) {
                    // clear results
                    suggestionItems.clear();
                    suggestionsListAdapter.notifyDataSetChanged();

                    // offer a plain search when nothing matched
                    if (suggestions.isEmpty()) {
                        // The type 6 row carries the typed term as its value. Tapping it goes
                        // through onSearchAction, so terms of three characters or fewer do
                        // nothing.
                        suggestionItems.add(new Suggestion(6, term, searchFor));
                    }

                    // consult history
                    loadRecentItems(dao.get(query.toString()));

                    // display results
                    for (SearchSuggestion suggestion : suggestions) {
                        // API results come after the optional plain-search row and the matching
                        // history, so the list reads type 6, history, then suggestions.
                        suggestionItems.add(Suggestion.from(suggestion));
                    }
                    suggestionsListAdapter.notifyDataSetChanged();
                    searchView.showLoading(false);
                }

                @Override
                public void onError(Throwable throwable) {
                    // On error, only the loading indicator changes; the list keeps its previous
                    // rows.
                    Log.e(TAG, throwable.getMessage());
                    searchView.showLoading(false);
                }
            })
        );
    }

    @Override
    public void onBackButtonPress() {
        // Back press is reported as a cancel, and nothing happens if no listener is set.
        if (searchResultListener != null) {
            searchResultListener.onCancel();
        }
    }

    private void bindViews() {
        // searchView is found before rootView is reassigned to root_layout; the later lookups
        // search inside that layout.
        searchView = rootView.findViewById(R.id.searchView);
        rootView = rootView.findViewById(R.id.root_layout);
        suggestionsList = rootView.findViewById(R.id.suggestionsList);
        cityChooser = rootView.findViewById(R.id.cityChooser);
        streeTypeChips = rootView.findViewById(R.id.rv_street_type);

    }

    private void bindClickListeners() {
        searchView.setBackButtonListener(this);
        searchView.setQueryListener(this);
        // Tapping the city chooser opens the city dialog.
        cityChooser.setOnClickListener((v) -> chooseCity());
    }

    /**
     * Without a listener, a single geocoded Feature is neither saved nor reported, and picks from
     * rows go nowhere.
     */
    public void setOnSearchResultListener(SearchResultListener searchResultListener) {
        this.searchResultListener = searchResultListener;
    }

    @Override
    public void onRemoveItemAt(int i) {
        try {
            // The row is removed first, then its history entry by id. Any exception, such as an
            // index out of range, is swallowed and skips the notify.
            Suggestion item = suggestionItems.remove(i);
            dao.delete(item.getHistoryId());
            suggestionsListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    public void onGeocodeSuccess(GeoJson response) {
        searchView.showLoading(false);

        // A single Feature is saved to history only when a listener is set. A FeatureCollection is
        // listed as type 5 items for the user to choose from. Any other type, or no response,
        // only hides the loading indicator.
        if (response == null) {
            return;
        }
        if (GeoJson.GeoJsonType.Feature.equals(response.getType())) {
            if (searchResultListener != null) {
                // The result is saved to history before the listener reacts to it.
                dao.upsert(RecentSearch.fromGeoJson(response));
                searchResultListener.onResult(response);
            }
        } else if (GeoJson.GeoJsonType.FeatureCollection.equals(response.getType())) {
            List<GeoJson> features = response.getFeatures();
            suggestionItems.clear();
            suggestionsListAdapter.notifyDataSetChanged();
            for (GeoJson geoJson : features
            ) {
                // Each feature becomes a type 5 row with "address" as main text and "admin3" as
                // secondary text, both defaulting to empty. Tapping such a row is handled by case
                // 5 in onClick.
                Suggestion item = new Suggestion();
                item.setType(5);
                item.setText((String) geoJson.getProperty("address", ""));
                item.setText1((String) geoJson.getProperty("admin3", ""));
                item.setGeoJson(geoJson);
                suggestionItems.add(item);
            }
            suggestionsListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGeocodeNotFound() {
        suggestionItems.clear();
        suggestionsListAdapter.notifyDataSetChanged();
        searchView.showLoading(false);
        try {
            // Any exception from showing the toast is ignored; the list is already cleared.
            Toast.makeText(getContext(), R.string.search_not_found, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    public void onGeocodeError(Throwable throwable) {
        searchView.showLoading(false);
        Log.e(TAG, throwable.getMessage());
    }

    @Override
    public void onStreetTypeSelected(Suggestion streeTypeSuggestion) {
        // Only type 4 chips act. The chip value plus a trailing space replaces the search text, so
        // "Av" becomes "Av ".
        if (streeTypeSuggestion.getType() == 4){
            String query = streeTypeSuggestion.getValue() + " ";
            searchView.setSearchText(query);
        }
    }

    @Override
    public void onClick(Suggestion suggestion) {
        // Types 2 and 3 start a request answered through the geocode callbacks, types 5 and 1
        // report at once, and type 6 reruns a plain search. Other types, including 4, are ignored.
        switch (suggestion.getType()) {
            case 2:
                String query = suggestion.getValue();
                String cityCode = suggestion.getCityCode();
                // Uses the row's own city code, which shadows the field and leaves the fragment's
                // cityCode unchanged.
                searchApiClient.geocode(countryCode, cityCode, query, this);
                KeyboardUtils.hideKeyboard(searchView);
                break;
            case 3:
                String placeId = suggestion.getValue();
                searchApiClient.getPlaceById(placeId, this);
                KeyboardUtils.hideKeyboard(searchView);
                break;
            case 5:
                GeoJson geoJson = suggestion.getGeoJson();
                // Unlike a single geocoded Feature, a type 5 pick is saved to history even with no
                // listener.
                dao.upsert(RecentSearch.fromGeoJson(geoJson));
                if (searchResultListener != null) {
                    searchResultListener.onResult(geoJson);
                }
                KeyboardUtils.hideKeyboard(searchView);
                break;
            case 1:
                // History rows keep their GeoJson as JSON in the value, parsed back here with
                // Gson; the pick is not saved again.
                geoJson = gson.fromJson(suggestion.getValue(), GeoJson.class);
                if (searchResultListener != null) {
                    searchResultListener.onResult(geoJson);
                }
                KeyboardUtils.hideKeyboard(searchView);
                break;
            case 6:
                onSearchAction(suggestion.getValue());
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed dialog results are ignored.
        if (resultCode != Activity.RESULT_OK) return;

        if (requestCode == TARGET_FRAGMENT_REQUEST_CODE) {
            // The chosen city replaces the city code and both coordinates used by later requests.
            City city = (City) data.getSerializableExtra(SearchConstants.SELECTED_CITY);
            cityCode = city.getCityParam();
            lon = city.getLon();
            lat = city.getLat();
            String searchText = searchView.getSearchText();
            searchView.setSearchText(searchText);
        }
    }

    private void chooseCity() {
        CityChooserDialog cityChooserDialog = CityChooserDialog.getInstance(apiKey, apiSecret, countryCode);
        // Targeting this fragment with the request code routes the dialog's result back to
        // onActivityResult.
        cityChooserDialog.setTargetFragment(this, TARGET_FRAGMENT_REQUEST_CODE);
        cityChooserDialog.show(getFragmentManager(), SearchFragment.TAG);
    }

    private void loadStreetTypeSuggestions(String cityCode) {
        try {
            // A NullPointerException is logged and the list is left as it was. Lookup uses the
            // countryCode field with the given city code.
            streetTypeSuggestions.addAll(CoStreetTypes.get(countryCode, cityCode));
        } catch (NullPointerException e) {
            Log.d(TAG, e.getMessage());
        }
    }

    /**
     * Appends without clearing, so callers clear suggestionItems first when they want only
     * history. Each entry becomes a type 1 row whose value is the stored GeoJson JSON, keeping its
     * id for deletion in onRemoveItemAt.
     */
    final void loadRecentItems(final List<RecentSearch> recentSearches) {
        List<Suggestion> suggestions = new ArrayList<>();
        Suggestion item;
        for (RecentSearch search : recentSearches) {
            item = new Suggestion();
            item.setType(1);
            item.setValue(search.geoJson);
            item.setText(search.name);
            item.setCountryCode(search.countryCode);
            item.setCityCode(search.cityCode);
            item.setText1(search.cityName);
            item.setHistoryId(search.id);
            suggestions.add(item);
        }
        suggestionItems.addAll(suggestions);
    }
}
