/*
 * Envelope for geocode, reverse geocode and place-by-id replies; SearchApiClient reads the GeoJson
 * from its response field, which may be null.
 */
package com.garvorix.android.sdk.api;

import com.garvorix.android.sdk.model.GeoJson;

import java.io.Serializable;

class GeocodeResponse implements Serializable {
    private GeoJson response;

    public GeocodeResponse() {

    }

    public GeoJson getResponse() {
        return response;
    }

    public void setResponse(GeoJson response) {
        this.response = response;
    }
}
