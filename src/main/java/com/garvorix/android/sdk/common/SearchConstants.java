/*
 * Keys for Intent extras handed to the search activity, plus the entry capacity of
 * SearchApiClient's geocode cache. Search.IntentBuilder writes extras under these keys, so the
 * reading side must use the same constants.
 */
package com.garvorix.android.sdk.common;

public class SearchConstants {
    public static final String CITIES = "search.cities";
    public static final String QUERY = "SELECTED_CITY";
    public static final String API_KEY = "api.key";
    public static final String API_SECRET = "api.secret";
    public static final String LONGITUDE = "api.search.lon";
    public static final String LATITUDE = "api.search.lat";
    public static final String CITY_CODE = "api.search.city_code";
    public static final String COUNTRY_CODE = "api.search.country_code";
    public static final int CACHE_SIZE = 200;
    public static final String SELECTED_CITY = "SELECTED_CITY";

    public SearchConstants() {
    }
}
