/*
 * Holds a permission name as a string constant for other code to reference.
 */
package com.dorrivo.yourguide;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.example.permission.MAPS_RECEIVE";
    }
}
