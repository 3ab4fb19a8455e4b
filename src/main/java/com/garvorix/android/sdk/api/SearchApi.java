/*
 * Retrofit endpoint declarations, resolved against the base URL of the Retrofit instance that
 * creates them; each returns a Call that SearchApiClient enqueues. Path segments come from method
 * arguments, while suggestions takes its whole query string from a map, so its parameters vary per
 * call.
 */
package com.garvorix.android.sdk.api;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

interface SearchApi {

    @GET("reverse")
    Call<GeocodeResponse> reverseGeocode(@Query("lon") Double longitude, @Query("lat") Double latitude);

    @GET("{country}/{city}")
    Call<GeocodeResponse> geocode(@Path("country") String country, @Path("city") String city, @Query("a") String query);

    @GET("country/{country}/cities")
    Call<CityResponse> getCities(@Path("country") String countryCode);

    @GET("place/{id}")
    Call<GeocodeResponse> getPlaceById(@Path("id") String id);

    @GET("suggestions")
    Call<List<SuggestionsResponse>> suggestions(@QueryMap Map<String, Object> options);
}
