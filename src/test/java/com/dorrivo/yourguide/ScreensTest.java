/*
 * Runs each plain screen under Robolectric and checks what it produces: intent extras go in, and
 * the loaded URL, the image's source resource, the player fragment's text or the started settings
 * intent come out. The two GPSTracker tests set the GPS provider on or off through the
 * application's shadow LocationManager before building the tracker, because the tracker is checked
 * straight after construction. Each test builds its own activity, so the tests share no objects.
 */
package com.dorrivo.yourguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The plain screens: web page, coverage image, player, and the device location. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void webViewActivityLoadsTheGivenUrl() {
        // The extra key "WebsiteURI" must match what WebViewActivity reads; the asset URL is
        // expected back unchanged as the last URL the shadow WebView loaded.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("WebsiteURI", "file:///android_asset/privacy_policy.htm");
        // setup() carries the activity through create, start and resume, so a page load made while
        // the screen is created has happened before the assertion.
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webView1);
        assertEquals("file:///android_asset/privacy_policy.htm", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void showImageActivityShowsTheCoverageImage() {
        ShowImageActivity activity = Robolectric.buildActivity(ShowImageActivity.class).setup().get();
        ImageView image = activity.findViewById(R.id.imageview1);
        // getCreatedFromResId compares the resource the drawable was made from, so this passes
        // only if the image is R.drawable.ticketmaster, whatever its pixels.
        assertEquals(R.drawable.ticketmaster, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void playerLoadsTheGivenVideo() {
        // The activity is expected to read the video id from the "youTubeVideoRef" extra and hand
        // it to its player fragment.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YouTubePlayerFragmentActivity.class)
                .putExtra("youTubeVideoRef", "dQw4w9WgXcQ");
        Activity activity = Robolectric.buildActivity(YouTubePlayerFragmentActivity.class, intent).setup().get();
        // The fragment tagged "YouTubePlayerFragment" has a TextView as its root view, and its
        // text names the video it was given.
        TextView screen = (TextView) activity.getFragmentManager().findFragmentByTag("YouTubePlayerFragment").getView();
        assertEquals("Playing video dQw4w9WgXcQ", screen.getText().toString());
    }

    @Test
    public void gpsTrackerGivesTheLastFixWhenGpsIsOn() {
        Context context = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Provider state and the fix are put on the shadow manager before the tracker exists,
        // since no looper run follows the construction.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5);
        fix.setLongitude(-0.12);
        // The simulated fix becomes the provider's last known location, which the tracker is
        // expected to report: 51.5 and -0.12 come back within 1e-9.
        shadowOf(manager).simulateLocation(fix);
        GPSTracker tracker = new GPSTracker(context, Robolectric.buildActivity(Activity.class).setup().get());
        assertTrue(tracker.isGPSEnabled);
        assertEquals(51.5, tracker.getLatitude(), 1e-9);
        assertEquals(-0.12, tracker.getLongitude(), 1e-9);
    }

    @Test
    public void gpsTrackerOffersTheSettingsWhenGpsIsOff() {
        Context context = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // The started intent is read from this activity at the end, so the same activity must be
        // the one handed to the tracker.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GPSTracker tracker = new GPSTracker(context, activity);
        assertFalse(tracker.isGPSEnabled);
        tracker.showSettingsAlert();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // Clicking the positive button and then draining the main looper lets the click handler
        // start the location settings screen from the tracker's activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }
}
