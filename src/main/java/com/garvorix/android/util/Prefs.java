package com.garvorix.android.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {

    private static final String NAME = "com.garvorix.android.prefs";

    /**
     * The app's one preferences file, shared by every caller.
     */
    public static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
