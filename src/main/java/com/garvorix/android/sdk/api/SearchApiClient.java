/*
 * Turns the Retrofit endpoints into callback methods: each request is enqueued asynchronously and
 * its reply is mapped onto a callback interface. Forward and reverse geocode results go into one
 * static LRU cache shared by every instance, so a repeated request is answered from memory without
 * a network call. Failure handling differs per method: getCities reports every failure as an empty
 * list, suggestions reports only transport failures as errors, and the geocode methods separate a
 * 404 from other errors. Instances are made only through the nested Builder.
 */
package com.garvorix.android.sdk.api;

import android.util.Log;
import android.util.LruCache;

import com.garvorix.android.sdk.common.SearchConstants;
import com.garvorix.android.sdk.model.City;
import com.garvorix.android.sdk.model.GeoJson;
import com.garvorix.android.sdk.model.SearchSuggestion;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SearchApiClient {

    private static final String TAG = "SearchApiClient";
    /**
     * Static, so entries outlive any one client; LruCache counts each entry as size 1 by default,
     * so it holds at most CACHE_SIZE (200) GeoJson values and evicts the least recently used.
     */
    private static LruCache<String, Object> cache = new LruCache<>(SearchConstants.CACHE_SIZE);

    private SearchApi searchApi;

    /**
     * Private, so Builder.build is the only way in; each construction asks SearchApiRetrofitClient
     * for a Retrofit instance built from the credentials.
     */
    private SearchApiClient(String apiKey, String apiSecret) {
        Retrofit retrofit = SearchApiRetrofitClient.getClient(apiKey, apiSecret);
        this.searchApi = retrofit.create(SearchApi.class);
    }

    /**
     * Never signals failure: a missing body, which Retrofit gives for non-2xx replies, and a
     * transport failure both produce an empty list.
     */
    public void getCities(String countryCode, final CitiesCallback callback) {
        searchApi.getCities(countryCode).enqueue(new Callback<CityResponse>() {
            @Override
            public void onResponse(Call<CityResponse> call, Response<CityResponse> response) {
                CityResponse citiesResponse = response.body();
                List<City> cities = new ArrayList<>();

                if (citiesResponse != null) {
                    cities = citiesResponse.getResponse();
                }

                callback.onSucces(cities);
            }

            @Override
            public void onFailure(Call<CityResponse> call, Throwable t) {
                callback.onSucces(new ArrayList<City>());
            }
        });
    }

    public void geocode(final String countryCode, final String city, final String query, final GeocodeCallback callback) {
        // Cache key joins the three arguments with underscores, e.g. "de", "berlin",
        // "alexanderplatz" gives "de_berlin_alexanderplatz"; a null argument appears as the text
        // null.
        final String key = countryCode + "_" + city + "_" + query;

        final Object response = cache.get(key);

        // A hit calls back synchronously before geocode returns, whereas the network path calls
        // back later, so callers must handle both timings.
        if (response != null) {
            Log.d(TAG, "retrieving forward geocode request from cache");
            callback.onGeocodeSuccess((GeoJson) response);
            return;
        }

        searchApi.geocode(countryCode, city, query).enqueue(new Callback<GeocodeResponse>() {
            @Override
            public void onResponse(Call<GeocodeResponse> call, Response<GeocodeResponse> response) {
                GeocodeResponse geocodeResponse = response.body();

                // Any non-null body counts as success, even when its response field is null. Only
                // a non-null response is cached: LruCache takes no null value.
                if (geocodeResponse != null) {
                    GeoJson json = geocodeResponse.getResponse();

                    // add request to cache
                    if (json != null) {
                        cache.put(key, json);
                    }
                    callback.onGeocodeSuccess(json);
                } else {
                    // Retrofit leaves the body null for non-2xx replies; 404 maps to not-found,
                    // every other case to a bare Exception carrying no status or message.
                    if (response.code() == HttpURLConnection.HTTP_NOT_FOUND) {
                        callback.onGeocodeNotFound();
                    } else {
                        callback.onGeocodeError(new Exception());
                    }
                }
            }

            @Override
            public void onFailure(Call<GeocodeResponse> call, Throwable t) {
                // Transport, timeout or conversion failures pass through with their own Throwable.
                callback.onGeocodeError(t);
            }
        });
    }

    public void reverseGeocode(double longitude, double latitude, final GeocodeCallback callback) {
        // Key built with Double.toString, e.g. 13.4 and 52.5 give "lon=13.4&lat=52.5"; only
        // exactly equal coordinates share a cache entry.
        final String ll = "lon=" + longitude + "&" + "lat=" + latitude;

        final Object response = cache.get(ll);

        if (response != null) {
            Log.d(TAG, "retrieving reverse geocode request from cache");
            callback.onGeocodeSuccess((GeoJson) response);
            return;
        }

        // The primitives are boxed to Double for the @Query parameters, so lon and lat are always
        // sent.
        searchApi.reverseGeocode(longitude, latitude).enqueue(new Callback<GeocodeResponse>() {
            @Override
            public void onResponse(Call<GeocodeResponse> call, Response<GeocodeResponse> response) {
                GeocodeResponse geocodeResponse = response.body();

                if (geocodeResponse != null) {
                    GeoJson json = geocodeResponse.getResponse();

                    // add request to cache
                    if (json != null) {
                        cache.put(ll, json);
                    }

                    callback.onGeocodeSuccess(json);
                } else {

                    if (response.code() == HttpURLConnection.HTTP_NOT_FOUND) {
                        callback.onGeocodeNotFound();
                    } else {
                        callback.onGeocodeError(new Exception());
                    }
                }
            }

            @Override
            public void onFailure(Call<GeocodeResponse> call, Throwable t) {
                callback.onGeocodeError(t);
            }
        });
    }

    /**
     * Same status mapping as geocode but never cached, so each call goes to the network; a
     * successful body may still carry a null GeoJson.
     */
    public void getPlaceById(String id, final GeocodeCallback callback) {
        searchApi.getPlaceById(id).enqueue(new Callback<GeocodeResponse>() {
            @Override
            public void onResponse(Call<GeocodeResponse> call, Response<GeocodeResponse> response) {
                GeocodeResponse geocodeResponse = response.body();

                if (geocodeResponse != null) {
                    GeoJson json = geocodeResponse.getResponse();
                    callback.onGeocodeSuccess(json);
                } else {

                    if (response.code() == HttpURLConnection.HTTP_NOT_FOUND) {
                        callback.onGeocodeNotFound();
                    } else {
                        callback.onGeocodeError(new Exception());
                    }
                }
            }

            @Override
            public void onFailure(Call<GeocodeResponse> call, Throwable t) {
                callback.onGeocodeError(t);
            }
        });
    }

    /**
     * Builds the query map from the arguments, then maps each returned item to a SearchSuggestion.
     */
    public void suggestions(String countryCode, String city, String searchType, String  query, Double longitude, Double latitude, final String radius, final SuggestionsSearchCallback callback) {
        Map<String, Object> options = new HashMap<>();
        options.put("searchType", searchType);
        options.put("city", city);
        options.put("q", query);

        // Location and radius are sent only when both coordinates are present and nonzero, so
        // longitude 0.0 with latitude 51.5 sends none of lon, lat or r; radius is never sent on
        // its own.
        if (longitude != null && latitude != null && longitude != 0 && latitude != 0) {
            options.put("lon", longitude);
            options.put("lat", latitude);
            options.put("r", radius);
        }

        searchApi.suggestions(options).enqueue(new Callback<List<SuggestionsResponse>>() {
            @Override
            public void onResponse(Call<List<SuggestionsResponse>> call, Response<List<SuggestionsResponse>> response) {
               // A null body, as for a non-2xx reply, yields an empty list through onSuccess; only
               // onFailure reaches onError.
               List<SuggestionsResponse> responses = response.body();
               List<SearchSuggestion> suggestions = new ArrayList<>();

               if (responses != null) {
                   for (SuggestionsResponse r : responses) {
                       // Type is compared ignoring case, so "Place" counts; place items take their
                       // codes from getCitycode and getCountrycode, all others from getCityCode
                       // and getCountryCode.
                       boolean isPlace =  "place".equalsIgnoreCase(r.getType());

                       SearchSuggestion suggestion = new SearchSuggestion();
                       suggestion.setId(r.getId());
                       suggestion.setType(r.getType());
                       suggestion.setName(r.getName());
                       suggestion.setValue(r.getValue());
                       suggestion.setCity(r.getCity());
                       suggestion.setCityCode(isPlace ? r.getCitycode() : r.getCityCode());
                       suggestion.setCountryCode(isPlace ? r.getCountrycode() : r.getCountryCode());
                       suggestion.setCountry(r.getCountry());
                       suggestion.setAddress(r.getAddress());
                       suggestion.setCategoryType(r.getCategoryType());
                       suggestion.setGeomId(r.getGeomId());
                       suggestion.setBounds(r.getBounds());
                       suggestion.setState(r.getState());
                       suggestions.add(suggestion);
                   }
               }

               callback.onSuccess(suggestions);
            }

            @Override
            public void onFailure(Call<List<SuggestionsResponse>>call, Throwable t) {
                callback.onError(t);
            }
        });
    }

    /**
     * Credentials are optional; build without them passes a null key and secret, and each build
     * creates a separate client whose geocode results still share the static cache.
     */
    public static class Builder {
        private String key;
        private String secret;

        public Builder credentials(String key, String secret) {
            this.key = key;
            this.secret = secret;
            return this;
        }

        public SearchApiClient build() {
            return new SearchApiClient(key, secret);

        }
    }
}
