/*
 * onCreate runs a fixed start-up order: initialise the database, purge cached files and attraction
 * and tour rows older than KEEP_DAYS, request location permission, take one GPSTracker snapshot,
 * then add the map fragment if it doesn't exist yet. Menu choices and ActivityComs callbacks stack
 * fragments over the map through show(), which uses each tag as its back-stack name; backToMap
 * pops them all. The activity also holds state the fragments share: a saved search centre, a
 * reload-map flag, and counters of requested and completed API calls.
 */
package com.dorrivo.yourguide;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.util.Random;

/**
 * The launcher: makes the database, shows the map centred on the device and opens the other screens
 * over it from the menu. The fragments reach it through ActivityComs.
 */
public class MainActivity extends Activity implements ActivityComs {

    // Thumbnails, attractions and tours are kept this many days.
    private static final long KEEP_DAYS = 7;
    /**
     * Number of random draws per Amazing pick; the draws can repeat a number, since each one calls
     * nextInt on its own.
     */
    private static final int AMAZING_PICKS = 3;
    /**
     * The map is added under this tag so that onCreate can find it again after the activity is
     * recreated.
     */
    private static final String MAP = "MAP";
    /**
     * The tour search screen's tag; tourSearch() looks the screen up by it for the callbacks
     * below.
     */
    private static final String TOUR_SEARCH = "TOURSEARCH";

    private GoogleMapFragment mGoogleMapFragment;
    private EditText mSearchBar;
    private WeatherManager mWeatherManager;
    private double mLatitude;
    private double mLongitude;
    /**
     * Set through saveLatituteLongitude and read by ShowTours; both stay 0 until something saves
     * them.
     */
    private double mSavedLatitude;
    private double mSavedLongitude;
    private boolean mReloadMap;
    /**
     * The two counters start at 0 and are only ever reset together; each ++ unboxes and reboxes
     * the Integer.
     */
    private Integer mRequestedApis = 0;
    private Integer mCompletedApis = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        DatabaseHelper db = new DatabaseHelper(this);
        // The database must be initialised before the clears below and before any screen queries
        // it.
        db.initializeDataBase();
        AppRater.app_launched(this);

        try {
            // A failed purge is only logged, so start-up goes on.
            CacheManager.purgeFiles(this, KEEP_DAYS);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The cut-off is the date KEEP_DAYS days back, as yyyy-MM-dd text; the cast turns -7L into
        // the int -7. Both clears get the same string.
        String keepFrom = TourSearchFragment.getCalculatedDate(null, "yyyy-MM-dd", (int) -KEEP_DAYS);
        db.clearAttractionTable(keepFrom);
        db.clearToursTable(keepFrom);

        // The request is answered later, so the GPSTracker below sees only the permission already
        // held; without it the position reads 0, 0.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
        }
        // The position is taken once here and reused for every screen opened later; it does not
        // follow the device.
        GPSTracker gps = new GPSTracker(this, this);
        mLatitude = gps.getLatitude();
        mLongitude = gps.getLongitude();

