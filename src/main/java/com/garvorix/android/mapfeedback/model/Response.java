package com.garvorix.android.mapfeedback.model;

/**
 * Body of the map-feedback service's answer; the client drops it.
 */
public class Response {
}
