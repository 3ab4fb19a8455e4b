package com.garvorix.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    private static DeepLink parse(String uri) {
        return new DeepLink(Uri.parse(uri));
    }

    @Test
    public void geoLinks() {
        DeepLink reverse = parse("geo:4.65,-74.05");
        assertEquals(DeepLink.REVERSE, reverse.type);
        assertEquals(4.65, reverse.lat, 0);
        assertEquals(-74.05, reverse.lon, 0);

        // Both coordinates are zero, so the type comes from q. %20 and %23 decode to a space and
        // '#', giving "Calle 26 #68".
        DeepLink query = parse("geo:0,0?q=Calle%2026%20%2368");
        assertEquals(DeepLink.QUERY, query.type);
        assertEquals("Calle 26 #68", query.value);

        // nonzero coordinates win over q
        DeepLink both = parse("geo:4.65,-74.05?q=park");
        // The type follows the coordinates, yet value still holds q.
        assertEquals(DeepLink.REVERSE, both.type);
        assertEquals("park", both.value);

        // a zero on one axis keeps the coordinates but sets no type
        DeepLink zero = parse("geo:4.65,0");
        assertNull(zero.type);
        assertEquals(4.65, zero.lat, 0);
        assertEquals(0, zero.lon, 0);
        assertFalse(zero.isHome);
    }

    @Test
    public void liveLocationLinkKeepsItsParameters() {
        DeepLink link = parse("garvorix://location?id=abc&key=k1&from=Home&to=Office");
        assertEquals(DeepLink.LOCATION, link.type);
        assertEquals(Collections.singletonList("abc"), link.params.get("id"));
        assertEquals(Collections.singletonList("k1"), link.params.get("key"));
        assertEquals(Collections.singletonList("Home"), link.params.get("from"));
        assertEquals(Collections.singletonList("Office"), link.params.get("to"));
    }

    @Test
    public void pathLinks() {
        // Path places/bogota/museo-del-oro/123: the city code is the second segment and the value
        // is the last one, 123, not the slug.
        DeepLink place = parse("https://garvorix.example/places/bogota/museo-del-oro/123");
        assertEquals(DeepLink.PLACE, place.type);
        assertEquals("bogota", place.cityCode);
        assertEquals("123", place.value);

        // The address value arrives percent-decoded, so Calle%2010 becomes "Calle 10".
        DeepLink address = parse("https://garvorix.example/address/medellin/Calle%2010");
        assertEquals(DeepLink.ADDRESS, address.type);
        assertEquals("medellin", address.cityCode);
        assertEquals("Calle 10", address.value);

        DeepLink home = parse("https://garvorix.example/");
        assertTrue(home.isHome);
        assertNull(home.type);

        // too short a path names nothing
        assertNull(parse("https://garvorix.example/places").type);
    }

    @Test
    public void queryParams() throws Exception {
        // Worked case: a repeats and keeps "1","2" in order; flag has no '=' and maps to one empty
        // value; b=x=y keeps only "x"; the empty key from "=" is left out; %C3%A1 decodes as UTF-8
        // to á. That gives four keys.
        Map<String, List<String>> params = DeepLink.getQueryParams("a=1&a=2&flag&b=x=y&=&c=%C3%A1");
        assertEquals(Arrays.asList("1", "2"), params.get("a"));
        assertEquals(Collections.singletonList(""), params.get("flag"));
        assertEquals(Collections.singletonList("x"), params.get("b"));
        assertEquals(Collections.singletonList("á"), params.get("c"));
        assertEquals(4, params.size());
        // Null and empty input both give an empty map instead of throwing.
        assertTrue(DeepLink.getQueryParams(null).isEmpty());
        assertTrue(DeepLink.getQueryParams("").isEmpty());
    }
}
