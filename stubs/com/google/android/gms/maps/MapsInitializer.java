// Stand-in for the Google Maps Android SDK (stubs/): a plain renderer that lets the app run without
// Google Play services. See README.md.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    /** The stand-in needs no services, so it always succeeds (0). */
    public static int initialize(Context context) {
        return 0;
    }
}
