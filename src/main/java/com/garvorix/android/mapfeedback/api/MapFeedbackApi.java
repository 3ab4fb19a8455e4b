/*
 * Declares a Retrofit POST to the address endpoint. The given map is serialized by the client's
 * converter and sent as the request body.
 */
package com.garvorix.android.mapfeedback.api;

import com.garvorix.android.mapfeedback.model.Response;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MapFeedbackApi {

    @POST("address")
    Call<Response> address(@Body Map<String, Object> data);
}
