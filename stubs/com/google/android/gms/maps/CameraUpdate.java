// Stand-in for the Google Maps Android SDK (stubs/): a plain renderer that lets the app run without
// Google Play services. See README.md.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Move {
        CameraPosition apply(CameraPosition from);
    }

    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }
}
