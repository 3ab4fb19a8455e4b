/*
 * Opens garvorix.db at version 15 and owns its schema: a fresh database gets the search_history
 * table from RecentSearchDao.CREATE_TABLE, and any version increase drops that table and recreates
 * it, so stored recent searches are lost on every schema bump.
 */
package com.garvorix.android.sdk.history;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DataHelper extends SQLiteOpenHelper {

    protected static final String TAG = "DataHelper";

    private static final String DATABASE_NAME = "garvorix.db";
    private static final int DATABASE_VERSION = 15;

    public DataHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // create tables
        db.execSQL(RecentSearchDao.CREATE_TABLE);
        Log.i(TAG, "table created: " + RecentSearchDao.TABLE_NAME);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(TAG, "Upgrading database, this will drop tables and recreate.");
        db.execSQL(RecentSearchDao.DROP_TABLE);
        onCreate(db);
    }
}
