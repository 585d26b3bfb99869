/*
 * Robolectric helpers that start the app much as a user would. newProcess clears static fields
 * through reflection so each start begins like a cold launch. deviceAt grants location permission
 * and feeds a GPS fix to the shadow LocationManager. It must run before start, because
 * MainActivity reads the position once in onCreate. The other helpers drain the main looper and
 * find marker views on the map by drawable or content description.
 */
package com.dorrivo.yourguide;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.MapView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Starts the app as a user would, at a device location, and reads its map. */
final class App {
    static final double LAT = 51.5074;
    static final double LNG = -0.1278;

    private App() {
    }

    /** Clears what the app keeps in static fields, as a new process would. */
    static void newProcess() throws Exception {
        // Each pair is a simple class name and a static field; setting it to null ignores the
        // receiver, since the field is static.
        for (String[] f : new String[][]{{"MyPreferences", "myPreferences"}, {"GoogleMapFragment", "googleMap"},
                {"GoogleMapFragment", "mCameraPosition"}}) {
            Field field = Class.forName("com.dorrivo.yourguide." + f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    static void deviceAt(double latitude, double longitude, boolean gpsOn) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        // gpsOn decides whether GPSTracker asks the GPS provider at all.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        shadowOf(manager).simulateLocation(fix);
    }

    static ActivityController<MainActivity> start() throws Exception {
        newProcess();
        // setup() takes the activity through create, start and resume, so onCreate's map fragment
        // is added.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Drains the work the fragment commit queued on the main looper.
        idle();
        return controller;
    }

    /** Adds a screen over the current one, as the app's own screens are added. */
    static void show(MainActivity activity, android.app.Fragment fragment, String tag) {
        activity.getFragmentManager().beginTransaction().add(R.id.fragmentHolder, fragment, tag).addToBackStack(tag).commit();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (background work such as downloads). */
    static void waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Waits at most 500 rounds of 20 ms, about 10 seconds, then returns without failing, so
        // the caller must still assert the condition.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    static MapView mapView(MainActivity activity) {
        return activity.findViewById(R.id.mapView);
    }

    /** The marker views with this drawable. */
    static List<ImageView> markers(MainActivity activity, int drawable) {
        List<ImageView> found = new ArrayList<>();
        MapView map = mapView(activity);
        for (int i = 0; i < map.getChildCount(); i++) {
            View child = map.getChildAt(i);
            // Compares the resource id the drawable was loaded from, not the picture itself.
            if (child instanceof ImageView && shadowOf(((ImageView) child).getDrawable()).getCreatedFromResId() == drawable) {
                found.add((ImageView) child);
            }
        }
        return found;
    }

    static ImageView marker(MainActivity activity, String title) {
        ArrayList<View> found = new ArrayList<>();
        mapView(activity).findViewsWithText(found, title, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Throws IndexOutOfBoundsException when no view has that content description.
        return (ImageView) found.get(0);
    }
}
