/*
 * Draws cluster items on the map with each MarkerItem's own icon when it has one, and with the
 * default marker otherwise. The constructor registers this renderer with the cluster manager, so
 * creating it is enough to install it.
 */
package com.dorrivo.yourguide;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

public class ClusterRenderer extends DefaultClusterRenderer<MarkerItem> {

    public ClusterRenderer(Context context, GoogleMap map, ClusterManager<MarkerItem> clusterManager) {
        super(context, map, clusterManager);
        clusterManager.setRenderer(this);
    }

    @Override
    protected void onBeforeClusterItemRendered(MarkerItem item, MarkerOptions markerOptions) {

        if (item.getIcon() != null)
            markerOptions.icon(item.getIcon());
        markerOptions.visible(true);
    }
}
