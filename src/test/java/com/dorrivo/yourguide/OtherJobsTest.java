/*
 * Each test builds its activity through App.start or Robolectric.buildActivity at the point set in
 * device(), triggers one job by a menu item, a click or a direct callback, and reads the result
 * from DatabaseHelper, app files, ShadowDialog, ShadowToast, shared preferences or the map. No
 * server is started in this class.
 */
package com.dorrivo.yourguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.maps.android.clustering.ClusterManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Date;

/** Start-up housekeeping, weather, settings, about, rate prompt, web page, database activity, cluster renderer. */
@RunWith(RobolectricTestRunner.class)
public class OtherJobsTest {

    @Before
    public void device() {
        App.deviceAt(App.LAT, App.LNG, true);
    }

    private static String message(AlertDialog dialog) {
        // Reads the message through the shadow, because AlertDialog has no public getter for it.
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void startDropsWhatIsKeptOnlyForAWhile() throws Exception {
        MainActivity first = App.start().get();
        DatabaseHelper db = new DatabaseHelper(first);
        // Rows dated in the past and in the far future show that a start drops only expired rows:
        // one attraction remains, and the only tour, which has expired, is removed.
        db.addAttraction(101, 1, "Old", "London", "", 4.0, 51.5, -0.1, "", "", "2000-01-01");
        db.addAttraction(101, 2, "New", "London", "", 4.0, 51.5, -0.1, "", "", "2099-01-01");
        db.addTours(101, "OLD", "Old tour", "", "$1", "USD", 4.0, "London", "", "", "2000-01-01");
        File oldThumbnail = new File(first.getFilesDir(), "TM_1.jpg");
        File newThumbnail = new File(first.getFilesDir(), "TM_2.jpg");
        assertTrue(oldThumbnail.createNewFile() && newThumbnail.createNewFile());
        // Back-dating one thumbnail by 30 days (2,592,000,000 ms) must get it deleted at the next
        // start, while the new thumbnail stays.
        oldThumbnail.setLastModified(System.currentTimeMillis() - 30L * 24 * 3600 * 1000);
        // This file in the cache directory must be gone once an activity is destroyed.
        File cached = new File(first.getCacheDir(), "volley.tmp");
        assertTrue(cached.createNewFile());

        // The second start is the one that runs the housekeeping checked below.
        App.start();
        assertEquals(1, db.getAttractionsbyDestID(101).getCount());
        assertEquals(0, db.getToursByDestId(101).getCount());
        assertFalse(oldThumbnail.exists());
        assertTrue(newThumbnail.exists());

        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        assertFalse(cached.exists());
    }

    @Test
    public void weatherShowsTheStationsInViewAndAStationsFigures() throws Exception {
        MainActivity activity = App.start().get();
        shadowOf(activity).clickMenuItem(R.id.menu_weather);
        int stations = 0;
        // Counts only the visible sun markers, and more than ten are expected.
        for (View marker : App.markers(activity, R.drawable.yellow_sun_32)) {
            stations += marker.getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertTrue(stations > 10);

        // Station 3770's marker opens a dialog with the station name and figures printed as 13
        // lines, one of them the July row.
        App.marker(activity, "3770").performClick();
        App.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("London St James's Park", ((TextView) dialog.findViewById(R.id.txtStationName)).getText().toString());
        String figures = ((TextView) dialog.findViewById(R.id.txtWeatherFigures)).getText().toString();
        assertTrue(figures.contains("Jul  13.7  23.4   44.5"));
        assertEquals(13, figures.split("\n").length);
    }

    @Test
    public void afterARotationTheMapTalksToTheNewScreen() throws Exception {
        org.robolectric.android.controller.ActivityController<MainActivity> controller = App.start();
        // recreate replaces the activity as a rotation would; the station dialog must then belong
        // to the new activity.
        MainActivity activity = controller.recreate().get();
        App.idle();
        shadowOf(activity).clickMenuItem(R.id.menu_weather);
        App.marker(activity, "3770").performClick();
        App.idle();
        android.content.Context owner = ShadowDialog.getLatestDialog().getContext();
        // A dialog's context may be wrapped, so the loop unwraps it until it reaches the Activity;
        // a context that is neither a wrapper nor an activity would make the cast throw.
        while (!(owner instanceof Activity)) {
            owner = ((android.content.ContextWrapper) owner).getBaseContext();
        }
        // Comparing identity shows that the old activity is not the one used.
        assertTrue(owner == activity);
    }

    @Test
    public void weatherFarFromAnyStationSaysNoDataFound() throws Exception {
        // A point far from every station gives a No Data Found dialog and no sun markers.
        App.deviceAt(-40.0, -120.0, true);
        MainActivity activity = App.start().get();
        shadowOf(activity).clickMenuItem(R.id.menu_weather);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No Data Found", shadowOf(dialog).getTitle().toString());
        assertTrue(App.markers(activity, R.drawable.yellow_sun_32).isEmpty());
    }

    @Test
    public void settingsScreenChangesMapTypeAndUnits() throws Exception {
        MainActivity activity = App.start().get();
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        App.idle();
        PreferenceFragment settings = (PreferenceFragment) activity.getFragmentManager().findFragmentByTag("SETTINGS");
        ((ListPreference) settings.findPreference("pref_MapType")).setValue("4");
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, GoogleMapFragment.googleMap.getMapType());
        ((ListPreference) settings.findPreference("pref_unitsOfMeasurement")).setValue("Miles");
        assertEquals("Miles", PreferenceManager.getDefaultSharedPreferences(activity).getString("pref_unitsOfMeasurement", ""));
    }

    @Test
    public void aboutShowsTheVersionAndOpensItsLinks() throws Exception {
        MainActivity activity = App.start().get();
        shadowOf(activity).clickMenuItem(R.id.menu_about);
        App.idle();
        View about = activity.getFragmentManager().findFragmentByTag("ABOUT").getView();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.txt_BuildVersion)).getText().toString());

        // Each link starts one intent, and getNextStartedActivity reads them off one at a time in
        // order.
        about.findViewById(R.id.v_email).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("mailto:"));
        about.findViewById(R.id.v_facebook).performClick();
        assertEquals(AboutFragment.FACEBOOK_URL, shadowOf(activity).getNextStartedActivity().getDataString());
        about.findViewById(R.id.v_twitter).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("twitter.com"));
        about.findViewById(R.id.v_play_store).performClick();
        assertEquals("market://details?id=com.dorrivo.yourguide", shadowOf(activity).getNextStartedActivity().getDataString());
        // Opening the store from the about screen also switches off the rating prompt.
        assertTrue(MyPreferences.getInstance(activity).isDontShowAgain());
        about.findViewById(R.id.v_privacy_policy_header).performClick();
        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals("file:///android_asset/privacy_policy.htm", policy.getStringExtra("WebsiteURI"));
    }

    @Test
    public void ratePromptAfterThreeLaunchesAndThreeDays() throws Exception {
        MainActivity activity = App.start().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Each App.start counts a launch; after the third the prompt is still not shown, because
        // the first-launch date has not moved.
        App.start();
        assertNull(ShadowDialog.getLatestDialog());
        App.start();
        assertNull(ShadowDialog.getLatestDialog()); // third launch, but on day one
        // Back-dating the first launch by four days (345,600,000 ms) meets the day limit, so the
        // next start shows the prompt.
        prefs.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 4L * 24 * 3600 * 1000).commit();
        activity = App.start().get();
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(rate);
        rate.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // Later
        App.idle();
        // Later sets the launch count back to 0, so the count has to build up again.
        assertEquals(0, prefs.getInt("launch_count", -1));

        // A count of 5 passes the launch limit again, and resetting ShadowDialog keeps the earlier
        // dialog from being read as the new one.
        prefs.edit().putInt("launch_count", 5).commit();
        ShadowDialog.reset();
        activity = App.start().get();
        rate = (AlertDialog) ShadowDialog.getLatestDialog();
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // Rate
        App.idle();
        assertEquals("market://details?id=com.dorrivo.yourguide", shadowOf(activity).getNextStartedActivity().getDataString());
        // Rate opens the store page and sets DontShowAgain.
        assertTrue(prefs.getBoolean("DontShowAgain", false));
    }

    @Test
    public void webPageShowsCertificateAndLoadErrors() {
        Intent intent = new Intent().putExtra("WebsiteURI", "https://example.com/");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webView1);
        // The client is taken from the view and called directly, so no page has to load.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        SslCertificate certificate = new SslCertificate("example.com", "Example CA", new Date(0), new Date(1));
        // An expired certificate error shows a dialog whose message names the expiry.
        client.onReceivedSslError(webView, null, new SslError(SslError.SSL_EXPIRED, certificate, "https://example.com/"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("The certificate has expired ", message(dialog));

        // A load error shows a connection toast instead of a dialog.
        client.onReceivedError(webView, -2, "host lookup", "https://example.com/");
        assertEquals("Please check Internet connection and try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void databaseActivityMakesTheDatabaseAndShowsTheMainLayout() {
        // Building the Database activity creates the database, which is expected to hold 12 media
        // rows.
        Activity activity = Robolectric.buildActivity(Database.class).setup().get();
        assertNotNull(activity.findViewById(R.id.fragmentHolder));
        assertEquals(Integer.valueOf(12), new DatabaseHelper(activity).getMediaCount());
    }

    @Test
    public void clusterRendererGivesEachItemsMarkerItsIcon() throws Exception {
        MainActivity activity = App.start().get();
        GoogleMap map = GoogleMapFragment.googleMap;
        // Clears the map first so the markers drawn at start are not counted.
        map.clear();
        ClusterManager<MarkerItem> manager = new ClusterManager<>(activity, map);
        new ClusterRenderer(activity, map, manager);
        // One item carries the event icon and the other carries none, so exactly one marker may
        // show that icon.
        manager.addItem(new MarkerItem(51.50, -0.12, BitmapDescriptorFactory.fromResource(R.drawable.event_icon_15)));
        manager.addItem(new MarkerItem(51.51, -0.13, null));
        manager.cluster();
        assertEquals(1, App.markers(activity, R.drawable.event_icon_15).size());
        // Two markers are expected among the map view's children, alongside one other child.
        assertEquals(2, App.mapView(activity).getChildCount() - 1);
    }
}
