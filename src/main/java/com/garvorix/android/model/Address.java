/*
 * Holds one geocoded place as public fields, filled either by hand through the empty constructor
 * or from a GeoJson feature. The GeoJson constructor takes the point from the geometry coordinates
 * and the text fields from the properties map. It also keeps the feature so getResult can return
 * it. Serializing an instance that has result set needs GeoJson to be serializable as well.
 */
package com.garvorix.android.model;

import com.garvorix.android.sdk.model.GeoJson;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class Address implements Serializable {
    public double latitude;
    public double longitude;

    public boolean reverseGeocoding;

    public String address;

    public String commonName;
    public String city;
    public String country;
    public String postcode;
    public String admin1;
    public String admin2;
    public String admin3;
    public String admin4;
    public String admin5;
    public String attribution;

    private GeoJson result;

    public Address() {
    }

    public Address(GeoJson result, boolean reverseGeocoding) {
        // GeoJson points list longitude before latitude, so index 0 is longitude and index 1 is
        // latitude. Fewer than two entries throws IndexOutOfBoundsException, and a value that is
        // not a Double fails the cast.
        List<Object> coordinates = result.getGeometry().getCoordinates();
        Map<String, Object> properties = result.getProperties();

        this.reverseGeocoding = reverseGeocoding;
        this.longitude = (double) coordinates.get(0);
        this.latitude = (double) coordinates.get(1);
        // A property missing from the map leaves its field null; a value that is not a String
        // throws ClassCastException.
        this.country = (String) properties.get("country");
        this.city = (String) properties.get("city");
        this.attribution = (String) properties.get("attribution");
        this.commonName = (String) properties.get("commonName");
        this.address = (String) properties.get("address");
        this.postcode = (String) properties.get("postcode");
        this.admin1 = (String) properties.get("admin1");
        this.admin2 = (String) properties.get("admin2");
        this.admin3 = (String) properties.get("admin3");
        this.admin4 = (String) properties.get("admin4");
        this.admin5 = (String) properties.get("admin5");

        this.result = result;

    }

    public GeoJson getResult() {
        return result;
    }

    /**
     * Joins address and admin3 with a comma, so "12 Main St" and "Centro" give "12 Main St,
     * Centro". A null part is appended as the text null.
     */
    public String toAddress() {
        StringBuffer sb = new StringBuffer();
        sb.append(address);
        sb.append(", ");
        sb.append(admin3);
        return sb.toString();
    }
}
