package com.garvorix.android.api.user;

public interface UserIdApiCallback {

    /**
     * Receives the uid read from the response body, not the body itself.
     */
    void onSucces(String body);
    void onError();
}
