/*
 * Runs DatabaseHelper against the bundled database, which is copied on first run, as the app uses
 * it. Before each test a new helper is made and initialised, so the copy has already happened. The
 * tests rely on the bundled contents: 12 media, 5 amazing picks and 42 categories, all selected.
 * Distance queries are made from the fixed central-London point LAT, LNG.
 */
package com.dorrivo.yourguide;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The bundled database through DatabaseHelper, as the app calls it. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    private static final double LAT = 51.5074;
    private static final double LNG = -0.1278;
    private final Context context = RuntimeEnvironment.getApplication();
    private DatabaseHelper helper;

    @Before
    public void firstRun() {
        helper = new DatabaseHelper(context);
        helper.initializeDataBase();
    }

    private static List<String> column(Cursor cursor, String name) {
        List<String> values = new ArrayList<>();
        // Rewinds to before the first row, so a cursor that was already moved is still read in
        // full.
        for (cursor.moveToPosition(-1); cursor.moveToNext(); ) {
            values.add(cursor.getString(cursor.getColumnIndex(name)));
        }
        return values;
    }

    private String ref(int mediaId) {
        // Reads one video's reference exactly as stored, which is encrypted.
        Cursor cursor = helper.getMediabyID(mediaId);
        cursor.moveToFirst();
        return cursor.getString(cursor.getColumnIndex("M_VIDEO_REF"));
    }

    @Test
    public void firstRunCopiesTheBundledDatabase() {
        assertEquals(Integer.valueOf(12), helper.getMediaCount());
        // The copied file must carry database version 4.
        assertEquals(4, helper.getReadableDatabase().getVersion());
        // The stored reference is decrypted with the mathRandom string resource, as the app does.
        assertEquals("kT0rBr1dg9Q", SecurityClass.decrypt(ref(1), context.getString(R.string.mathRandom)));
    }

    @Test
    public void upgradeReplacesTheFileAndKeepsWatchedVideos() {
        // Video 1 is watched twice and every category is turned off, so the upgrade test can check
        // what survives.
        helper.updateWatchCount(1, ref(1));
        helper.updateWatchCount(1, ref(1));
        helper.setAllCategoriesOff();
        // The helper is closed before the file's version is lowered to 3; the next
        // initializeDataBase then handles the file as an upgrade.
        helper.close();
        File file = context.getDatabasePath("yg1.db");
        SQLiteDatabase old = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        old.setVersion(3);
        old.close();

        DatabaseHelper upgraded = new DatabaseHelper(context);
        upgraded.initializeDataBase();
        // The count of 12 shows the categories are back on after the upgrade; the single watched
        // row shows the watch history was kept.
        assertEquals(Integer.valueOf(12), upgraded.getMediaCount());
        Cursor watched = upgraded.getWatchedVideos();
        assertEquals(1, watched.getCount());
        watched.moveToFirst();
        assertEquals("Tower Bridge at Sunset", watched.getString(watched.getColumnIndex("M_TITLE")));
    }

    @Test
    public void nearbyVideosAreCutByDistanceAndSelectedCategory() {
        // Within the 0.01 range, 8 videos are found, nearest first; Kew Gardens lies outside it.
        Cursor near = helper.getMediabyGPSLocation(LAT, LNG, 0.01F);
        List<String> titles = column(near, "M_TITLE");
        assertEquals(8, titles.size());
        assertEquals("Covent Garden Street Performers", titles.get(0));
        assertEquals(false, titles.contains("Kew Gardens Glasshouses"));

        helper.updateCategory(26, false); // Places of Worship
        // Turning category 26 off removes 2 of the 8; turning it on again brings them back.
        assertEquals(6, helper.getMediabyGPSLocation(LAT, LNG, 0.01F).getCount());
        helper.updateCategory(26, true);
        assertEquals(8, helper.getMediabyGPSLocation(LAT, LNG, 0.01F).getCount());
    }

    @Test
    public void searchMatchesTitleOrDescriptionCaseBlindNearestFirst() {
        // The mixed-case "tOwEr" matches both towers, with the nearer one to LAT, LNG first.
        assertEquals(List.of("Tower Bridge at Sunset", "Eiffel Tower at Night"),
                column(helper.getMediabySearchString("tOwEr", LAT, LNG), "M_TITLE"));
        // "rosetta" matches only one video.
        assertEquals(List.of("British Museum Highlights"),
                column(helper.getMediabySearchString("rosetta", LAT, LNG), "M_TITLE"));
        assertEquals(0, helper.getMediabySearchString("nowhere", LAT, LNG).getCount());
    }

    @Test
    public void watchedVideosComeNewestFirstWithTheirCount() {
        // Rows are created in the order video 1, then video 2; the third call raises video 1's
        // count to 2 without a new row, so the newer row, video 2, comes first.
        helper.updateWatchCount(1, ref(1));
        helper.updateWatchCount(2, ref(2));
        helper.updateWatchCount(1, ref(1));
        Cursor watched = helper.getWatchedVideos();
        assertEquals(List.of("British Museum Highlights", "Tower Bridge at Sunset"), column(watched, "M_TITLE"));
        // Reads the count straight from yg_watched, matched on the stored reference.
        Cursor count = helper.getReadableDatabase().rawQuery("SELECT W_COUNT FROM yg_watched WHERE W_VIDEO_REF = ?", new String[]{ref(1)});
        count.moveToFirst();
        assertEquals(2, count.getInt(0));
    }

    @Test
    public void amazingVideosArePickedThroughTheRandomTable() {
        assertEquals(Integer.valueOf(5), helper.getAmazingCount());
        // The bundled amazing table holds no picks yet, so no videos come back until numbers are
        // added.
        assertEquals(0, helper.getAmazingVideos(LAT, LNG).getCount());
        helper.clearAmazingTable();
        helper.AddRandomNumberToAmazingTable(2);
        helper.AddRandomNumberToAmazingTable(4);
        List<String> titles = column(helper.getAmazingVideos(LAT, LNG), "M_TITLE");
        // The result order is not checked, so the titles are sorted before being compared.
        titles.sort(null);
        assertEquals(List.of("Eiffel Tower at Night", "Westminster Abbey"), titles);
        helper.clearAmazingTable();
        assertEquals(0, helper.getAmazingVideos(LAT, LNG).getCount());
    }

    @Test
    public void destinationsNearestAndTheirCitiesAndRegions() {
        // The nearest destination to LAT, LNG is id 10; its cities and regions below come from the
        // same id.
        Cursor country = helper.getNearestDestination(LAT, LNG);
        country.moveToFirst();
        assertEquals(10, country.getInt(country.getColumnIndex("D_DESTID")));
        Cursor city = helper.getNearestCityRegion(48.85, 2.35);
        city.moveToFirst();
        assertEquals("Paris", city.getString(city.getColumnIndex("CR_NAME")));
        assertEquals(List.of("London", "Edinburgh", "Belfast"), column(helper.getCities(10), "CR_NAME"));
        assertEquals(List.of("England", "Scotland"), column(helper.getRegions(10), "CR_NAME"));
        assertEquals(List.of("United Kingdom", "France", "United States"), column(helper.getDestinations(), "D_NAME"));
    }

    @Test
    public void systemControlReadsAndUpdatesItsRow() {
        assertEquals("2026-12-01", helper.getSystemControl("REFRESH_DESTINATIONS"));
        // An existing key is updated in place.
        helper.updateSystemControl("REFRESH_DESTINATIONS", "2027-01-02", "");
        assertEquals("2027-01-02", helper.getSystemControl("REFRESH_DESTINATIONS"));
        // A key with no row is written as well and can then be read back.
        helper.updateSystemControl("NEW_KEY", "1", "A key with no row yet");
        assertEquals("1", helper.getSystemControl("NEW_KEY"));
    }

    @Test
    public void categoriesAllOffAndAllOn() {
        helper.setAllCategoriesOff();
        // With every category off, getMediaCount counts 0, so it counts only media in selected
        // categories.
        assertEquals(Integer.valueOf(0), helper.getMediaCount());
        Cursor categories = helper.getCategories();
        assertEquals(42, categories.getCount());
        assertEquals(0, categories.getInt(categories.getColumnIndex("C_SELECTED")));
        helper.setAllCategoriesOn();
        assertEquals(Integer.valueOf(12), helper.getMediaCount());
    }
}
