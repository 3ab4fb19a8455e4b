/*
 * Holds one named event with optional customer, user, id, description and origin/destination
 * coordinates; the event name and creation time are fixed at construction, and the chained setters
 * fill in the rest.
 */
package com.garvorix.geolytics.model;

import java.io.Serializable;

public class GeoEvent implements Serializable {

    private String customerId;
    private String userId;
    private String eventId;
    private String desc;

    private final String event;
    private final long date;

    /**
     * Each stays null until its setter runs, then holds two values in the order latitude,
     * longitude.
     */
    private double[] origin;
    private double[] destination;

    public GeoEvent(String event) {
        this.event = event;
        // The timestamp is taken once, when the object is built, so later setter calls never
        // change it.
        this.date = System.currentTimeMillis();
    }

    /**
     * Each call replaces any earlier origin and returns this same object, so calls can be chained.
     */
    public GeoEvent origin(double lat, double lon) {
        this.origin = new double[]{lat, lon};
        return this;
    }

    public GeoEvent destination(double lat, double lon) {
        this.destination = new double[]{lat, lon};
        return this;
    }

    public GeoEvent eventId(String eventId) {
        this.eventId = eventId;
        return this;
    }

    public GeoEvent customer(String customerId) {
        this.customerId = customerId;
        return this;
    }

    public GeoEvent user(String userId) {
        this.userId = userId;
        return this;
    }

    public GeoEvent description(String desc) {
        this.desc = desc;
        return this;
    }

    public String getEvent() {
        return event;
    }

    public long getDate() {
        return date;
    }

    /**
     * Returns the stored array itself, so writes by the caller change this event's origin.
     */
    public double[] getOrigin() {
        return origin;
    }

    public double[] getDestination() {
        return destination;
    }

    public String getUserId() {
        return userId;
    }

    public String getDesc() {
        return desc;
    }

    public String getEventId() {
        return eventId;
    }

    public String getCustomerId() {
        return customerId;
    }
}
