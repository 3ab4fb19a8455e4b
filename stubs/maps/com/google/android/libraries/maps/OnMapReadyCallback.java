/*
 * Stand-in for the map SDK (com.google.android.libraries.maps), which no registry serves: only the
 * members the app calls. It keeps the camera and the markers and fires the camera listeners; it
 * draws nothing.
 */
package com.google.android.libraries.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
