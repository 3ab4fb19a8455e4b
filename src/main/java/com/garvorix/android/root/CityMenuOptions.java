/*
 * Maps five city codes to the option string transit, fixed when the class loads.
 */
package com.garvorix.android.root;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CityMenuOptions {

    public static final Map<String, String> MENU_OPTIONS;

    static {
        Map<String, String> options = new HashMap<>();
        options.put("bogota", "transit");
        options.put("cali", "transit");
        options.put("medellin", "transit");
        options.put("barranquilla", "transit");
        options.put("bucaramanga", "transit");

        // Read-only, so a put on MENU_OPTIONS throws UnsupportedOperationException.
        MENU_OPTIONS = Collections.unmodifiableMap(options);
    }


    /**
     * An unknown or null code gives "" rather than null; get("cali") gives transit.
     */
    public static String get(String cityCode){
        return MENU_OPTIONS.containsKey(cityCode) ? MENU_OPTIONS.get(cityCode) : "";
    }
}
