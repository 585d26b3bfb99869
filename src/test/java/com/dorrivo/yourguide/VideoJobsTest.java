/*
 * Drives MainActivity's menu and fragments with the device placed in Covent Garden, and checks the
 * list, row, detail and category screens against the database the start creates. Most checks go
 * through a few helpers: list() returns the ListView of the fragment tagged "VIDEOLIST", titles()
 * builds each row afresh and reads its title, emptyListMessage() expects no list fragment on
 * screen and reads the latest dialog's message, and openDetail() clicks a row and returns the
 * "VIDEODETAIL" view. Watch counts and category choices carry from step to step within a test, so
 * the steps inside one test depend on their order.
 */
package com.dorrivo.yourguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The video lists, rows, detail and categories. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {
    /**
     * The first nearby row reports a distance of 0.0 from this point, so that video is expected
     * here to the precision shown.
     */
    private static final double COVENT_GARDEN_LAT = 51.5117;
    private static final double COVENT_GARDEN_LNG = -0.1240;
    /**
     * Assigned by each test from App.start(); every helper reads fragments from it, so it must be
     * set before they are called.
     */
    private MainActivity activity;

    @Before
    public void device() {
        App.deviceAt(COVENT_GARDEN_LAT, COVENT_GARDEN_LNG, true);
    }

    private ListView list() {
        // App.idle() comes before the lookup because the fragment is looked up right after the
        // menu click or item click that queued it.
        App.idle();
        return ((VideoListFragment) activity.getFragmentManager().findFragmentByTag("VIDEOLIST")).getListView();
    }

    private List<String> titles(ListView rows) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Each row is built with a null convertView, so a title never comes from a reused row.
            titles.add(text(rows.getAdapter().getView(i, null, rows), R.id.w_station));
        }
        return titles;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private String emptyListMessage() {
        App.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        android.app.Fragment list = activity.getFragmentManager().findFragmentByTag("VIDEOLIST");
        // An empty result must leave no list fragment on screen: either none was added or it has
        // been removed.
        assertTrue(list == null || !list.isAdded());
        return shadowOf(dialog).getMessage().toString();
    }

    private View openDetail(ListView rows, int position) {
        // Passing the row view, its position and the adapter's id fires the list's item click
        // listener as a tap would.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, rows.getAdapter().getItemId(position));
        App.idle();
        return activity.getFragmentManager().findFragmentByTag("VIDEODETAIL").getView();
    }

    @Test
    public void nearbyVideosNearestFirstOrTheNothingNearMessage() throws Exception {
        activity = App.start().get();
        shadowOf(activity).clickMenuItem(R.id.menu_nearby);
        List<String> titles = titles(list());
        // From Covent Garden 8 of the 12 videos count as nearby, and the nearest comes first.
        assertEquals(8, titles.size());
        assertEquals("Covent Garden Street Performers", titles.get(0));

        // A point in the open Atlantic has no video nearby; a new activity is started after moving
        // the device.
        App.deviceAt(10.0, -30.0, true);
        activity = App.start().get();
        shadowOf(activity).clickMenuItem(R.id.menu_nearby);
        assertTrue(emptyListMessage().startsWith("There doesn't seem to be anything near you."));
    }

    @Test
    public void watchedVideosNewestFirstOrTheNotWatchedMessage() throws Exception {
        activity = App.start().get();
        shadowOf(activity).clickMenuItem(R.id.menu_watched);
        // Before anything is played the watched list is empty, so only the dialog appears.
        assertEquals("You haven't watched any videos yet.", emptyListMessage());

        shadowOf(activity).clickMenuItem(R.id.menu_nearby);
        ListView rows = list();
        // Row 0 and then row 1 are played; popBackStackImmediate returns from the detail to the
        // list before the second click.
        openDetail(rows, 0).findViewById(R.id.btnPlay).performClick();
        activity.getFragmentManager().popBackStackImmediate();
        openDetail(list(), 1).findViewById(R.id.btnPlay).performClick();
        shadowOf(activity).clickMenuItem(R.id.menu_watched);
        // Newest first: the second video played leads, then the first.
        assertEquals(List.of(titles(rows).get(1), titles(rows).get(0)), titles(list()));
    }

    @Test
    public void amazingVideosAreARandomPickOfTheAmazingOnes() throws Exception {
        activity = App.start().get();
        shadowOf(activity).clickMenuItem(R.id.menu_amazing);
        List<String> titles = titles(list());
        // The pick is random, so only its size, 1 to 3, and that every title is among the five
        // amazing ones are checked, never the exact list.
        assertTrue(titles.size() >= 1 && titles.size() <= 3);
        List<String> amazing = List.of("Tower Bridge at Sunset", "Westminster Abbey", "St Paul's Cathedral Dome Climb",
                "Eiffel Tower at Night", "Edinburgh Castle");
        assertTrue(amazing.containsAll(titles));
    }

    @Test
    public void searchBarFindsTitlesAndDescriptionsOrSaysNothingWasFound() throws Exception {
        activity = App.start().get();
        shadowOf(activity).clickMenuItem(R.id.menu_search);
        EditText bar = activity.findViewById(R.id.searchBar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Upper-case "TOWER" still finds both titles containing "Tower", so the match ignores
        // case; running the search hides the bar.
        bar.setText("TOWER");
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(List.of("Tower Bridge at Sunset", "Eiffel Tower at Night"), titles(list()));

        // The bar is hidden but still takes text and the search action, so the second search runs
        // without reopening it from the menu.
        activity.getFragmentManager().popBackStackImmediate();
        bar.setText("nowhere at all");
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(emptyListMessage().startsWith("Nothing was found in our database"));
    }

    @Test
    public void rowsShowDistanceBadgesAndCachedThumbnails() throws Exception {
        // server.StandInServer is started with DEFAULT_DATA so the uncached thumbnail has
        // somewhere to download from; it is stopped only after that download lands.
        server.StandInServer.start(server.StandInServer.DEFAULT_DATA);
        activity = App.start().get();
        // Units are set to miles before the list is built, since each row formats its distance
        // when created.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("pref_unitsOfMeasurement", "Miles").commit();
        Bitmap thumbnail = Bitmap.createBitmap(12, 9, Bitmap.Config.ARGB_8888);
        // The file is named after the first video's id, which the play intent in the detail test
        // shows as Cg2ovenTpl6, so that row can show this cached picture without a download.
        try (FileOutputStream out = activity.openFileOutput("Cg2ovenTpl6.jpg", 0)) {
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Media id 6 is the Covent Garden video, as VideoDetailFragment.newInstance(6) shows
        // below; raising its watch count makes the first row show its watched badge.
        new DatabaseHelper(activity).updateWatchCount(6, "+u&|G<+M(DZ");
        shadowOf(activity).clickMenuItem(R.id.menu_nearby);
        ListView rows = list();
        View here = rows.getAdapter().getView(0, null, rows);
        assertEquals("Covent Garden Street Performers", text(here, R.id.w_station));
        assertEquals("Things To Do", text(here, R.id.txt_stationName));
        assertEquals("3:58", text(here, R.id.v_time));
        // The device sits on this video, so its distance reads 0.0, and both the nearby and
        // watched badges show.
        assertEquals("0.0", text(here, R.id.v_distance));
        assertEquals(View.VISIBLE, here.findViewById(R.id.v_nearby).getVisibility());
        assertEquals(View.VISIBLE, here.findViewById(R.id.v_watched).getVisibility());
        assertTrue(((ImageView) here.findViewById(R.id.thumbnail)).getDrawable() instanceof BitmapDrawable);

        View further = rows.getAdapter().getView(7, null, rows);
        assertEquals("Camden Market", text(further, R.id.w_station));
        // The expected text is computed with GPSCoordinates.getDistance in miles from the device
        // to Camden Market's coordinates, so the check is that the row shows that same string.
        assertEquals(GPSCoordinates.getDistance(COVENT_GARDEN_LAT, COVENT_GARDEN_LNG, 51.5413, -0.1466, "Miles"),
                text(further, R.id.v_distance));
        // Camden Market is neither near enough nor watched, so both badges are gone.
        assertEquals(View.GONE, further.findViewById(R.id.v_nearby).getVisibility());
        assertEquals(View.GONE, further.findViewById(R.id.v_watched).getVisibility());

        // A thumbnail not cached yet is downloaded from the picture server once and cached.
        ImageView image = further.findViewById(R.id.thumbnail);
        // Waits for the background download before stopping the server, then checks the picture
        // was both shown and saved under the video id's file name.
        App.waitUntil(() -> image.getDrawable() != null);
        server.StandInServer.stop();
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        assertTrue(activity.getFileStreamPath("Cm6denMkt0r.jpg").exists());
    }

    @Test
    public void detailShowsTheVideoPlaysSharesAndListsItsChannel() throws Exception {
        activity = App.start().get();
        shadowOf(activity).clickMenuItem(R.id.menu_nearby);
        View detail = openDetail(list(), 0);
        assertEquals("Covent Garden Street Performers", text(detail, R.id.txtTitle));
        assertEquals("Things To Do", text(detail, R.id.v_Category));
        assertEquals("3:58", text(detail, R.id.v_time));
        // The category icon is checked by the resource it was made from, not by its pixels.
        assertEquals(R.drawable.things_to_do_110,
                shadowOf(((ImageView) detail.findViewById(R.id.c_category_image)).getDrawable()).getCreatedFromResId());

        detail.findViewById(R.id.btnPlay).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(YouTubePlayerFragmentActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("Cg2ovenTpl6", play.getStringExtra("youTubeVideoRef"));
        // Play both starts the player with the video id and records one watched video in the
        // database.
        assertEquals(1, new DatabaseHelper(activity).getWatchedVideos().getCount());

        detail.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Share wraps, inside a chooser, an intent whose text is the video's YouTube watch URL.
        assertEquals("https://www.youtube.com/watch?v=Cg2ovenTpl6", share.getStringExtra(Intent.EXTRA_TEXT));

        assertEquals("City Strolls", text(detail, R.id.btnYouTubeChannel));
        // The channel button is labelled with the channel name; clicking it lists that channel's
        // videos, five here, with this video first.
        detail.findViewById(R.id.btnYouTubeChannel).performClick();
        App.idle();
        List<String> channel = titles(list());
        assertEquals(5, channel.size());
        assertEquals("Covent Garden Street Performers", channel.get(0));
    }

    @Test
    public void screensMadeByNewInstanceShowTheirListOrVideo() throws Exception {
        activity = App.start().get();
        // List type 3 is the watched list, empty on a new start; list type 2 yields the generic
        // error message.
        App.show(activity, VideoListFragment.newInstance(3), "VIDEOLIST");
        assertEquals("You haven't watched any videos yet.", emptyListMessage());
        App.show(activity, VideoListFragment.newInstance(2), "VIDEOLIST");
        assertEquals("Something has gone wrong. Please try again", emptyListMessage());

        App.show(activity, VideoDetailFragment.newInstance(6), "VIDEODETAIL");
        assertEquals("Covent Garden Street Performers",
                text(activity.getFragmentManager().findFragmentByTag("VIDEODETAIL").getView(), R.id.txtTitle));
        activity.getFragmentManager().popBackStackImmediate();
        // An id with no media row leaves the detail fragment added but without a view, instead of
        // failing.
        App.show(activity, VideoDetailFragment.newInstance(99999), "VIDEODETAIL");
        assertEquals(null, activity.getFragmentManager().findFragmentByTag("VIDEODETAIL").getView());
    }

    @Test
    public void categoriesDialogChangesTheSelectionAndTheMapFollows() throws Exception {
        activity = App.start().get();
        shadowOf(activity).clickMenuItem(R.id.menu_categories);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView categories = dialog.getListView();
        // The dialog lists 42 categories; item 4 starts checked.
        assertEquals(42, categories.getAdapter().getCount());
        View bridges = categories.getAdapter().getView(4, null, categories);
        assertTrue(categories.isItemChecked(4));
        // Unchecking item 4 and dismissing leaves 11 markers, so exactly one of the 12 videos is
        // in that category.
        categories.performItemClick(bridges, 4, 4);
        dialog.dismiss();
        App.idle();
        assertEquals(11, App.markers(activity, R.drawable.red_circle_15).size());

        shadowOf(activity).clickMenuItem(R.id.menu_categories);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The negative button clears the categories: no red marker remains, and the nearby list
        // then finds nothing.
        App.idle();
        assertEquals(0, App.markers(activity, R.drawable.red_circle_15).size());
        shadowOf(activity).clickMenuItem(R.id.menu_nearby);
        assertTrue(emptyListMessage().startsWith("There doesn't seem"));

        shadowOf(activity).clickMenuItem(R.id.menu_categories);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button selects the categories again, bringing back all 12 markers.
        App.idle();
        assertEquals(12, App.markers(activity, R.drawable.red_circle_15).size());
    }
}
