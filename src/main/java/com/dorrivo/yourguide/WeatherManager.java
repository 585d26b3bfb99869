/*
 * Places weather-station markers on the static GoogleMapFragment map, using stations stored in the
 * local database. getInstance creates one instance lazily and keeps the context of its first call.
 * getMapArea widens the view until more than ten stations fall inside it, then saves the resulting
 * bounds and camera. setUpMap reads the stations inside those saved bounds, so getMapArea has to
 * run first. Markers are kept by station id so the next setUpMap call can remove them before
 * redrawing.
 */
package com.dorrivo.yourguide;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;

public class WeatherManager {
    private static final String TAG = GoogleMapFragment.class.getSimpleName();
    private static WeatherManager weatherManager = null;
    private Context mContext;

    /**
     * Visible region saved by getMapArea; setUpMap queries stations inside it.
     */
    private LatLngBounds bounds;
    /**
     * Last zoom tried by the loop in getMapArea, from 10 down to 4.
     */
    private Float zoom;

    /**
     * Static coordinates of the station setUpMap drew most recently.
     */
    static double mLatitude;
    static double mLongitude;

    /**
     * Camera saved at the end of getMapArea.
     */
    static CameraPosition mCameraPosition;

    private Marker weatherMarker;
    /**
     * Station id to marker, so the next redraw can remove them. A repeated id keeps only its last
     * marker in this map.
     */
    private HashMap<Integer, Marker> hashMapMarker;

    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public static WeatherManager getInstance(Context context) {
        if (weatherManager == null) {
            weatherManager = new WeatherManager(context);
        }
        return weatherManager;
    }

    public WeatherManager(Context context) {
        this.mContext = context;
    }

    public void getMapArea() {

        DatabaseHelper mDatabaseHelper = new DatabaseHelper(mContext);
        bounds = GoogleMapFragment.googleMap.getProjection().getVisibleRegion().latLngBounds;
        // First query for the current view; the loop closes and replaces it before its count is
        // read.
        Cursor cS = mDatabaseHelper.getWeatherStations(bounds.northeast, bounds.southwest);

        // Zoom out step by step until more than 10 weather stations are visible
        for (int i = 10; i >= 4; i--) {
            // Zoom runs 10, 9, down to 4, each time centred on the previous bounds. For example, 3
            // stations at zoom 10 and 12 at zoom 8 stops at 8. If no step finds more than 10, it
            // ends at zoom 4 with that step's result.
            zoom = Float.valueOf(i);
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), zoom);
            GoogleMapFragment.googleMap.moveCamera(cameraUpdate);
            bounds = GoogleMapFragment.googleMap.getProjection().getVisibleRegion().latLngBounds;
            // Closes the previous cursor before opening the one for the wider region.
            cS.close();
            cS = mDatabaseHelper.getWeatherStations(bounds.northeast, bounds.southwest);
            if (cS.getCount() > 10)
                break;
        }

        // Error dialog, no visibility in range.

        if (cS.getCount() < 1) {
            // Shown when even the last step found no stations; the camera still moves to the final
            // zoom below.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("No Data Found");
            builder.setMessage("No Weather stations found, try another location");
            builder.setIcon(R.mipmap.your_guide);
            builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
        cS.close();
        mDatabaseHelper.close();

        // The final centre and zoom come from the last loop step and are applied again here.
        CameraUpdate cameraUpdate2 = CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), zoom);
        GoogleMapFragment.googleMap.animateCamera(cameraUpdate2);
        GoogleMapFragment.googleMap.moveCamera(cameraUpdate2);
        GoogleMapFragment.googleMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));

        // Remember the current camera position and visible area
        mCameraPosition = GoogleMapFragment.googleMap.getCameraPosition();
        // Recomputed after the final move, so setUpMap queries the area actually on screen.
        bounds = GoogleMapFragment.googleMap.getProjection().getVisibleRegion().latLngBounds;
    } // GetMapArea

    public void setMapArea() {
        LatLngBounds latLngBounds = GoogleMapFragment.googleMap.getProjection().getVisibleRegion().latLngBounds;
    }

    /**
     * Redraws weather markers for the stations inside the bounds saved by getMapArea.
     */
    public void setUpMap() {

        DatabaseHelper mDatabaseHelper = new DatabaseHelper(mContext);
        Cursor cS = mDatabaseHelper.getWeatherStations(bounds.northeast, bounds.southwest);

        // Removes the previous call's markers from the map; a new map object then tracks only the
        // ones drawn below.
        if (hashMapMarker != null && !hashMapMarker.isEmpty()) {
            for (Integer key : hashMapMarker.keySet()) {
                Marker marker = hashMapMarker.get(key);
                marker.remove();
            }
        }

        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.yellow_sun_32);

        hashMapMarker = new HashMap<>();

        // Load Weather on the Map
        while (cS.moveToNext()) {
            // StationId, S_Lat and S_Lon are columns of the helper's station query.
            Integer stationID = cS.getInt(cS.getColumnIndex("StationId"));
            mLatitude = cS.getDouble(cS.getColumnIndex("S_Lat"));
            mLongitude = cS.getDouble(cS.getColumnIndex("S_Lon"));
            weatherMarker = GoogleMapFragment.googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(mLatitude, mLongitude))
                    .title(String.valueOf(stationID))
                    .snippet("Weather Station: " + String.valueOf(stationID))
                    .icon(bitmapDescriptor));
            // The tag lets marker handlers tell weather markers apart from "Attraction" ones.
            weatherMarker.setTag("Weather");

            hashMapMarker.put(stationID, weatherMarker);
        }
        cS.close();
        mDatabaseHelper.close();
    }
}
