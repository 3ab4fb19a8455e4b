/*
 * Hosts a SearchFragment, filling it from the launching intent's extras, and reports the outcome
 * to the caller. A chosen GeoJson is returned with RESULT_OK under Search.SEARCH_RESULT, a cancel
 * returns RESULT_CANCELED, and both finish the activity.
 */
package com.garvorix.android.sdk.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.garvorix.android.sdk.R;
import com.garvorix.android.sdk.Search;
import com.garvorix.android.sdk.common.SearchConstants;
import com.garvorix.android.sdk.model.GeoJson;

public class SearchActivity extends AppCompatActivity implements SearchResultListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        Intent intent = getIntent();
        String apiKey = intent.getStringExtra(SearchConstants.API_KEY);
        String apiSecret = intent.getStringExtra(SearchConstants.API_SECRET);
        String query = intent.getStringExtra(SearchConstants.QUERY);
        // Coordinates are passed only when both extras exist; otherwise both are null, so the 0
        // defaults are never used.
        Double userLon = intent.hasExtra(SearchConstants.LONGITUDE) && intent.hasExtra(SearchConstants.LATITUDE) ? intent.getDoubleExtra(SearchConstants.LONGITUDE, 0) : null;
        Double userLat = intent.hasExtra(SearchConstants.LONGITUDE) && intent.hasExtra(SearchConstants.LATITUDE) ? intent.getDoubleExtra(SearchConstants.LATITUDE, 0) : null;
        String selectedCityCode = intent.getStringExtra(SearchConstants.CITY_CODE);

        SearchFragment fragment = SearchFragment.newInstance(apiKey, apiSecret, query, userLon, userLat, selectedCityCode);
        FragmentManager fragmentManager = getSupportFragmentManager();

        // A new fragment is built on every onCreate, so after recreation it replaces the tagged
        // one; the listener then belongs to the fragment actually shown.
        if (fragmentManager.findFragmentByTag(SearchFragment.TAG) == null) {
            fragmentManager.beginTransaction().add(R.id.fragment_container, fragment, SearchFragment.TAG).commit();
        } else {
            fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment, SearchFragment.TAG).commit();
        }

        // commit runs asynchronously, so the listener is set before the fragment's lifecycle
        // starts.
        fragment.setOnSearchResultListener(this);
    }

    @Override
    public void onResult(GeoJson result) {
        Intent intent = new Intent();
        // Passing the result works because GeoJson is Serializable.
        intent.putExtra(Search.SEARCH_RESULT, result);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
