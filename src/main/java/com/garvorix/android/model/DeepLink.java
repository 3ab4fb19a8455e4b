package com.garvorix.android.model;

import android.net.Uri;
import android.util.Log;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeepLink implements Serializable {

    public static final String TAG = "DeepLink";

    public static final String LOCATION = "location"; // garvorix://location?...
    public static final String QUERY = "query"; // extracted from geo intent
    public static final String REVERSE = "reverse"; // extracted from geo intent
    public static final String PLACE = "places";
    public static final String ADDRESS = "address";

    /**
     * type holds one of the constants above for geo and location links, or the raw first path
     * segment otherwise; it stays null when nothing matched.
     */
    public String type;
    public String value;
    public String cityCode;
    public Double lon;
    public Double lat;
    /**
     * Filled only for location links; the geo branch parses into a local map instead.
     */
    public Map<String, List<String>> params;
    public Boolean isHome;

    public DeepLink(Uri data) {

        Log.d(TAG, data.toString());

        // Set first so every path through the constructor leaves isHome non-null.
        isHome = false;

        // The whole Uri text, not just the scheme, is tested by prefix below.
        String scheme =  data.toString();
        if(scheme.startsWith("geo:")){
            String query = data.getEncodedQuery();
            try {
                Map<String, List<String>> params = getQueryParams(query);
                List<String> q = params.get("q");
                // Only the first q value is used, so geo:0,0?q=cafe gives type query and value
                // cafe.
                if(q != null && q.size() > 0){
                    value = q.get(0);
                    type = QUERY;
                }
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
            }
            // geo:LAT,LON e.g. geo:37.76,-122.7
            String subString = scheme.substring(scheme.indexOf(':') + 1, scheme.indexOf('?') == -1 ? scheme.length() : scheme.indexOf('?'));
            // The text between ':' and the first '?' (or the end) holds lat,lon. For
            // geo:37.76,-122.7?q=cafe, split[0] gives lat 37.76 and split[1] gives lon -122.7.
            String[] split = subString.split(",");
            if (split.length > 1) {
                try {
                    double parsedLon = Double.parseDouble(split[1]);
                    double parsedLat = Double.parseDouble(split[0]);
                    lon = parsedLon;
                    lat = parsedLat;
                    // If either coordinate is exactly 0, type stays as the q parameter set it, or
                    // null. Otherwise REVERSE replaces QUERY while value keeps the q text. lon and
                    // lat are stored in both cases.
                    if(lon != 0 && lat != 0){
                        type = REVERSE;
                    }
                } catch (NumberFormatException e) {
                    Log.e(TAG, String.valueOf(e.getMessage()));
                }
            }
        }else if(scheme.startsWith("garvorix://location")){
            // type is set before parsing, so a malformed escape in the query still leaves type
            // LOCATION, with params null.
            try {
                type = LOCATION;
                String query = data.getEncodedQuery();
                params = getQueryParams(query);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        } else {

            // A bare root path marks the home link and sets nothing else.
            if("/".equalsIgnoreCase(data.getPath())) {
                isHome = true;
            }else {
                String path = data.getPath();
                if (path != null) {
                    // A leading slash makes split[0] empty, so /places/c1/42 gives type places,
                    // cityCode c1 and value 42. /places/c1 gives value c1, the same as cityCode.
                    // Paths with fewer segments set nothing.
                    String[] split = path.split("/");

                    if (split.length > 2) {
                        this.type = split[1];
                        this.cityCode = split[2];
                        this.value = split[split.length - 1];
                    }
                }
            }
        }

    }

    @Override
    public String toString() {
        // lat, lon and params are left out of this text.
        return "DeepLink{" +
                "type='" + type + '\'' +
                ", value='" + value + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", isHome='" + isHome + '\'' +
                '}';
    }

    /**
     * Splits on & and then on =, URL-decodes both sides as UTF-8 (so + becomes a space) and groups
     * repeated keys in order. For example, a=1&a=2&b gives a to [1, 2] and b to [""]. A null or
     * empty query gives an empty map, and a malformed % escape throws IllegalArgumentException.
     */
    public static Map<String, List<String>> getQueryParams(String query) throws UnsupportedEncodingException {
        Map<String, List<String>> params = new HashMap<> ();
        if(query != null && !query.isEmpty()) {
            String[] pairs = query.split("&");

            for (String pair : pairs) {
                String[] kv = pair.split("=");
                // A pair made only of '=' splits into an empty array and is skipped.
                if (kv.length == 0) {
                    continue;
                }
                String key = URLDecoder.decode(kv[0], "UTF-8");
                // Text after a second '=' is dropped, so a=b=c maps a to b.
                String value = kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
                List<String> values = params.get(key);
                if (values == null) {
                    values = new ArrayList<String>();
                    params.put(key, values);
                }
                values.add(value);
            }
        }
        return params;
    }
}
