/*
 * Stores recent searches in the search_history SQLite table, using one writable database handle
 * opened in the constructor and released by close. upsert matches rows by case-insensitive name
 * and stamps last_updated with the current time on every write, and the list queries return rows
 * newest first by that stamp. Most errors are swallowed: reads give an empty list or null and
 * writes do nothing, so callers can't tell a failed query from an empty table. DataHelper builds
 * and drops the table with the package-visible CREATE_TABLE and DROP_TABLE.
 */
package com.garvorix.android.sdk.history;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garvorix.android.sdk.model.RecentSearch;

import java.util.ArrayList;
import java.util.List;

public class RecentSearchDao {

    protected static final String TAG = "RecentSearchDao";

    static final String TABLE_NAME = "search_history";

    private static final String ID = "Id"; // primary key
    private static final String NAME = "name";
    private static final String CITY_NAME = "city_name";
    private static final String CITY_CODE = "city_code";
    private static final String COUNTRY_CODE = "country_code";
    private static final String TYPE = "type";
    private static final String LAST_UPDATED = "last_updated";
    private static final String LONGITUDE = "longitude";
    private static final String LATITUDE = "latitude";
    private static final String GEOJSON = "geojson";

    /**
     * Timestamps are stored as integer epoch milliseconds and coordinates as real; AUTOINCREMENT
     * makes SQLite never reuse an Id, even after rows are deleted.
     */
    static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( "
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
            + LAST_UPDATED + " integer, "
            + TYPE + " integer, "
            + NAME + " text, "
            + CITY_CODE + " text, "
            + CITY_NAME + " text, "
            + COUNTRY_CODE + " text,"
            + GEOJSON + " text,"
            + LONGITUDE + " real, "
            + LATITUDE + " real );";

    static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    private SQLiteDatabase db;

    /**
     * The database is opened once here; on first open SQLiteOpenHelper runs DataHelper.onCreate or
     * onUpgrade, and all later calls share this handle until close.
     */
    public RecentSearchDao(DataHelper dataHelper) {
        this.db = dataHelper.getWritableDatabase();
    }

    /**
     * @param recentSearch the search to store
     * @return the key to last inserted or updated row
     */
    public Long upsert(RecentSearch recentSearch) {
        // Names are trimmed before matching and storing; an empty or whitespace-only name writes
        // nothing and returns null.
        String address = recentSearch.name.trim();

        if ("".equals(address)) {
            return null;
        }

        Long key = recentSearch.id;

        // find if already exists
        RecentSearch existingSearch = getByName(address);
        if (existingSearch != null) {
            key = existingSearch.id;
            recentSearch = existingSearch;
        }

        ContentValues values = new ContentValues();
        values.put(NAME, address);
        values.put(CITY_NAME, recentSearch.cityName);
        values.put(CITY_CODE, recentSearch.cityCode);
        values.put(COUNTRY_CODE, recentSearch.countryCode);
        values.put(TYPE, recentSearch.type);
        values.put(LAST_UPDATED, System.currentTimeMillis());
        values.put(LONGITUDE, recentSearch.longitude);
        values.put(LATITUDE, recentSearch.latitude);
        values.put(GEOJSON, recentSearch.geoJson);

        // Insert happens only when no row matched and the incoming id is null; a set id with no
        // such row updates nothing yet is still returned.
        if (key == null) {
            key = insert(values);
        } else {
            update(key, values);
        }

        return key;
    }

    /**
     * A rows value of -1 removes the limit, any other value becomes the LIMIT clause; a null rows
     * throws inside the try and yields an empty list.
     */
    public List<RecentSearch> get(Integer rows) {
        List<RecentSearch> list = new ArrayList<>();

        try {
            Cursor cursor;
            if (rows == -1) {
                cursor = db.query(TABLE_NAME, null, null, null, null, null, LAST_UPDATED + " DESC", null);
            } else {
                cursor = db.query(TABLE_NAME, null, null, null, null, null, LAST_UPDATED + " DESC", String.valueOf(rows));
            }
            list = processCursor(cursor);
        } catch (Exception e) {
        }

        return list;
    }

    /**
     * Same as get(-1): every row, newest first.
     */
    public List<RecentSearch> get() {
        List<RecentSearch> list = new ArrayList<>();

        try {
            Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, LAST_UPDATED + " DESC");
            list = processCursor(cursor);
        } catch (Exception e) {
        }

        return list;
    }

