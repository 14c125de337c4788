/*
 * Holds permission name strings as constants, grouped under a nested class named permission.
 */
package com.galnoro.wash;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.galnoro.wash.permission.JPUSH_MESSAGE";
        public static final String WRITE_APN_SETTINGS="android.permission.WRITE_APN_SETTINGS";
    }
}
