package com.garvorix.android.api.user;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UserApiRetrofitClient {

    /**
     * The user service sits at the root of the base URL, which the system property
     * garvorix.api.url sets.
     */
    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("garvorix.api.url", "https://api.garvorix.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks touch views: they run on the main thread, on any VM.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