    /**
     * Case-insensitive prefix match: q "ma" becomes the pattern "ma%" and matches "Main St"; a %
     * or _ inside q acts as a wildcard.
     */
    public List<RecentSearch> get(String q) {
        List<RecentSearch> list = new ArrayList<>();

        try {
            Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE upper(" + NAME + ") LIKE upper(?)" + " ORDER BY " + LAST_UPDATED + " DESC", new String[]{q + "%"});
            list = processCursor(cursor);
        } catch (Exception e) {
        }

        return list;
    }

    /**
     * Exact case-insensitive match used by upsert; if several rows share a name the newest is
     * returned, and no match or an error gives null.
     */
    public RecentSearch getByName(String q) {
        RecentSearch recentSearch = null;

        try {
            Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE upper(" + NAME + ") = upper(?)" + " ORDER BY " + LAST_UPDATED + " DESC", new String[]{q});

            if (cursor.moveToFirst()) {
                recentSearch = new RecentSearch();

                recentSearch.id = cursor.getLong(cursor.getColumnIndex(ID));
                recentSearch.name = cursor.getString(cursor.getColumnIndex(NAME));
                recentSearch.cityName = cursor.getString(cursor.getColumnIndex(CITY_NAME));
                recentSearch.cityCode = cursor.getString(cursor.getColumnIndex(CITY_CODE));
                recentSearch.geoJson = cursor.getString(cursor.getColumnIndex(GEOJSON));
                recentSearch.countryCode = cursor.getString(cursor.getColumnIndex(COUNTRY_CODE));
                recentSearch.type = cursor.getInt(cursor.getColumnIndex(TYPE));
                recentSearch.date = cursor.getLong(cursor.getColumnIndex(LAST_UPDATED));
                recentSearch.longitude = cursor.getDouble(cursor.getColumnIndex(LONGITUDE));
                recentSearch.latitude = cursor.getDouble(cursor.getColumnIndex(LATITUDE));
            }

            if (!cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        return recentSearch;
    }

    /**
     * Maps every row from the first onward and closes the cursor; an empty cursor gives an empty
     * list. Exceptions thrown here reach the caller's catch.
     */
    private List<RecentSearch> processCursor(Cursor cursor) {
        List<RecentSearch> list = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                RecentSearch recentSearch = new RecentSearch();

                recentSearch.id = cursor.getLong(cursor.getColumnIndex(ID));
                recentSearch.name = cursor.getString(cursor.getColumnIndex(NAME));
                recentSearch.cityName = cursor.getString(cursor.getColumnIndex(CITY_NAME));
                recentSearch.cityCode = cursor.getString(cursor.getColumnIndex(CITY_CODE));
                recentSearch.countryCode = cursor.getString(cursor.getColumnIndex(COUNTRY_CODE));
                recentSearch.geoJson = cursor.getString(cursor.getColumnIndex(GEOJSON));
                recentSearch.type = cursor.getInt(cursor.getColumnIndex(TYPE));
                recentSearch.date = cursor.getLong(cursor.getColumnIndex(LAST_UPDATED));
                recentSearch.longitude = cursor.getDouble(cursor.getColumnIndex(LONGITUDE));
                recentSearch.latitude = cursor.getDouble(cursor.getColumnIndex(LATITUDE));

                list.add(recentSearch);

            } while (cursor.moveToNext());
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return list;
    }

    /**
     * Returns the new row Id, -1 when SQLiteDatabase.insert fails, or null if it throws.
     */
    private Long insert(ContentValues values) {
        Long key = null;

        try {
            key = db.insert(TABLE_NAME, null, values);
        } catch (Exception e) {
        }

        return key;
    }

    private void update(Long key, ContentValues values) {
        try {
            db.update(TABLE_NAME, values, ID + " = ?", new String[]{String.valueOf(key)});
        } catch (Exception e) {
        }
    }

    /**
     * The id is a long formatted with %d, so only digits reach the SQL; an unknown id deletes
     * nothing.
     */
    public void delete(long id) {
        try {
            db.execSQL(String.format("DELETE FROM %s WHERE %s = %d;", TABLE_NAME, ID, id));
        } catch (Exception e) {
        }
    }

    /**
     * Removes every row; with AUTOINCREMENT, new Ids continue after the highest one ever used.
     */
    public void delete() {
        try {
            db.execSQL(String.format("DELETE FROM %s", TABLE_NAME));
        } catch (Exception e) {
        }
    }

    /**
     * Closes the shared handle; the DAO cannot run queries afterwards.
     */
    public void close() {
        this.db.close();
    }

}
