package com.garvorix.android;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.garvorix.android";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String VERSION_NAME = "3.0.11";
    public static final int VERSION_CODE = 41;
}
