package com.dorrivo.yourguide;

import com.google.android.gms.maps.model.BitmapDescriptor;

/**
 * A cluster item with an optional icon. Without one, ClusterRenderer keeps the default marker.
 */
public class MarkerItem extends MyItem {
    private final BitmapDescriptor mIcon;

    public MarkerItem(double lat, double lng, BitmapDescriptor icon) {
        super(lat, lng);
        mIcon = icon;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }
}
