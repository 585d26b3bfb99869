/*
 * Reads a one-time location snapshot in the constructor, preferring the GPS provider's last known
 * fix and falling back to the network provider's. The snapshot is then exposed as latitude and
 * longitude. Nothing listens for updates, so the values never change after construction. The
 * activity is kept only so that showSettingsAlert can build its dialog and start the settings
 * screen.
 */
package com.dorrivo.yourguide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * The device location from the LocationManager: the last known GPS fix, else the network one.
 */
public class GPSTracker {
    /**
     * Set once in the constructor from the GPS provider's state; the network provider's state is
     * not kept.
     */
    public boolean isGPSEnabled;
    private final Activity mActivity;
    private Location mLocation;

    public GPSTracker(Context context, Activity activity) {
        mActivity = activity;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        try {
            if (isGPSEnabled) {
                mLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            // The network fix is asked for only when GPS gave nothing, either because GPS is off
            // or because it has no cached fix.
            if (mLocation == null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                mLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            mLocation = null;
        }
    }

    public double getLatitude() {
        // With no fix both getters give 0, which can't be told apart from a real fix at 0, 0.
        return mLocation == null ? 0 : mLocation.getLatitude();
    }

    public double getLongitude() {
        return mLocation == null ? 0 : mLocation.getLongitude();
    }

    /**
     * Offers to open the location settings.
     */
    public void showSettingsAlert() {
        new AlertDialog.Builder(mActivity)
                .setTitle("GPS settings")
                .setMessage("GPS is not enabled. Do you want to go to the settings menu?")
                .setPositiveButton("Settings", (dialog, which) ->
                        mActivity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNegativeButton("Cancel", (dialog, which) -> dialog.cancel())
                .show();
    }
}
