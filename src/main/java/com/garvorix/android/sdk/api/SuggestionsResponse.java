/*
 * Gson fills these private fields from each item's JSON keys by exact, case-sensitive name; the
 * class only exposes them through getters. A reader of a place uses getCitycode and
 * getCountrycode, and a reader of any other item uses the camel-case pair.
 */
package com.garvorix.android.sdk.api;

import java.util.List;

/**
 * One item of the suggestions call. Places name their codes citycode and countrycode, other
 * items cityCode and countryCode.
 */
class SuggestionsResponse {
    private String id;
    private String type;
    private String name;
    private String value;
    private String city;
    /**
     * Filled only when the JSON key is spelled exactly cityCode; the citycode key goes to the next
     * field.
     */
    private String cityCode;
    private String citycode;
    private String countryCode;
    private String countrycode;
    private String country;
    private String address;
    private String categoryType;
    private String geomId;
    /**
     * The list of doubles is kept as the service sends it; nothing here checks its length or
     * order.
     */
    private List<Double> bounds;
    private String state;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCitycode() {
        return citycode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountrycode() {
        return countrycode;
    }

    public String getCountry() {
        return country;
    }

    public String getAddress() {
        return address;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public String getGeomId() {
        return geomId;
    }

    public List<Double> getBounds() {
        return bounds;
    }

    public String getState() {
        return state;
    }
}
