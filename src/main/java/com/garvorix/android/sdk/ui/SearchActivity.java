package com.garvorix.android.sdk.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.garvorix.android.sdk.R;
import com.garvorix.android.sdk.model.GeoJson;

public class SearchActivity extends AppCompatActivity implements SearchResultListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        Intent intent = getIntent();
        String apiKey = intent.getStringExtra("api.key");
        String apiSecret = intent.getStringExtra("api.secret");
        String searchCityCode = intent.getStringExtra("SELECTED_CITY");
        // Coordinates are used only when both extras exist. Otherwise both stay null, so the
        // default of 0 is never returned.
        Double userLon = intent.hasExtra("api.search.lon") && intent.hasExtra("api.search.lat") ? intent.getDoubleExtra("api.search.lon", 0) : null;
        Double userLat = intent.hasExtra("api.search.lon") && intent.hasExtra("api.search.lat") ? intent.getDoubleExtra("api.search.lat", 0) : null;
        String selectedCityCode = intent.getStringExtra("api.search.city_code");

        SearchFragment fragment = SearchFragment.newInstance(apiKey, apiSecret, searchCityCode, userLon, userLat, selectedCityCode);
        FragmentManager fragmentManager = getSupportFragmentManager();

        // After recreation, the restored fragment is swapped for this new instance. This keeps the
        // fragment that gets the listener as the one on screen.
        if (fragmentManager.findFragmentByTag("SearchFragment") == null) {
            fragmentManager.beginTransaction().add(R.id.fragment_container, fragment, "SearchFragment").commit();
        } else {
            fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment, "SearchFragment").commit();
        }

        // The listener is not saved with the fragment, so it has to be attached again on every
        // onCreate.
        fragment.setOnSearchResultListener(this);
    }

    @Override
    public void onResult(GeoJson result) {
        Intent intent = new Intent();
        // Passed as a Serializable extra, so every nested list and map must be serializable.
        intent.putExtra("search.result", result);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
