/*
 * Turns a search-result GeoJson feature into a flat RecentSearch record. It copies the name, city
 * and country fields from the feature's properties and the point from its geometry, and keeps the
 * whole feature serialized as JSON.
 */
package com.garvorix.android.sdk.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class RecentSearch implements Serializable {
    /**
     * Stored in type: 1 marks an address result and 2 marks a place.
     */
    private static final int ADDRESS = 1;
    private static final int PLACE = 2;
    public Long id;
    public Integer type;
    public String name;
    public String cityName;
    public String cityCode;
    public String countryCode;
    public Double longitude;
    public Double latitude;
    public Long date;
    public String geoJson;

    /**
     * Needs g's geometry and properties non-null, and at least two Double coordinates; otherwise
     * it throws. For example, accuracy "PLACE" matches case-insensitively and gives type 2 with
     * name set to commonName, while an empty address with commonName "Museo" gives type 1 named
     * "Museo". The id and date fields are left null.
     */
    public static RecentSearch fromGeoJson(GeoJson g) {
        Gson gson = new Gson();
        List<Object> coords = g.getGeometry().getCoordinates();
        Map<String, Object> properties = g.getProperties();
        boolean isPlace = "place".equalsIgnoreCase((String)properties.get("accuracy"));
        String address = (String) properties.get("address");
        String commonName = (String) properties.get("commonName");

        if ((address == null || address.isEmpty()) && commonName != null) {
            address = commonName;
        }

        RecentSearch recentSearch = new RecentSearch();
        recentSearch.name = isPlace ? commonName : address;
        recentSearch.cityName = (String) properties.get("admin3");
        recentSearch.cityCode = (String) properties.get("city");
        recentSearch.countryCode = (String) properties.get("country");
        recentSearch.type = isPlace ? PLACE : ADDRESS;
        recentSearch.longitude = (Double) coords.get(0);
        recentSearch.latitude = (Double) coords.get(1);
        recentSearch.geoJson = gson.toJson(g);

        return recentSearch;
    }
}
