/*
 * Receives geocode outcomes: a GeoJson that may be null, a 404, or any other failure.
 */
package com.garvorix.android.sdk.api;

import com.garvorix.android.sdk.model.GeoJson;

public interface GeocodeCallback {
    void onGeocodeSuccess(GeoJson response);
    void onGeocodeNotFound();
    void onGeocodeError(Throwable throwable);
}
