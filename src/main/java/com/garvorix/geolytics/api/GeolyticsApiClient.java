/*
 * Builds one Retrofit interface whose OkHttp interceptor adds the client id and secret headers to
 * every request. referrer posts a map as the JSON body to referrer, relative to the geolytics
 * base. The constructor is private, so instances come only from Builder.build, with the
 * credentials fixed at that moment.
 */
package com.garvorix.geolytics.api;

import java.util.Map;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Client of the analytics service, under geolytics/ of the base URL that the system property
 * garvorix.api.url sets. The credentials travel as request headers.
 */
public class GeolyticsApiClient {

    /**
     * A Void answer means any response body is not read into an object.
     */
    interface GeolyticsApi {
        @POST("referrer")
        Call<Void> referrer(@Body Map<String, Object> data);
    }

    private final GeolyticsApi geolyticsApi;

    private GeolyticsApiClient(String clientId, String clientSecret) {
        // Each outgoing request is copied with both headers set, replacing any existing headers of
        // the same names.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("X-Client-Id", clientId)
                        .header("X-Client-Secret", clientSecret)
                        .build()))
                .build();
        // Gson serialises the map body, so its values must be types Gson can write.
        geolyticsApi = new Retrofit.Builder()
                .baseUrl(System.getProperty("garvorix.api.url", "https://api.garvorix.example/") + "geolytics/")
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(GeolyticsApi.class);
    }

    /**
     * The request is only enqueued; its answer and any failure are dropped.
     */
    public void referrer(Map<String, Object> data) {
        // enqueue returns at once and the call runs on OkHttp's threads. The caller learns nothing
        // of the outcome.
        geolyticsApi.referrer(data).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
            }
        });
    }

    public static class Builder {
        /**
         * Without a credentials call, both headers are sent with empty-string values.
         */
        private String clientId = "";
        private String clientSecret = "";

        /**
         * Returns the builder, so it chains into build().
         */
        public Builder credentials(String clientId, String clientSecret) {
            this.clientId = clientId;
            this.clientSecret = clientSecret;
            return this;
        }

        public GeolyticsApiClient build() {
            return new GeolyticsApiClient(clientId, clientSecret);
        }
    }
}
