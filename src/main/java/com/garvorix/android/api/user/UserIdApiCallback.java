/*
 * Receives the result of UserApiClient.getUserId: the uid on success, or an error signal with no
 * detail.
 */
package com.garvorix.android.api.user;

public interface UserIdApiCallback {

    void onSucces(String uid);
    void onError();
}
