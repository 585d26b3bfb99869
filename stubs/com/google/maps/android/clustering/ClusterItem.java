// Stand-in for the clustering part of the Maps SDK utility library (stubs/), drawn on the maps stand-in:
// every item gets its own marker. See README.md.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();
}
