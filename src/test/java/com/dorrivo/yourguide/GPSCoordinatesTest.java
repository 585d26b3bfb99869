/*
 * Checks that GPSCoordinates.getDistance returns the distance between two points as text with one
 * decimal, in the unit named.
 */
package com.dorrivo.yourguide;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GPSCoordinatesTest {

    @Test
    public void samePlaceIsZeroAsTheNearbyBadgeExpects() {
        assertEquals("0.0", GPSCoordinates.getDistance(51.5, -0.12, 51.5, -0.12, "Kilometres"));
    }

    @Test
    public void distanceFollowsTheUnitPreference() {
        // London to Paris: about 344 km, 214 miles.
        assertEquals("343.6", GPSCoordinates.getDistance(51.5074, -0.1278, 48.8566, 2.3522, "Kilometres"));
        // 213.5 is 343.6 divided by about 1.609 kilometres per mile.
        assertEquals("213.5", GPSCoordinates.getDistance(51.5074, -0.1278, 48.8566, 2.3522, "Miles"));
        // An empty unit gives kilometres.
        assertEquals("343.6", GPSCoordinates.getDistance(51.5074, -0.1278, 48.8566, 2.3522, ""));
    }
}
