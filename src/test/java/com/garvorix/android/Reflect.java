package com.garvorix.android;

import java.lang.reflect.Field;

/**
 * Test helper: reads a private field, for state that neither the app nor a stand-in offers a
 * getter for (the map stand-in's markers and style, the MQTT client of the service).
 */
public final class Reflect {

    private Reflect() {
    }

    public static Object field(Object target, String name) {
        try {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
