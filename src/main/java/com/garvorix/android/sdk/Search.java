package com.garvorix.android.sdk;

import android.app.Activity;
import android.content.Intent;

import com.garvorix.android.sdk.common.SearchConstants;
import com.garvorix.android.sdk.ui.SearchActivity;

import java.util.ArrayList;

/**
 * The factory for creating the search intent that is used to start the search activity with its corresponding arguments.
 */
public final class Search {

    /**
     * Static holder only; the private constructor blocks instances.
     */
    private Search() {
    }

    /**
     * Request code used when calling Activity#startActivityForResult
     */
    public static final int REQUEST_CODE_SEARCH = 1;

    /**
     * Request codes differ from each other and from REQUEST_CODE_SEARCH, so onActivityResult can
     * tell which search a result answers.
     */
    public static final int REQUEST_CODE_SEARCH_START_POINT = 2;

    public static final int REQUEST_CODE_SEARCH_END_POINT = 3;

    /**
     * Name of the result key in the returned Intent
     */
    public static final String SEARCH_RESULT = "search.result";


    /**
     * The Builder class that is used to build the Intent with its arguments
     */
    public static class IntentBuilder {

        /**
         * Each builder owns one Intent. Every setter writes into it and build returns that same
         * instance, so using a builder after build changes an Intent already handed out.
         */
        private final ArrayList<String> cities = new ArrayList<>();
        private final Intent intent = new Intent();

        /**
         * Sets the application credentials
         *
         * @param key    API key
         * @param secret API secret
         * @return intent builder
         */
        public IntentBuilder credentials(String key, String secret) {
            intent.putExtra(SearchConstants.API_KEY, key);
            intent.putExtra(SearchConstants.API_SECRET, secret);
            return this;
        }

        /**
         * Sets the initial search query that will be used to make the first search.
         * Leave it out if no initial query was given
         *
         * @param query initial query
         * @return intent builder
         */
        public IntentBuilder query(String query) {
            // A null or empty query leaves the extra unset instead of storing an empty string.
            if (query != null && !query.isEmpty()) {
                intent.putExtra(SearchConstants.QUERY, query);
            }
            return this;
        }

        /**
         * Sets the initial longitude and latitude of current location.
         *
         * @param longitude initial longitude
         * @param latitude  initial latitude
         * @return intent builder
         */
        public IntentBuilder coordinates(Double longitude, Double latitude) {
            // Both values are required; if either is null, neither extra is written.
            if (longitude != null && latitude != null) {
                intent.putExtra(SearchConstants.LONGITUDE, longitude);
                intent.putExtra(SearchConstants.LATITUDE, latitude);
            }
            return this;
        }

        /**
         * Sets the city code to be used when making the first search.
         *
         * @param cityCode initial city code
         * @return intent builder
         */
        public IntentBuilder cityCode(String cityCode) {
            // Only null is skipped; an empty code is stored as is.
            if (cityCode != null) {
                intent.putExtra(SearchConstants.CITY_CODE, cityCode);
            }
            return this;
        }

        /**
         * Builds the Intent used to start the search activity.
         *
         * @param activity the activity to use as the context to build the Intent
         * @return intent the built intent
         */
        public Intent build(Activity activity) {
            // The cities extra is always present, so the reader never gets null for it.
            intent.putStringArrayListExtra(SearchConstants.CITIES, cities);
            // The activity only supplies the package context; the target is always SearchActivity.
            intent.setClass(activity, SearchActivity.class);
            return intent;
        }
    }
}
