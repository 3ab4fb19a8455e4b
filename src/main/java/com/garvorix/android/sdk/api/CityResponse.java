package com.garvorix.android.sdk.api;

import com.garvorix.android.sdk.model.City;

import java.util.List;

/**
 * Body of the cities call.
 */
class CityResponse {
    private List<City> response;

    public List<City> getResponse() {
        return response;
    }
}
