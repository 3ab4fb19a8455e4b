/*
 * Events a map fragment sends: when the map is ready, when it starts moving, and when it settles
 * at lon, lat and zoom.
 */
package com.garvorix.android.ui.map;

public interface OnMapChangeListener {

    void onMapReady();

    void onMapUnsettled();

    void onMapSettled(double lon, double lat, double zoom);
}
