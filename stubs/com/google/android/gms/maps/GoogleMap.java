// Stand-in for the Google Maps Android SDK (stubs/): a plain renderer that lets the app run without
// Google Play services. See README.md.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PointOfInterest;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the markers, the camera, the map type and the app's listeners, and has its MapView show them.
 * A tap reaches the listeners through the MapView's marker, info window and my-location views, or
 * through clickMarker and clickPoi.
 */
public final class GoogleMap implements Marker.Host {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnPoiClickListener {
        void onPoiClick(PointOfInterest poi);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final MapView view;
    final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 1);
    private int mapType = MAP_TYPE_NORMAL;
    boolean myLocationEnabled;
    private boolean buildingsEnabled;
    private boolean indoorEnabled = true;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnPoiClickListener poiClickListener;
    private OnMyLocationButtonClickListener myLocationButtonClickListener;
    private InfoWindowAdapter infoWindowAdapter;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        view.addMarkerView(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
        view.removeAllMarkerViews();
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.move.apply(camera);
        view.placeAll();
    }

    public void animateCamera(CameraUpdate update) {
        // The camera jumps at once with no animation, unlike the SDK, which animates it to the new
        // position.
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, view.mapWidth(), view.mapHeight(), view.getResources().getDisplayMetrics().density);
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
        // Any type is stored, but the view paints only a plain colour (one for hybrid, another for
        // every other type) where the SDK draws map tiles.
        view.showMapType(type);
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.showMyLocationButton(enabled);
    }

    public void setBuildingsEnabled(boolean enabled) {
        // This flag and indoorEnabled are only stored and never drawn, whereas the SDK shows
        // buildings and indoor floor plans when they are on.
        buildingsEnabled = enabled;
    }

    public void setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnPoiClickListener(OnPoiClickListener listener) {
        poiClickListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /** A tap on the marker: the listener first; unless it consumes the tap, centre on it and open its window. */
    public void clickMarker(Marker marker) {
        if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
            moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
            marker.showInfoWindow();
        }
    }

    /** A tap on a point of interest of the base map. */
    public void clickPoi(PointOfInterest poi) {
        // The plain background has no points of interest to tap, so unlike the SDK this listener
        // runs only when clickPoi is called directly.
        if (poiClickListener != null) {
            poiClickListener.onPoiClick(poi);
        }
    }

    void clickInfoWindow(Marker marker) {
        if (infoWindowClickListener != null) {
            infoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    void clickMyLocationButton() {
        // The stand-in knows no device location, so there is no default move.
        if (myLocationButtonClickListener != null) {
            myLocationButtonClickListener.onMyLocationButtonClick();
        }
    }

    View infoWindowFor(Marker marker) {
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        return window;
    }

    @Override
    public void onMarkerChanged(Marker marker) {
        view.updateMarkerView(marker);
    }

    @Override
    public void onShowInfoWindow(Marker marker) {
        if (markers.contains(marker)) {
            view.showInfoWindow(marker);
        }
    }

    @Override
    public void onMarkerRemoved(Marker marker) {
        markers.remove(marker);
        view.removeMarkerView(marker);
    }
}
