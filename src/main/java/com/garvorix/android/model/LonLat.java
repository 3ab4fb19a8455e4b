/*
 * Serializable longitude and latitude pair.
 */
package com.garvorix.android.model;

import java.io.Serializable;

public class LonLat implements Serializable {

    public double longitude;

    public double latitude;

    public LonLat() {
    }

    /**
     * Takes latitude first, the reverse of the field order.
     */
    public LonLat(double latitude, double longitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
