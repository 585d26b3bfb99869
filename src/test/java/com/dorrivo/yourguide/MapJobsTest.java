/*
 * Starts MainActivity at a fixed device point and works the map through clicks: the map type
 * button and its preference, the info windows of video, attraction and point-of-interest markers,
 * the my-location button, and the show-on-map path from a video detail. Markers and the map view
 * are found through App helpers. The map itself is read through the static
 * GoogleMapFragment.googleMap field, so each check reads whichever map was stored there last.
 */
package com.dorrivo.yourguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PointOfInterest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/** The map and its markers. */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

    /**
     * Every test starts at the same point with location on; tests that need a different position
     * move the device afterwards.
     */
    @Before
    public void device() {
        App.deviceAt(App.LAT, App.LNG, true);
    }

    private static String text(View window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    @Test
    public void mapTypeButtonSwitchesAndIsRemembered() throws Exception {
        MainActivity activity = App.start().get();
        Button button = activity.findViewById(R.id.btnMapType);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, GoogleMapFragment.googleMap.getMapType());
        // One click switches the map from normal to hybrid, sets the button's tag to the roadmap
        // image used for switching back, and saves the type constant as text, which is 4 for
        // hybrid.
        button.performClick();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, GoogleMapFragment.googleMap.getMapType());
        assertEquals(R.drawable.map_roadmap, button.getTag());
        assertEquals("4", PreferenceManager.getDefaultSharedPreferences(activity).getString("pref_MapType", ""));

        // A later start reads the saved type, and changing only the preference, to 1 for normal,
        // switches the live map back.
        MainActivity later = App.start().get();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, GoogleMapFragment.googleMap.getMapType());
        PreferenceManager.getDefaultSharedPreferences(later).edit().putString("pref_MapType", "1").commit();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, GoogleMapFragment.googleMap.getMapType());
    }

    @Test
    public void videoMarkerWindowOpensTheVideosNearIt() throws Exception {
        MainActivity activity = App.start().get();
        // The title picks the video marker; its window shows title and category, and clicking it
        // opens VIDEOLIST with eight rows led by the same video.
        App.marker(activity, "Tower Bridge at Sunset").performClick();
        View window = App.mapView(activity).getInfoWindow();
        assertEquals("Tower Bridge at Sunset", text(window, R.id.txtInfoWindowTitle));
        assertEquals("Bridges", text(window, R.id.txtInfoWindowCategory));
        window.performClick();
        App.idle();
        VideoListFragment list = (VideoListFragment) activity.getFragmentManager().findFragmentByTag("VIDEOLIST");
        ListView rows = list.getListView();
        assertEquals(8, rows.getAdapter().getCount());
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("Tower Bridge at Sunset", text(first, R.id.w_station));
    }

    @Test
    public void attractionMarkerWindowShowsTheCachedThumbnailAndOpensTheWebsite() throws Exception {
        MainActivity activity = App.start().get();
        // The thumbnail address points at port 1 on the device itself, while a JPEG named after
        // the destination and attraction ids is written into app files first; the BitmapDrawable
        // check shows the window shows an image even though that address gives nothing.
        new DatabaseHelper(activity).addAttraction(101, 555, "Tower of London", "London", "Tower Hill", 4.6,
                51.5081, -0.0759, "https://tours.example/tower-of-london", "http://127.0.0.1:1/none.jpg", "2099-01-01");
        Bitmap cached = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = activity.openFileOutput("VTA_101_555.jpg", 0)) {
            cached.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        GoogleMapFragment map = (GoogleMapFragment) activity.getFragmentManager().findFragmentByTag("MAP");
        // setUpMap is called again so the marker for the newly added row is drawn.
        map.setUpMap();
        App.markers(activity, R.drawable.attraction_icon_15).get(0).performClick();
        View window = App.mapView(activity).getInfoWindow();
        assertEquals("Tower of London", text(window, R.id.txtAttractionTitle));
        assertEquals("Tower Hill", text(window, R.id.txtAttractionAddress));
        assertEquals("4.6", text(window, R.id.txtAttractionRating));
        assertEquals("https://tours.example/tower-of-london", text(window, R.id.txtAttractionURL));
        assertTrue(((ImageView) window.findViewById(R.id.AttractionImage)).getDrawable() instanceof BitmapDrawable);
        // Clicking the window opens the attraction's address with ACTION_VIEW.
        window.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://tours.example/tower-of-london", opened.getDataString());

        // The activity turns a marker back into the attraction and shows its window again.
        activity.showAttractionInfoWindowAgain(101, 555);
        assertEquals("Tower of London", text(App.mapView(activity).getInfoWindow(), R.id.txtAttractionTitle));
    }

    @Test
    public void pointOfInterestShowsThePlaceThenItsPhotoAndOpensTheWebsite() throws Exception {
        MainActivity activity = App.start().get();
        // Clicking a point of interest makes the window load the place's details; after idling, it
        // shows the address, rating, site and a photo 200 pixels wide, and a click opens the site
        // in WebViewActivity.
        GoogleMapFragment.googleMap.clickPoi(new PointOfInterest(new LatLng(51.5089, -0.1283), "poi-national-gallery", "National Gallery"));
        App.idle();
        View window = App.mapView(activity).getInfoWindow();
        assertEquals("National Gallery", text(window, R.id.txtInfoWindowTitle));
        assertEquals("Trafalgar Square, London WC2N 5DN", text(window, R.id.txtInfoWindowCategory));
        assertEquals("4.7", text(window, R.id.txtRatingValue));
        assertEquals("www.nationalgallery.org.uk", text(window, R.id.txtWebsite));
        Bitmap photo = ((BitmapDrawable) ((ImageView) window.findViewById(R.id.InfoWindowImage)).getDrawable()).getBitmap();
        assertEquals(200, photo.getWidth());
        window.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://www.nationalgallery.org.uk/", opened.getStringExtra("WebsiteURI"));
    }

    @Test
    public void myLocationButtonGoesToTheDeviceOrOffersTheSettings() throws Exception {
        MainActivity activity = App.start().get();
        // The device moves only after the activity has started, so the button must read the
        // current position and zoom to 16 on it.
        App.deviceAt(51.52, -0.10, true);
        myLocationButton(activity).performClick();
        assertEquals(16f, GoogleMapFragment.googleMap.getCameraPosition().zoom, 0);
        assertEquals(51.52, GoogleMapFragment.googleMap.getCameraPosition().target.latitude, 1e-6);

        // With location turned off, the button offers the settings in a dialog instead of moving
        // the camera.
        App.deviceAt(51.52, -0.10, false);
        myLocationButton(activity).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("GPS settings", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void showOnMapPutsAStarAtTheVideo() throws Exception {
        MainActivity activity = App.start().get();
        App.marker(activity, "Westminster Abbey").performClick();
        App.mapView(activity).getInfoWindow().performClick();
        App.idle();
        ListView rows = ((VideoListFragment) activity.getFragmentManager().findFragmentByTag("VIDEOLIST")).getListView();
        // The first video row opens VIDEODETAIL, whose show-on-map button clears the back stack
        // and puts a single star marker at the video with the camera at zoom 14.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, rows.getAdapter().getItemId(0));
        App.idle();
        View detail = activity.getFragmentManager().findFragmentByTag("VIDEODETAIL").getView();
        detail.findViewById(R.id.btnShowOnMap).performClick();
        App.idle();
        assertEquals(0, activity.getFragmentManager().getBackStackEntryCount());
        assertEquals(1, App.markers(activity, R.drawable.yellow_star_32).size());
        assertEquals(14f, GoogleMapFragment.googleMap.getCameraPosition().zoom, 0);
        assertEquals(51.4993, GoogleMapFragment.googleMap.getCameraPosition().target.latitude, 1e-6);
    }

    /** The my-location button of the map view. */
    private static Button myLocationButton(MainActivity activity) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        App.mapView(activity).findViewsWithText(found, "My location", View.FIND_VIEWS_WITH_TEXT);
        // Finds the button by its text; found.get(0) throws if no view matches.
        return (Button) found.get(0);
    }
}
