/*
 * Stand-in for the map SDK (com.google.android.libraries.maps), which no registry serves: only the
 * members the app calls. It keeps the camera and the markers and fires the camera listeners; it
 * draws nothing.
 */
package com.google.android.libraries.maps.ij;

/** toString helper: zza(obj) starts "SimpleName{", each zza(name, value) adds "name=value". */
public final class zzw {
    private zzw() {
    }

    public static Helper zza(Object self) {
        return new Helper(self.getClass().getSimpleName());
    }

    public static final class Helper {
        private final StringBuilder text;
        private String separator = "";

        Helper(String className) {
            text = new StringBuilder(className).append('{');
        }

        public Helper zza(String name, Object value) {
            text.append(separator).append(name).append('=').append(value);
            separator = ", ";
            return this;
        }

        @Override
        public String toString() {
            return text.toString() + '}';
        }
    }
}
