package com.garvorix.android.sdk.ui.suggestion;

import com.garvorix.android.sdk.model.GeoJson;
import com.garvorix.android.sdk.model.SearchSuggestion;

/**
 * One row of the suggestion and street-type lists. type picks the row (see SearchFragment), text
 * and text1 are its two lines, value what a tap acts on.
 */
public class Suggestion {
    int type;
    String value;
    String text;
    String text1;
    private String cityCode;
    private String countryCode;
    private Long historyId;
    private GeoJson geoJson;

    public Suggestion() {
    }

    public Suggestion(int type, String value, String text) {
        this.type = type;
        this.value = value;
        this.text = text;
    }

    /**
     * A place becomes type 3 with its id as value and its address as second line; anything else
     * type 2 with its value and city code, and its city as second line.
     */
    public static Suggestion from(SearchSuggestion searchSuggestion) {
        Suggestion suggestion;
        if ("place".equalsIgnoreCase(searchSuggestion.getType())) {
            suggestion = new Suggestion(3, searchSuggestion.getId(), searchSuggestion.getName());
            suggestion.text1 = searchSuggestion.getAddress();
        } else {
            suggestion = new Suggestion(2, searchSuggestion.getValue(), searchSuggestion.getName());
            suggestion.text1 = searchSuggestion.getCity();
            suggestion.cityCode = searchSuggestion.getCityCode();
        }
        return suggestion;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setText1(String text1) {
        this.text1 = text1;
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

    public Long getHistoryId() {
        return historyId;
    }

    public void setHistoryId(Long historyId) {
        this.historyId = historyId;
    }

    public GeoJson getGeoJson() {
        return geoJson;
    }

    public void setGeoJson(GeoJson geoJson) {
        this.geoJson = geoJson;
    }
}
