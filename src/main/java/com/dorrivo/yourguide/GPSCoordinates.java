package com.dorrivo.yourguide;

import java.util.Locale;

public class GPSCoordinates {
    private static final double EARTH_RADIUS_KM = 6371.0;
    private static final double KM_PER_MILE = 1.609344;

    private GPSCoordinates() {
    }

    /**
     * The great-circle distance between two points, as text with one decimal, in miles when unit
     * is "Miles" and in kilometres otherwise (an empty preference included). The same place gives
     * "0.0".
     */
    public static String getDistance(double lat1, double lon1, double lat2, double lon2, String unit) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double distance = EARTH_RADIUS_KM * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        if ("Miles".equals(unit)) {
            distance = distance / KM_PER_MILE;
        }
        return String.format(Locale.US, "%.1f", distance);
    }
}
