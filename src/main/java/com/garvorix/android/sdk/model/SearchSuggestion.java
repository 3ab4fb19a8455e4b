/*
 * Holds one suggestion after the search client has produced it; it starts empty and is filled
 * through setters. Suggestion.from reads type first, then id, name and address for a place, or
 * value, name, city and cityCode for anything else.
 */
package com.garvorix.android.sdk.model;

import java.util.List;

/**
 * A suggestion as SearchApiClient hands it on; type "place" marks a place.
 */
public class SearchSuggestion {
    /**
     * For a place, becomes the row's value, which is what a tap on it acts on.
     */
    private String id;
    /**
     * Compared with "place" ignoring case, so "Place" or "PLACE" also counts as a place.
     */
    private String type;
    private String name;
    /**
     * For anything other than a place, becomes the row's value, which is what a tap on it acts on.
     */
    private String value;
    private String city;
    /**
     * Only one spelling of the code is kept here, unlike SuggestionsResponse, which keeps both.
     */
    private String cityCode;
    private String countryCode;
    private String country;
    private String address;
    private String categoryType;
    private String geomId;
    private List<Double> bounds;
    private String state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public void setGeomId(String geomId) {
        this.geomId = geomId;
    }

    public void setBounds(List<Double> bounds) {
        this.bounds = bounds;
    }

    public void setState(String state) {
        this.state = state;
    }
}
