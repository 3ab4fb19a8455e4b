/*
 * Callback pair that receives a chosen search result's GeoJson or a cancel.
 */
package com.garvorix.android.sdk.ui;

import com.garvorix.android.sdk.model.GeoJson;

public interface SearchResultListener {

    void onResult(GeoJson geoJson);

    void onCancel();

}
