/*
 * Checks that CoStreetTypes.get(country, city) gives a listed city its own codes whatever the
 * country, falls back to the base four for country "co", and gives null when neither the city nor
 * the country is listed.
 */
package com.garvorix.android.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garvorix.android.sdk.ui.suggestion.Suggestion;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class CoStreetTypesTest {

    private static List<String> values(List<Suggestion> suggestions) {
        List<String> values = new ArrayList<>();
        for (Suggestion suggestion : suggestions) {
            values.add(suggestion.getValue());
        }
        return values;
    }

    @Test
    public void aKnownCityWinsOverTheCountryWhichCoversTheRest() {
        assertEquals(List.of("CL", "KR", "DG", "TV", "CQ"), values(CoStreetTypes.get("co", "medellin")));
        assertEquals(List.of("CL", "KR", "AC", "AK", "DG", "TV"), values(CoStreetTypes.get("xx", "bogota")));
        assertEquals(List.of("CL", "KR", "DG", "TV"), values(CoStreetTypes.get("co", "tunja")));
        // "Medellin" is not matched as "medellin", so the city lookup is case-sensitive.
        assertEquals(List.of("CL", "KR", "DG", "TV"), values(CoStreetTypes.get("co", "Medellin")));
        assertNull(CoStreetTypes.get("xx", "tunja"));
    }
}
