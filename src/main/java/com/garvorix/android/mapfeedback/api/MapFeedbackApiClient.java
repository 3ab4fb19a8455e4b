/*
 * Wraps the map feedback Retrofit service behind a client created through its nested Builder. The
 * constructor creates the service from the shared Retrofit client. address enqueues the POST and
 * returns at once, without waiting for the result and without reporting it to the caller.
 */
package com.garvorix.android.mapfeedback.api;

import com.garvorix.android.mapfeedback.model.Response;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.http.Body;

public class MapFeedbackApiClient {

    private static final String TAG = MapFeedbackApiClient.class.getSimpleName();
    private MapFeedbackApi mapFeedbackApi;

    /**
     * Private, so instances come only from Builder.build.
     */
    private MapFeedbackApiClient() {
        mapFeedbackApi = MapFeedbackApiRetrofitClient.getClient().create(MapFeedbackApi.class);
    }


    /**
     * The map is passed on as given; its entries become the request body through the Retrofit
     * client's converter.
     */
    public void address(@Body Map<String, Object> data) {
        Call<Response> mapFeedbackCall = mapFeedbackApi.address(data);
        mapFeedbackCall.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {

            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {

            }
        });
    }


    public static class Builder {

        private String key;
        private String secret;

        /**
         * Each call creates a new client, and with it a new service proxy.
         */
        public MapFeedbackApiClient build(){
            return new MapFeedbackApiClient();
        }
    }


}
