/*
 * Declares the Retrofit GET call whose response body carries the user's uid.
 */
package com.garvorix.android.api.user;

import retrofit2.Call;
import retrofit2.http.GET;

public interface UserApi {

    @GET("service/garvorix-user/id")
    Call<Response> getUserId();
}