        mSearchBar = findViewById(R.id.searchBar);
        // Only the keyboard's search action is handled; returning false leaves other actions to
        // their default handling.
        mSearchBar.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                return false;
            }
            Bundle args = location(mLatitude, mLongitude);
            args.putInt("menu_index", 98);
            args.putString("query_string", view.getText().toString());
            // The bar is hidden before the result list is stacked over the map.
            hideGooglePlacesSearchBar();
            show(new VideoListFragment(), args, "VIDEOLIST");
            return true;
        });

        // After recreation the FragmentManager has already restored the map under MAP, so adding a
        // new one would stack a second map.
        mGoogleMapFragment = (GoogleMapFragment) getFragmentManager().findFragmentByTag(MAP);
        if (mGoogleMapFragment == null) {
            mGoogleMapFragment = GoogleMapFragment.newInstance();
            mGoogleMapFragment.setArguments(location(mLatitude, mLongitude));
            // The map is added without the back stack, so backToMap and the back button never
            // remove it.
            getFragmentManager().beginTransaction().add(R.id.fragmentHolder, mGoogleMapFragment, MAP).commit();
        }
    }

    @Override
    protected void onDestroy() {
        CacheManager.deleteCache(this);
        super.onDestroy();
    }

    /**
     * Every screen opened here gets its position in a fresh Bundle under the keys Latitude and
     * Longitude.
     */
    private static Bundle location(double latitude, double longitude) {
        Bundle args = new Bundle();
        args.putDouble("Latitude", latitude);
        args.putDouble("Longitude", longitude);
        return args;
    }

    /** Adds a screen over the current one, with the back stack. */
    private void show(Fragment fragment, Bundle args, String tag) {
        fragment.setArguments(args);
        // The screen is added, not replaced, so the map and any screens below it stay alive
        // underneath.
        getFragmentManager().beginTransaction()
                .add(R.id.fragmentHolder, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    /** Queued, so the screen that asked for it can still finish its callback (a notice, say). */
    private void backToMap() {
        // Popping with a null name and INCLUSIVE empties the whole back stack, leaving only the
        // map.
        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Builds the list at the device position; the caller picks the menu index.
     */
    private void showVideoList(int menuIndex) {
        Bundle args = location(mLatitude, mLongitude);
        args.putInt("menu_index", menuIndex);
        show(new VideoListFragment(), args, "VIDEOLIST");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A new DatabaseHelper is opened for each menu choice, though only the Amazing case uses
        // it.
        DatabaseHelper db = new DatabaseHelper(this);
        switch (item.getItemId()) {
            case R.id.menu_nearby:
                showVideoList(0);
                return true;
            case R.id.menu_watched:
                showVideoList(3);
                return true;
            case R.id.menu_amazing:
                // The table is emptied first, so only this pick's numbers are in it.
                db.clearAmazingTable();
                int count = db.getAmazingCount();
                Random random = new Random();
                // Each draw is in 1..count: with count 5, nextInt(5)+1 gives 1 to 5. With count 0
                // the loop never runs, which avoids nextInt(0) throwing IllegalArgumentException.
                for (int i = 0; i < AMAZING_PICKS && count > 0; i++) {
                    db.AddRandomNumberToAmazingTable(random.nextInt(count) + 1);
                }
                showVideoList(4);
                return true;
            case R.id.menu_search:
                showGooglePlacesSearchBar();
                return true;
            case R.id.menu_categories:
                showCategories();
                return true;
            case R.id.menu_events:
                show(new EventSearchFragment(), location(mLatitude, mLongitude), "EVENTSEARCH");
                return true;
            case R.id.menu_tours:
                show(new TourSearchFragment(), location(mLatitude, mLongitude), TOUR_SEARCH);
                return true;
            case R.id.menu_weather:
                // The map is uncovered first; the WeatherManager is made once and reused on later
                // choices.
                backToMap();
                if (mWeatherManager == null) {
                    mWeatherManager = new WeatherManager(this);
                }
                mWeatherManager.getMapArea();
                mWeatherManager.setUpMap();
                return true;
            case R.id.menu_settings:
                show(new SettingsFragment(), new Bundle(), "SETTINGS");
                return true;
            case R.id.menu_about:
                show(new AboutFragment(), new Bundle(), "ABOUT");
                return true;
            default:
                // Items not handled here go to the framework.
                return super.onOptionsItemSelected(item);
        }
    }

    /** The categories with their selection; the map's video markers follow the change. */
    private void showCategories() {
        final DatabaseHelper db = new DatabaseHelper(this);
        // The dialog reads each item's tick from C_SELECTED and its label from C_DESCRIPTION on
        // this same cursor.
        final Cursor categories = db.getCategories();
        new AlertDialog.Builder(this)
                .setTitle("Categories")
                .setMultiChoiceItems(categories, "C_SELECTED", "C_DESCRIPTION", (dialog, which, isChecked) -> {
                    // The cursor's position is wherever it was last left, so it is moved to the
                    // ticked row before C_ID is read.
                    categories.moveToPosition(which);
                    // Each tick is written to the database at once, not when the dialog closes.
                    db.updateCategory(categories.getInt(categories.getColumnIndex("C_ID")), isChecked);
                })
                .setPositiveButton("All on", (dialog, which) -> db.setAllCategoriesOn())
                .setNegativeButton("All off", (dialog, which) -> db.setAllCategoriesOff())
                .setNeutralButton("Done", null)
                .setOnDismissListener(dialog -> {
                    // Dismiss fires after any button or a back press, so the map is rebuilt on
                    // every close, even when nothing changed.
                    setReloadMap(true);
                    mGoogleMapFragment.setUpMap();
                })
                .show();
    }

    /**
     * Static and public, so the framework can recreate it without an outer activity instance.
     */
    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Opaque white, because the screen is added over the map rather than replacing it.
            view.setBackgroundColor(0xFFFFFFFF);
        }
    }

    /**
     * Gives null when the tour search screen is not in the FragmentManager; each callback below
     * then drops its call.
     */
    private TourSearchFragment tourSearch() {
        return (TourSearchFragment) getFragmentManager().findFragmentByTag(TOUR_SEARCH);
    }

    @Override
    public void showTourSearchProgressBar() {
        if (tourSearch() != null) {
            tourSearch().showTourSearchProgressBar();
        }
    }

    @Override
    public void hideTourSearchProgressBar() {
        if (tourSearch() != null) {
            tourSearch().hideTourSearchProgressBar();
        }
    }

    @Override
    public void getMoreTours(Integer pageToken) {
        if (tourSearch() != null) {
            tourSearch().getMoreTours(pageToken);
        }
    }

    @Override
    public void getMoreAttractions(Integer pageToken) {
        if (tourSearch() != null) {
            tourSearch().getMoreAttractions(pageToken);
        }
    }

    @Override
    public void sendErrorMessage(String string) {
        if (tourSearch() != null) {
            tourSearch().showErrorMessage(string);
        }
    }

    @Override
    public void showGooglePlacesSearchBar() {
        // Focus is requested so the user can type straight away.
        mSearchBar.setVisibility(View.VISIBLE);
        mSearchBar.requestFocus();
    }

    @Override
    public void hideGooglePlacesSearchBar() {
        mSearchBar.setVisibility(View.GONE);
    }

    @Override
    public void ShowTours(Integer channelId, Integer moreTours) {
        // The stacked screens are cleared first, then the camera moves to the saved centre and the
        // grid opens over the map at that centre.
        backToMap();
        mGoogleMapFragment.UpdateCameraPosition(mSavedLatitude, mSavedLongitude, moreTours);
        Bundle args = location(mSavedLatitude, mSavedLongitude);
        args.putInt("destId", channelId);
        show(new TourGridFragment(), args, "TOURGRID");
    }

    @Override
    public void ShowEvents(double searchCentreLatitude, double searchCentreLongitude, Integer radius) {
        backToMap();
        // Only the camera moves; no screen is stacked.
        mGoogleMapFragment.UpdateCameraPosition(searchCentreLatitude, searchCentreLongitude, radius);
    }

    @Override
    public void onMoreFromThisChannelButtonPressed(String channelTitleEncoded, double latitude, double longitude) {
        Bundle args = location(latitude, longitude);
        args.putInt("menu_index", 97);
        args.putString("youtube_channel", channelTitleEncoded);
        show(new VideoListFragment(), args, "VIDEOLIST");
    }

    /**
     * The boxed parameters are unboxed on assignment, so a null throws NullPointerException.
     */
    @Override
    public void saveLatituteLongitude(Double mLatitude, Double mLongitude) {
        // These parameters shadow the fields of the same names; only the saved pair is set here.
        mSavedLatitude = mLatitude;
        mSavedLongitude = mLongitude;
    }

    @Override
    public void onShowMapButtonPressed(double mLatitude, double mLongitude, String videoID, String locationID) {
        backToMap();
        // The marker is added after the stacked screens are cleared, so the user sees it.
        mGoogleMapFragment.AddCustomMarker(mLatitude, mLongitude, videoID, locationID);
    }

    @Override
    public void showWeatherGraph(Integer locationID) {
        Cursor station = new DatabaseHelper(this).getWeatherStation(locationID);
        // When there is no station row, nothing is shown.
        if (!station.moveToFirst()) {
            return;
        }
        // Inflated with no parent, because it becomes the dialog's content.
        View view = getLayoutInflater().inflate(R.layout.fragment_weather_details, null);
        ((TextView) view.findViewById(R.id.txtStationName)).setText(station.getString(station.getColumnIndex("StationName")));
        String[] months = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
        // A fixed-width table: a month with min 2.5, max 8.1 and rain 55.0 prints as "Jan   2.5
        // 8.1   55.0".
        StringBuilder figures = new StringBuilder("      min   max   rain\n");
        for (int m = 1; m <= 12; m++) {
            // %02d makes the column names MNT01 to MNT12, and the same for MXT and PCP.
            String month = String.format("%02d", m);
            figures.append(String.format("%s %5.1f %5.1f %6.1f\n", months[m - 1],
                    station.getDouble(station.getColumnIndex("MNT" + month)),
                    station.getDouble(station.getColumnIndex("MXT" + month)),
                    station.getDouble(station.getColumnIndex("PCP" + month))));
        }
        ((TextView) view.findViewById(R.id.txtWeatherFigures)).setText(figures.toString());
        new AlertDialog.Builder(this).setView(view).setPositiveButton("Okay", null).show();
    }

    @Override
    public boolean isReloadMap() {
        // showCategories sets this to true; nothing in this class sets it back to false.
        return mReloadMap;
    }

    @Override
    public void setReloadMap(boolean value) {
        mReloadMap = value;
    }

    @Override
    public void incrementNumberOfCompletedApisByOne() {
        mCompletedApis++;
    }

    @Override
    public void incrementNumberOfRequestedApisByOne() {
        mRequestedApis++;
    }

    @Override
    public void setNumberOfRequestedAndCompletedApisToZero() {
        mRequestedApis = 0;
        mCompletedApis = 0;
    }

    @Override
    public Integer getNumberOfApiRequests() {
        return mRequestedApis;
    }

    @Override
    public Integer getNumberOfCompletedApis() {
        return mCompletedApis;
    }

    @Override
    public void showAttractionInfoWindowAgain(Integer position, Integer channelId) {
        // Passes the request straight to the map fragment.
        mGoogleMapFragment.loadAttractionImage(position, channelId);
    }
}
