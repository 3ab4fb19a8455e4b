/*
 * Stand-in for the map SDK (com.google.android.libraries.maps), which no registry serves: only the
 * members the app calls. It keeps the camera and the markers and fires the camera listeners; it
 * draws nothing.
 */
package com.google.android.libraries.maps;

import com.google.android.libraries.maps.model.CameraPosition;
import com.google.android.libraries.maps.model.LatLng;

/** A new camera target, and a zoom that a null keeps as it is. */
public final class CameraUpdate {
    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition applyTo(CameraPosition position) {
        return new CameraPosition(target, zoom == null ? position.zoom : zoom);
    }
}
