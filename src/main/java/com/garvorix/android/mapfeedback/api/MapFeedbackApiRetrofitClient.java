package com.garvorix.android.mapfeedback.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MapFeedbackApiRetrofitClient {

    /**
     * The map-feedback service sits under mapfeedback/ of the base URL that the system property
     * garvorix.api.url sets.
     */
    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("garvorix.api.url", "https://api.garvorix.example/") + "mapfeedback/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
