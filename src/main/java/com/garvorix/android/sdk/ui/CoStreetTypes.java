/*
 * Supplies the street-type suggestions offered for an address, chosen by city with a country-wide
 * fallback. A static block builds a shared base list of four types, and then each listed city gets
 * its own copy with extra types inserted. All lists live in one read-only map keyed by city codes
 * and by the country code "co".
 */
package com.garvorix.android.sdk.ui;

import com.garvorix.android.sdk.ui.suggestion.Suggestion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoStreetTypes {
    public static final Map<String, List<Suggestion>> STREET_TYPES;

    static {
        Map<String, List<Suggestion>> aMap = new HashMap<>();
        Suggestion calle = new Suggestion(4, "CL", "Calle");
        Suggestion carrera = new Suggestion(4, "KR", "Carrera");
        Suggestion avenida = new Suggestion(4, "AV", "Avenida");
        Suggestion avenidaCalle = new Suggestion(4, "AC", "Avenida Calle");
        Suggestion avenidaCarrera = new Suggestion(4, "AK", "Avenida Carrera");
        Suggestion diagonal = new Suggestion(4, "DG", "Diagonal");
        Suggestion transversal = new Suggestion(4, "TV", "Transversal");
        Suggestion circular = new Suggestion(4, "CQ", "Circular");
        Suggestion via = new Suggestion(4, "VIA", "Vía");
        Suggestion circunvalar = new Suggestion(4, "CIRCUNVALAR", "Circunvalar");
        Suggestion bulevar = new Suggestion(4, "BULEVAR", "Bulevar");
        Suggestion pasaje = new Suggestion(4, "PJ", "Pasaje");
        // Arrays.asList gives a fixed-size list, so each city copies it into an ArrayList before
        // adding; "co" maps to this fixed-size list directly.
        List<Suggestion> baseStreetTypes = Arrays.asList(calle, carrera, diagonal, transversal);

        List<Suggestion> bogota = new ArrayList<>(baseStreetTypes);
        // Inserting at index 2 gives Calle, Carrera, Avenida Calle, Avenida Carrera, Diagonal,
        // Transversal.
        bogota.addAll(2, Arrays.asList(avenidaCalle, avenidaCarrera));

        List<Suggestion> cali = new ArrayList<>(baseStreetTypes);
        cali.add(0, avenida);
        cali.add(pasaje);

        List<Suggestion> medellin = new ArrayList<>(baseStreetTypes);
        medellin.add(circular);

        List<Suggestion> barranquilla = new ArrayList<>(baseStreetTypes);
        barranquilla.add(via);

        List<Suggestion> bucaramanga = new ArrayList<>(baseStreetTypes);
        bucaramanga.addAll(Arrays.asList(circunvalar, bulevar));

        aMap.put("bogota", bogota);
        aMap.put("cali", cali);
        aMap.put("medellin", medellin);
        aMap.put("barranquilla", barranquilla);
        aMap.put("bucaramanga", bucaramanga);
        aMap.put("co", baseStreetTypes);
        // Only the map is read-only; callers receive the same list objects that the map holds.
        STREET_TYPES = Collections.unmodifiableMap(aMap);
    }

    /**
     * City and country codes share one key space. A known cityCode wins; otherwise the country's
     * list is returned, and null when both are unknown. For example, ("co", "cali") gives the Cali
     * list, ("co", "pereira") gives the base list, and ("mx", "x") gives null.
     */
    public static List<Suggestion> get(String countryCode, String cityCode) {
        List<Suggestion> suggestions = STREET_TYPES.get(countryCode);
        return STREET_TYPES.containsKey(cityCode) ? STREET_TYPES.get(cityCode) : suggestions;
    }
}
