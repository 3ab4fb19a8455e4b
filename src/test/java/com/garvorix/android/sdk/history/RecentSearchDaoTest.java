/*
 * Robolectric tests of RecentSearchDao on a DataHelper built on the test application, made before
 * each test and closed after it. Sleeps of 2 ms between upserts keep consecutive writes in
 * different milliseconds, so the newest-first order that the assertions expect is unambiguous.
 */
package com.garvorix.android.sdk.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garvorix.android.sdk.model.RecentSearch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecentSearchDaoTest {

    private DataHelper dataHelper;
    private RecentSearchDao dao;

    @Before
    public void open() {
        dataHelper = new DataHelper(RuntimeEnvironment.getApplication());
        dao = new RecentSearchDao(dataHelper);
    }

    @After
    public void close() {
        // The DAO is closed before the helper it was built from, the reverse of the order in
        // open().
        dao.close();
        dataHelper.close();
    }

    private static RecentSearch search(String name, String cityCode) {
        RecentSearch search = new RecentSearch();
        search.name = name;
        search.cityCode = cityCode;
        search.type = 1;
        return search;
    }

    @Test
    public void upsertKeysOnTheNameIgnoringCaseAndSkipsBlankNames() throws Exception {
        Long first = dao.upsert(search("CL 26 # 68-10", "bogota"));
        Thread.sleep(2);
        // The same name, with other case, surrounding spaces and another city, returns the first
        // row's id, so the city takes no part in the key.
        Long again = dao.upsert(search("  cl 26 # 68-10 ", "cali"));
        assertEquals(first, again);
        assertNull(dao.upsert(search("   ", "bogota")));

        List<RecentSearch> all = dao.get(-1);
        assertEquals(1, all.size());
        // The stored name is the trimmed text of the second upsert, so a repeat upsert replaces
        // the spelling rather than keeping the first one.
        assertEquals("cl 26 # 68-10", all.get(0).name);
    }

    @Test
    public void listingsAreNewestFirstWithPrefixSearchAndRowLimit() throws Exception {
        dao.upsert(search("KR 7 # 72-41", "bogota"));
        Thread.sleep(2);
        dao.upsert(search("Calle 10", "cali"));
        Thread.sleep(2);
        dao.upsert(search("CL 26 # 13-01", "bogota"));

        assertEquals("CL 26 # 13-01", dao.get(-1).get(0).name);
        assertEquals(3, dao.get().size());
        assertEquals(1, dao.get(1).size());
        List<RecentSearch> prefixed = dao.get("c");
        assertEquals(2, prefixed.size());
        assertEquals("Calle 10", prefixed.get(1).name);
        // "26" occurs inside "CL 26 # 13-01" but not at its start, so get(String) matches prefixes
        // only, ignoring case as the "c" query above shows.
        assertTrue(dao.get("26").isEmpty());
    }

    @Test
    public void deleteRemovesOneRowOrAll() {
        Long kept = dao.upsert(search("KR 7 # 72-41", "bogota"));
        Long removed = dao.upsert(search("CL 26 # 13-01", "bogota"));

        dao.delete(removed);
        assertEquals(1, dao.get(-1).size());
        assertEquals(kept, dao.get(-1).get(0).id);

        dao.delete();
        assertTrue(dao.get(-1).isEmpty());
        assertNull(dao.getByName("KR 7 # 72-41"));
    }
}
