/*
 * Turns the Retrofit user service into a callback API so callers get the user id without handling
 * a Call. Builder.build creates the client, and its constructor creates the service from the
 * shared Retrofit client. getUserId enqueues the request and reports either the uid or a bare
 * error signal.
 */
package com.garvorix.android.api.user;

import retrofit2.Call;
import retrofit2.Callback;

public class UserApiClient {

    private static final String TAG = UserApiClient.class.getSimpleName();
    private UserApi userApi;

    /**
     * Private, so instances come only from Builder.build.
     */
    private UserApiClient() {
        userApi = UserApiRetrofitClient.getClient().create(UserApi.class);
    }


    public void getUserId(final UserIdApiCallback callback) {
        Call<Response> userIdCall = userApi.getUserId();
        userIdCall.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                Response body = response.body();
                // Retrofit gives a null body for a non-2xx status, so that case is reported as
                // onError rather than as a success.
                if(body != null){
                    String uid = body.getUid();
                    callback.onSucces(uid);
                }else{
                    callback.onError();
                }
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                // The Throwable is not forwarded; the callback only learns that the call failed.
                callback.onError();
            }
        });
    }


    public static class Builder {

        public UserApiClient build(){
            return new UserApiClient();
        }
    }


}
