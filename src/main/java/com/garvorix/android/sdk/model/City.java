package com.garvorix.android.sdk.model;

import java.io.Serializable;

/**
 * A city of the cities call. cityParam is the code that searches take.
 */
public class City implements Serializable {
    private String name;
    private String state;
    private String cityParam;
    private Double lon;
    private Double lat;

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }

    public String getCityParam() {
        return cityParam;
    }

    public Double getLon() {
        return lon;
    }

    public Double getLat() {
        return lat;
    }
}
