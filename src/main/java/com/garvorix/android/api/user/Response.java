package com.garvorix.android.api.user;

/**
 * Body of the user service's id call.
 */
public class Response {
    private String uid;

    public String getUid() {
        return uid;
    }
}
