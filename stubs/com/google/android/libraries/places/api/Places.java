// Stand-in for the Places SDK for Android (stubs/), which no registry here serves: a client answered from
// the small place list in PlaceList.java. See README.md.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {
    private Places() {
    }

    public static PlacesClient createClient(Context context) {
        return new PlacesClient();
    }
}
