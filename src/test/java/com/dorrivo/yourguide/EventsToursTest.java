/*
 * Drives the event and tour search screens end to end under Robolectric. Each test taps a menu
 * item, fills or reads the search fields and presses the search button, then checks markers on the
 * static GoogleMapFragment.googleMap, rows written through DatabaseHelper, grid rows and error
 * texts. Before every test the device position is set, StandInServer is started with its default
 * data and MainActivity is started; the server is stopped after every test. Tests that need other
 * rows restart the server through serveWith, and tests that need requests to fail stop it. The
 * helpers find fragments by their tags, so they depend on those tags staying the same.
 */
package com.dorrivo.yourguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

import server.StandInServer;

/** Event and tour searches against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class EventsToursTest {
    /**
     * Set again before every test; tourSearchNearACountryOnlySearchesThePlaceShown replaces it
     * with an activity started after the device has moved.
     */
    private MainActivity activity;

    /**
     * The order matters: the device position is set before the activity starts, and the server
     * runs before any search can send a request.
     */
    @Before
    public void serve() throws Exception {
        App.deviceAt(App.LAT, App.LNG, true);
        StandInServer.start(StandInServer.DEFAULT_DATA);
        activity = App.start().get();
    }

    @After
    public void stop() {
        // Runs after every test, including the tests that stopped the server partway through.
        StandInServer.stop();
    }

    /** Serves the sample data with one of its lists replaced. */
    private static void serveWith(String list, JSONArray rows) throws Exception {
        // Parses the default data file as one JSON object so that a single top-level list can be
        // swapped out; put replaces whatever was stored under that key and leaves the other lists
        // as they are.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(StandInServer.DEFAULT_DATA.toPath()), "UTF-8"));
        // createTempFile gives a new, unused name on every call, so two calls never write to the
        // same data file.
        File file = File.createTempFile("standin", ".json");
        Files.write(file.toPath(), data.put(list, rows).toString().getBytes("UTF-8"));
        StandInServer.start(file);
    }

    private View screen(int menuItem, String tag) {
        // Runs the main looper for 100 ms after the menu pick so the fragment transaction is
        // committed and its view is built before the lookup; if the tag differs, findFragmentByTag
        // returns null and getView throws.
        shadowOf(activity).clickMenuItem(menuItem);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity.getFragmentManager().findFragmentByTag(tag).getView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Formats a day offset from today in the default date style, which is the form the date picker
     * writes into the fields (checked in datePickersKeepTheirLimitsAndTheDatesAreKept); for
     * example, day(3) on a Monday gives Thursday's date.
     */
    private static String day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, fromToday);
        return DateFormat.getDateInstance().format(c.getTime());
    }

    private View searchEvents(int fromDay, int toDay) throws Exception {
        // Types both dates straight into the fields without using the pickers, then presses
        // search.
        View search = screen(R.id.menu_events, "EVENTSEARCH");
        ((TextView) search.findViewById(R.id.FromDate)).setText(day(fromDay));
        ((TextView) search.findViewById(R.id.ToDate)).setText(day(toDay));
        search.findViewById(R.id.btnShowEvents).performClick();
        // A search ends either with event markers on the map or with an error text, so the wait
        // accepts either outcome and the caller checks which one happened.
        App.waitUntil(() -> !App.markers(activity, R.drawable.event_icon_15).isEmpty()
                || !text(search, R.id.errorText).isEmpty());
        return search;
    }

    /**
     * Checks how a grid row opens its page: the first tap shows an AlertDialog whose positive
     * button starts the page, and a second tap starts the same page without any dialog button
     * being pressed.
     */
    private void tapFirstTimeThenAgain(GridView grid, String url) {
        View row = grid.getAdapter().getView(0, null, grid);
        grid.performItemClick(row, 0, 0);
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        info.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        App.idle();
        // getNextStartedActivity removes each started intent from the queue, so the second
        // assertion can only pass if the second tap starts the page again.
        assertEquals(url, shadowOf(activity).getNextStartedActivity().getDataString());
        grid.performItemClick(row, 0, 0);
        assertEquals(url, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void eventSearchSavesMarksAndListsTheEventsNearAPoint() throws Exception {
        searchEvents(0, 6);
        // The five events must be both marked and stored for the device point; after the search
        // the back stack is empty and the camera is at zoom 9.
        assertEquals(5, App.markers(activity, R.drawable.event_icon_15).size());
        assertEquals(5, new DatabaseHelper(activity).getEventsbyGPSLocation(App.LAT, App.LNG).getCount());
        assertEquals(0, activity.getFragmentManager().getBackStackEntryCount());
        assertEquals(9f, GoogleMapFragment.googleMap.getCameraPosition().zoom, 0);

        // Tapping the marker opens its info window, and tapping that window opens the EVENTGRID
        // list built from the same search.
        App.marker(activity, "Swan Lake").performClick();
        View window = App.mapView(activity).getInfoWindow();
        assertEquals("Arts & Theatre", text(window, R.id.txtEventDescription));
        window.performClick();
        App.idle();
        GridView grid = activity.getFragmentManager().findFragmentByTag("EVENTGRID").getView().findViewById(R.id.grid_view);
        assertEquals(5, grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("Swan Lake", text(first, R.id.event_Title));
        assertEquals("Royal Opera House", text(first, R.id.event_Venue));
        assertEquals("£32.50", text(first, R.id.event_Price));
        // The row is expected two days ahead (2 * 86400000 ms is 172,800,000 ms), shown as
        // weekday, day and short month, followed by the 12-hour time.
        assertEquals(new SimpleDateFormat("EEE d MMM").format(new Date(System.currentTimeMillis() + 2 * 86400000L)) + " 7:00 PM",
                text(first, R.id.event_Date));
        tapFirstTimeThenAgain(grid, "https://www.ticketmaster.co.uk/event/TM-1002");
        // Scans every row instead of relying on a fixed index; the check is that a time in the
        // noon hour is shown as 12:30 PM.
        boolean noon = false;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View row = grid.getAdapter().getView(i, null, grid);
            noon |= text(row, R.id.event_Title).equals("Jazz by the River") && text(row, R.id.event_Date).endsWith(" 12:30 PM");
        }
        assertTrue(noon);
    }

    @Test
    public void eventSearchDateErrorsNoEventsAndNoServer() throws Exception {
        // A From date two days in the past gives the first range error, From after To gives the
        // second, and a window twenty to thirty days out gives the no-data text.
        assertEquals(activity.getString(R.string.Date_Range_Error1), text(searchEvents(-2, 3), R.id.errorText));
        // Each pop removes the search screen that showed the error, so screen() can add it again
        // for the next case.
        activity.getFragmentManager().popBackStackImmediate();
        assertEquals(activity.getString(R.string.Date_Range_Error2), text(searchEvents(5, 3), R.id.errorText));
        activity.getFragmentManager().popBackStackImmediate();
        assertEquals(activity.getString(R.string.Volley_No_Event_Data), text(searchEvents(20, 30), R.id.errorText));
        activity.getFragmentManager().popBackStackImmediate();
        View search = screen(R.id.menu_events, "EVENTSEARCH");
        ((TextView) search.findViewById(R.id.FromDate)).setText("17/12/2026");
        // No wait follows this click, so the hand-typed From text is expected to be rejected
        // during the click itself.
        search.findViewById(R.id.btnShowEvents).performClick();
        assertEquals(activity.getString(R.string.Somethings_Gone_Wrong), text(search, R.id.errorText));
        activity.getFragmentManager().popBackStackImmediate();
        // With the server down, the same valid range that found events in the first test now gives
        // the no-connection text.
        StandInServer.stop();
        assertEquals(activity.getString(R.string.Volley_No_Connection), text(searchEvents(0, 6), R.id.errorText));

        // The failed search stays on screen, so its links can be checked: coverage opens
        // ShowImageActivity and the ticket logo opens the ticket site.
        search = activity.getFragmentManager().findFragmentByTag("EVENTSEARCH").getView();
        search.findViewById(R.id.txtCoverage).performClick();
        assertEquals(ShowImageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        search.findViewById(R.id.img_ticketmaster).performClick();
        assertEquals("https://www.ticketmaster.com", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void datePickersKeepTheirLimitsAndTheDatesAreKept() throws Exception {
        View search = screen(R.id.menu_events, "EVENTSEARCH");
        search.findViewById(R.id.FromDate).performClick();
        App.idle();
        DatePickerDialog from = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The From picker may not go earlier than now; the one-minute tolerance of 60,000 ms
        // covers the time between building the picker and this check.
        assertTrue(Math.abs(from.getDatePicker().getMinDate() - System.currentTimeMillis()) < 60000);
        Calendar inThreeDays = Calendar.getInstance();
        inThreeDays.add(Calendar.DATE, 3);
        // Moves the picker three days ahead and confirms, which must write day(3) into the From
        // field.
        from.updateDate(inThreeDays.get(Calendar.YEAR), inThreeDays.get(Calendar.MONTH), inThreeDays.get(Calendar.DAY_OF_MONTH));
        from.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        App.idle();
        assertEquals(day(3), text(search, R.id.FromDate));

        search.findViewById(R.id.ToDate).performClick();
        App.idle();
        DatePickerDialog to = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The To picker's minimum is the chosen From day parsed back to the start of that day, so
        // To cannot be set before From.
        assertEquals(DateFormat.getDateInstance().parse(day(3)).getTime(), to.getDatePicker().getMinDate());
        // Dismissed without a choice; the To text is then typed by hand.
        to.dismiss();

        ((TextView) search.findViewById(R.id.ToDate)).setText(day(4));
        search.findViewById(R.id.btnShowEvents).performClick();
        // After a search and a pop, a new search screen must show both dates again, so the dates
        // outlive the fragment that held them.
        activity.getFragmentManager().popBackStackImmediate();
        View again = screen(R.id.menu_events, "EVENTSEARCH");
        assertEquals(day(3), text(again, R.id.FromDate));
        assertEquals(day(4), text(again, R.id.ToDate));
    }

    @Test
    public void moreThan200EventsShowsTheNotice() throws Exception {
        // Builds 201 events, one more than the marker limit, all on the same day inside the search
        // window; latitudes rise by 0.0005 from 51.45 to 51.55, so every point is different.
        JSONArray events = new JSONArray();
        for (int i = 0; i < 201; i++) {
            events.put(new JSONObject().put("id", "MANY-" + i).put("name", "Gig " + i).put("url", "https://tickets.example/" + i)
                    .put("daysFromToday", 1).put("localTime", "20:00:00").put("segment", "Music").put("genre", "Pop")
                    .put("currency", "GBP").put("min", 10).put("venue", "Hall").put("address", "Street")
                    .put("latitude", 51.45 + i / 2000.0).put("longitude", -0.12));
        }
        serveWith("events", events);
        searchEvents(0, 6);
        // Only 200 of the events get markers, and a toast reports that more were found.
        assertEquals(200, App.markers(activity, R.drawable.event_icon_15).size());
        assertEquals("More than 200 events where found within 50 miles.", ShadowToast.getTextOfLatestToast());
    }

    private View searchTours() throws Exception {
        View search = screen(R.id.menu_tours, "TOURSEARCH");
        search.findViewById(R.id.btnShowTours).performClick();
        // A tour search ends either when the TOURGRID fragment appears or when an error text is
        // shown.
        App.waitUntil(() -> activity.getFragmentManager().findFragmentByTag("TOURGRID") != null
                || !text(search, R.id.errorText).isEmpty());
        return search;
    }

    private GridView tourGrid() {
        // Throws if TOURGRID has not been shown yet.
        return activity.getFragmentManager().findFragmentByTag("TOURGRID").getView().findViewById(R.id.grid_view);
    }

    @Test
    public void tourSearchPresetsTheNearestPlaceAndShowsItsTours() throws Exception {
        DatabaseHelper db = new DatabaseHelper(activity);
        // Stamps the destination refresh control with the value a refresh writes (see
        // tourSearchAsksForPassTwoAndRefreshesOldDestinations), so this test starts with
        // destinations that count as up to date.
        db.updateSystemControl("REFRESH_DESTINATIONS", TourSearchFragment.getCalculatedDate(null, "yyyy-MM-dd", 0), "");
        View search = screen(R.id.menu_tours, "TOURSEARCH");
        // The nearest country and city to the device point are preselected in the spinners.
        assertEquals("United Kingdom", ((Spinner) search.findViewById(R.id.spinDestination)).getSelectedItem());
        assertEquals("London", ((Spinner) search.findViewById(R.id.spinCityRegion)).getSelectedItem());
        activity.getFragmentManager().popBackStackImmediate();

        // The search stores five attractions for destination 101, marks all five, and centres the
        // camera at zoom 10 on latitude 51.4967.
        searchTours();
        assertEquals(5, db.getAttractionsbyDestID(101).getCount());
        assertEquals(5, App.markers(activity, R.drawable.attraction_icon_15).size());
        assertEquals(10f, GoogleMapFragment.googleMap.getCameraPosition().zoom, 0);
        assertEquals(51.4967, GoogleMapFragment.googleMap.getCameraPosition().target.latitude, 1e-6);
        GridView grid = tourGrid();
        assertEquals(4, grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("Tower of London and Crown Jewels Tour", text(first, R.id.tour_Title));
        assertEquals("4.8", text(first, R.id.tour_Rating));
        assertEquals("$45.00", text(first, R.id.tour_Price));
        tapFirstTimeThenAgain(grid, "https://www.viator.com/tours/LDN-101");

        // Stored tours come without asking the server.
        StandInServer.stop();
        activity.getFragmentManager().popBackStackImmediate();
        searchTours();
        assertEquals(4, tourGrid().getAdapter().getCount());
    }

    @Test
    public void tourSearchAsksForPassTwoAndRefreshesOldDestinations() throws Exception {
        JSONArray attractions = new JSONArray();
        // Builds 150 attractions for destination 101 with falling ratings, from 5.0 down to 3.51,
        // and points that step 0.001 in both directions, so each row is distinct.
        for (int i = 0; i < 150; i++) {
            attractions.put(new JSONObject().put("destId", 101).put("seoId", 7000 + i).put("title", "Sight " + i)
                    .put("attractionCity", "London").put("attractionStreetAddress", "Street " + i).put("rating", 5 - i / 100.0)
                    .put("attractionLatitude", 51.45 + i / 1000.0).put("attractionLongitude", -0.2 + i / 1000.0)
                    .put("webURL", "https://www.viator.com/attractions/" + i).put("thumbnailURL", "/img/viator/a" + i + ".jpg"));
        }
        serveWith("attractions", attractions);
        DatabaseHelper db = new DatabaseHelper(activity);
        // An old control date marks the destinations as due for a refresh, and deleting
        // destination 30 leaves one row for the refresh to restore; the default count is 3 (see
        // tourAnswersWithoutACountOrRowsShowAnErrorAndKeepTheDestinations), so a count of 3
        // afterwards shows the restore happened.
        db.updateSystemControl("REFRESH_DESTINATIONS", "2000-01-01", "");
        db.getWritableDatabase().delete("yg_destinations", "D_DESTID = ?", new String[]{"30"});

        searchTours();
        // A second wait insists on the grid itself, because searchTours also returns as soon as an
        // error text appears.
        App.waitUntil(() -> activity.getFragmentManager().findFragmentByTag("TOURGRID") != null);
        assertEquals(150, db.getAttractionsbyDestID(101).getCount());
        assertEquals(3, db.getDestinations().getCount());
        // After the refresh, the control holds the same value that the presetting test writes.
        assertEquals(TourSearchFragment.getCalculatedDate(null, "yyyy-MM-dd", 0), db.getSystemControl("REFRESH_DESTINATIONS"));
    }

    @Test
    public void tourSearchShowsAnErrorWhenTheServerDoesNotAnswer() throws Exception {
        StandInServer.stop();
        // With no server, the search must show the no-connection text and hide the progress
        // spinner instead of leaving it running.
        View search = searchTours();
        assertEquals(activity.getString(R.string.Volley_No_Connection), text(search, R.id.errorText));
        assertEquals(View.GONE, search.findViewById(R.id.progressBar_cyclic).getVisibility());
        // The tour site logo stays usable after the failure.
        search.findViewById(R.id.img_viator).performClick();
        assertEquals("https://www.viator.com", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void tourSearchNearACountryOnlySearchesThePlaceShown() throws Exception {
        // Moves the device and starts a new activity, so the nearest place is worked out from the
        // new point.
        App.deviceAt(39.0, -98.0, true);
        activity = App.start().get();
        View search = screen(R.id.menu_tours, "TOURSEARCH");
        assertEquals("United States", ((Spinner) search.findViewById(R.id.spinDestination)).getSelectedItem());
        assertEquals("New York City", ((Spinner) search.findViewById(R.id.spinCityRegion)).getSelectedItem());
        search.findViewById(R.id.btnShowTours).performClick();
        App.waitUntil(() -> activity.getFragmentManager().findFragmentByTag("TOURGRID") != null);
        // The grid's destId argument must be 301, the id the test links to the city shown and not
        // to the country.
        assertEquals(301, activity.getFragmentManager().findFragmentByTag("TOURGRID").getArguments().getInt("destId"));
    }

    @Test
    public void tourAnswersWithoutACountOrRowsShowAnErrorAndKeepTheDestinations() throws Exception {
        View search = screen(R.id.menu_tours, "TOURSEARCH");
        // Gets the live search fragment so that replies can be handed to it as the listener.
        TourSearchFragment fragment = (TourSearchFragment) activity.getFragmentManager().findFragmentByTag("TOURSEARCH");
        // The keys are unquoted, which org.json accepts; for each request type, one reply lacks
        // totalCount and another has a count but no rows.
        String[][] answers = {{"AttractionPass1", "{success:true}"}, {"AttractionPass1", "{success:true,totalCount:5}"},
                {"ToursPass1", "{success:true}"}, {"ToursPass1", "{success:true,totalCount:5}"}, {"Destinations", "{success:true}"}};
        for (String[] answer : answers) {
            ((TextView) search.findViewById(R.id.errorText)).setText("");
            // onResponse is called directly with the parsed reply, so the reply reaches the
            // fragment without a network answer.
            new VolleyCustomRequest(activity, 0, "http://127.0.0.1:1/", new JSONObject(), answer[0], fragment, 101)
                    .onResponse(new JSONObject(answer[1]));
            // The request type is passed as the assertion message, so a failure names the case
            // that failed.
            assertEquals(answer[0], activity.getString(R.string.Somethings_Gone_Wrong), text(search, R.id.errorText));
        }
        // A bad Destinations reply must not empty the stored destinations.
        assertEquals(3, new DatabaseHelper(activity).getDestinations().getCount());
    }

    @Test
    public void tourScreensMadeByNewInstanceUseTheirDestinationAndTheLastPlace() throws Exception {
        // A stored tour for destination 101 with a far-future expiry; the grid built by
        // newInstance(101) must show just this one row.
        new DatabaseHelper(activity).addTours(101, "LDN-9", "London walk", "", "$5", "USD", 4.0, "London", "", "", "2099-01-01");
        // Opening and closing the search screen records London as the last place, which the screen
        // built by newInstance(0) must then preselect.
        screen(R.id.menu_tours, "TOURSEARCH");
        activity.getFragmentManager().popBackStackImmediate();
        App.show(activity, TourSearchFragment.newInstance(0), "TOURSEARCH");
        View search = activity.getFragmentManager().findFragmentByTag("TOURSEARCH").getView();
        assertEquals("London", ((Spinner) search.findViewById(R.id.spinCityRegion)).getSelectedItem());
        App.show(activity, TourGridFragment.newInstance(101), "TOURGRID");
        assertEquals(1, tourGrid().getAdapter().getCount());
    }
}
