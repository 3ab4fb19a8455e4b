package com.garvorix.android.sdk.api;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

class SearchApiRetrofitClient {

    /**
     * The search service sits under search/ of the base URL that the system property
     * garvorix.api.url sets. Key and secret travel as request headers; a null one is left out.
     */
    static Retrofit getClient(String apiKey, String apiSecret) {
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request.Builder request = chain.request().newBuilder();
                    if (apiKey != null) {
                        request.header("X-Api-Key", apiKey);
                    }
                    if (apiSecret != null) {
                        request.header("X-Api-Secret", apiSecret);
                    }
                    return chain.proceed(request.build());
                })
                .build();
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("garvorix.api.url", "https://api.garvorix.example/") + "search/")
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks touch views: they run on the main thread, on any VM.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
