/*
 * Lets the user pick a from/to date range, asks Ticketmaster through Volley for events within 50
 * miles of the current coordinates, stores each usable event in the local event table and puts a
 * marker for it on the map held by GoogleMapFragment. onCreate reads the coordinates and starts a
 * private request queue. onCreateView wires the date fields, which open DatePickerFragment, and
 * the search button, which validates the range, builds the date bounds, removes old markers and
 * calls getTicketmasterEvents. The response listener parses the events, writes them through
 * DatabaseHelper and tells the host activity through ActivityComs. Dates, coordinates, the two
 * date views and the marker map are static, so the nested picker dialog can reach them.
 */
package com.dorrivo.yourguide;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//-------------------------------------------------------------------
// TTL: 	Your Guide Android Fragment Class
// Desc: 	This class lets the user pick a date range and
//          retrieves the events around the current location
//          from Ticketmaster, saving them to the DB and
//          showing them as map markers.
//-------------------------------------------------------------------
public class EventSearchFragment extends Fragment {

    /**
     * Set as the tag of each events request, so onPause can cancel all of this fragment's pending
     * requests with one cancelAll(TAG) call.
     */
    private static final String TAG = "EventSearchFragment";

    private MyPreferences myPreferences;
    private FragmentManager mFragmentManager;
    private Marker eventMarker;
    /**
     * Total match count reported in the response's page object; it can be larger than the number
     * of events returned, because the request asks for at most 200.
     */
    private Integer mEventCount;
    /**
     * Set true once a response has been parsed and the host notified, and false on any Volley
     * error.
     */
    private Boolean mSuccess;
    private Cursor mCursor;

    /**
     * Static fields are shared by every instance and by the static DatePickerFragment, which has
     * no reference to the enclosing fragment; the view fields are reassigned on each onCreateView,
     * so they point at the most recently inflated layout.
     */
    static Context mContext;
    static DateFormat dateFormat;
    static TextView fromDate;
    static TextView toDate;
    static Date currentDate;
    static Date fDate;
    static Date tDate;
    /**
     * Holds "FROM" or "TO". A date field's click listener sets it before the picker opens, and the
     * picker reads it to choose its minimum date and the field to update.
     */
    static String dateSelected;
    /**
     * Date bounds sent to the service as year-month-day plus a T00:00:00Z or T23:59:59Z suffix;
     * only the search button sets them, and only after the range passes validation.
     */
    static String strFromDate;
    static String strToDate;
    static double mCurrentLatitude;
    static double mCurrentLongitude;
    /**
     * Zoom level passed to the host with the search coordinates; getTicketmasterEvents sets it to
     * 9 before each request.
     */
    static Integer mZoomLevel;
    /**
     * Markers from the last search, keyed by each event's index in the response array, so the
     * indices of skipped events are absent. Null until the first search, then replaced with a new
     * map each time the old markers are removed.
     */
    static HashMap<Integer, Marker> hashMapMarker;

    private ActivityComs mActivityComs;
    private RequestQueue mRequestQueue;

    public EventSearchFragment() {
    }

    /**
     * Stores the static coordinates, as they stand when this is called, under "Latitude" and
     * "Longitude", which onCreate reads back.
     */
    public static EventSearchFragment newInstance(int param) {

        EventSearchFragment fragment = new EventSearchFragment();

        Bundle arguments = new Bundle();
        arguments.putDouble("Latitude", mCurrentLatitude);
        arguments.putDouble("Longitude", mCurrentLongitude);

        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Needs a host activity that implements ActivityComs, because the cast throws otherwise, and
     * needs the coordinate arguments that newInstance supplies. The request queue built here
     * serves every search until onDestroy stops it.
     */
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mContext = getActivity();
        mActivityComs = (ActivityComs) mContext;

        mCurrentLatitude = getArguments().getDouble("Latitude");
        mCurrentLongitude = getArguments().getDouble("Longitude");

        mFragmentManager = getFragmentManager();

        // Initialize Volley request queue and start it
        Cache cache = new DiskBasedCache(mContext.getCacheDir(), (1024 * 1024));
        // A queue built by hand needs an explicit start() before its cache and network dispatchers
        // take requests; the disk cache above is capped at 1024*1024 bytes (1 MB) in the app's
        // cache directory.
        Network network = new BasicNetwork(new HurlStack());
        mRequestQueue = new RequestQueue(cache, network);
        mRequestQueue.start();

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // Log the content view with Answers.
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName("Event Search")
                .putContentType("View")
                .putContentId("EventSearchFragment")
                .putCustomAttribute("Event Search", 1));

        myPreferences = MyPreferences.getInstance(EventSearchFragment.mContext);

        View root;

        // One shared default-locale medium date format both displays the dates and parses them
        // back, so display and parsing must keep using the same style.
        dateFormat = DateFormat.getDateInstance();

        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_event_search, container, false);

        fromDate = root.findViewById(R.id.FromDate);
        // Today's date is only a placeholder; the saved preference values restored below overwrite
        // it.
        fromDate.setText(DateFormat.getDateInstance().format(new Date()));
        fromDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dateSelected = "FROM";
                showDatePickerDialog(v);
            }
        });

        toDate = root.findViewById(R.id.ToDate);
        toDate.setText(DateFormat.getDateInstance().format(new Date()));
        toDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dateSelected = "TO";
                showDatePickerDialog(v);
            }
        });

        // Restores the range saved by the last search. An exception from the preference lookup is
        // swallowed and leaves today's dates in place.
        try {
            fromDate.setText(myPreferences.getStringData("eventFromDate"));
            toDate.setText(myPreferences.getStringData("eventToDate"));
        } catch (Exception e) {
        }

        // When both restored values are empty, the range defaults to tomorrow through the day
        // after; opening on a Monday gives Tuesday to Wednesday.
        if (fromDate.getText().equals("") && toDate.getText().equals("")) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, 1);
            fromDate.setText(DateFormat.getDateInstance().format(c.getTime()));
            c.add(Calendar.DATE, 1);
            toDate.setText(DateFormat.getDateInstance().format(c.getTime()));
        }

        // Initialize the text view that holds any error messages
        final TextView mErrorMsg = root.findViewById(R.id.errorText);

        // Initialise coverage text that gets clicked and starts the coverage image activity
        TextView txtCoverage = root.findViewById(R.id.txtCoverage);
        // Html.fromHtml turns the <u> tag into an underline span, so the clickable part looks like
        // a link.
        txtCoverage.setText(Html.fromHtml("Not all countries are supported using service. See <u>event coverage here</u>"));
        txtCoverage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opens ShowImageActivity and passes the coverage image's drawable resource id as
                // the "DrawableId" extra.
                final Intent intent = new Intent(getActivity(), ShowImageActivity.class);
                intent.putExtra("DrawableId", R.drawable.ticketmaster);
                startActivity(intent);

            }
        });

        final ProgressBar mProgressBar = root.findViewById(R.id.progressBar_cyclic);
        final TextView mProgressBarText = root.findViewById(R.id.progressBar_text);

        // Create and initialize the button that recalls the events around the current
        // location with a new Volley request.
        Button btnShowEvents = root.findViewById(R.id.btnShowEvents);
        btnShowEvents.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The raw field text is saved before validation, so a rejected range is also
                // restored next time.
                myPreferences.saveStringData("eventFromDate", String.valueOf(fromDate.getText()));
                myPreferences.saveStringData("eventToDate", String.valueOf(toDate.getText()));

                try {
                    // Parsing uses the same format that produced the text. A parse failure shows
                    // the generic error and returns before any request is sent.
                    fDate = dateFormat.parse(String.valueOf(fromDate.getText()));
                } catch (ParseException e) {
                    e.printStackTrace();
                    mErrorMsg.setText(R.string.Somethings_Gone_Wrong);
                    return;
                }

                try {
                    tDate = dateFormat.parse(String.valueOf(toDate.getText()));
                } catch (ParseException e) {
                    e.printStackTrace();
                    mErrorMsg.setText(R.string.Somethings_Gone_Wrong);
                    return;
                }

                // The lower bound is this moment minus one day, while fDate is midnight of the
                // chosen day. Today's date passes, because midnight today is later than this time
                // yesterday, but yesterday's midnight is earlier and gets Date_Range_Error1. A
                // from date after the to date gets Date_Range_Error2, and equal dates are allowed.
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DATE, -1);
                Date oldDate = c.getTime();
                if (fDate.before(oldDate)) {
                    mErrorMsg.setText(R.string.Date_Range_Error1);
                } else if (fDate.after(tDate)) {
                    mErrorMsg.setText(R.string.Date_Range_Error2);
                } else {

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(fDate);
                    // Calendar.MONTH is zero-based, hence the +1: month index 2 with day 5 becomes
                    // "-03-05". The from bound starts at midnight and the to bound ends at
                    // 23:59:59, so the whole last day is included. The Z suffix labels local
                    // calendar fields as UTC without converting them.
                    strFromDate = String.valueOf(calendar.get(Calendar.YEAR)) + "-" + String.format("%02d", (calendar.get(Calendar.MONTH) + 1)) + "-" + String.format("%02d", (calendar.get(Calendar.DAY_OF_MONTH))) + "T00:00:00Z";
                    calendar.setTime(tDate);
                    strToDate = String.valueOf(calendar.get(Calendar.YEAR)) + "-" + String.format("%02d", (calendar.get(Calendar.MONTH) + 1)) + "-" + String.format("%02d", (calendar.get(Calendar.DAY_OF_MONTH))) + "T23:59:59Z";

                    // Show the progress bar and its text.
                    mProgressBar.setVisibility(View.VISIBLE);
                    // Either the success or the error callback of the request hides the spinner
                    // again.
                    mProgressBarText.setVisibility(View.VISIBLE);

                    // Reset the error message view incase it had a previous value.
                    mErrorMsg.setText("");

                    // The previous search's markers are removed from the map before the map is
                    // replaced; otherwise they would stay visible with no reference left to remove
                    // them.
                    if (hashMapMarker != null && !hashMapMarker.isEmpty()) {
                        for (Integer key : hashMapMarker.keySet()) {
                            Marker marker = hashMapMarker.get(key);
                            marker.remove();
                        }
                    }

                    hashMapMarker = new HashMap<>();

                    // send our Volley events request to call ticketmaster API.
                    getTicketmasterEvents();
                }
            }
        });

        ImageView imgTicketmaster = root.findViewById(R.id.img_ticketmaster);
        imgTicketmaster.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens the URL held in the urlTicketMasterButton string resource in whichever app
                // handles ACTION_VIEW.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.urlTicketMasterButton)));
                startActivity(browserIntent);
            }
        });

        return root;

    }

    // Send request to Ticketmaster for event data based on current location.
    public boolean getTicketmasterEvents() {

        // Initialize our error message holder, cyclic progress bar and its text field
        final TextView mErrorMsg = getView().findViewById(R.id.errorText);
        // getView() needs the layout from onCreateView, so this method must run after it. The
        // callbacks later update the views captured here.
        final ProgressBar mProgressBar = getView().findViewById(R.id.progressBar_cyclic);
        final TextView mProgressBarText = getView().findViewById(R.id.progressBar_text);

        // Clear any previously saved events from the DB
        DatabaseHelper eventDB = new DatabaseHelper(getActivity().getApplicationContext());
        // The event table is emptied before the request is sent, so the previous results are gone
        // even if this request fails.
        eventDB.clearEventTable();

        // Initialize our Ticketmaster jsonObjectRequest and build the URL.
        JsonObjectRequest jsonObjectRequest;

        // Builds the query from the API key resource, the current lat,long, a 50-mile radius, the
        // date bounds and a page size of 200, so at most 200 events come back per search.
        // strFromDate and strToDate must already be set by the search button.
        String strURL = getString(R.string.ticketMasterURL) + "?apikey=" +
                getString(R.string.ticketMasterAPIKey) +
                "&latlong=" + Double.toString(mCurrentLatitude) + "," + Double.toString(mCurrentLongitude) +
                "&radius=50&unit=miles&startDateTime=" + strFromDate + "&endDateTime=" + strToDate +
                "&size=200";

        mZoomLevel = 9;

        // Volley delivers both listeners on the main thread, so they can touch views directly.
        // After onPause cancels the request by tag, neither listener runs.
        jsonObjectRequest = new JsonObjectRequest
                (Request.Method.GET,
                        strURL,
                        null,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {

                                // Create DB helper and bitmap for the event marker icon
                                DatabaseHelper eventDB = new DatabaseHelper(getActivity().getApplicationContext());
                                // One icon descriptor is built per response and reused for every
                                // marker.
                                BitmapDescriptor bmEventIcon =
                                        BitmapDescriptorFactory.fromResource(R.drawable.event_icon_15);

                                // Initialize our event arrays
                                JSONObject jsonObject = new JSONObject();
                                // These start empty: if a lookup below fails, the loop walks an
                                // empty array and adds nothing.
                                JSONObject jsEmbedded = new JSONObject();
                                JSONArray jsEvents = new JSONArray();
                                JSONArray jsImages = new JSONArray();
                                JSONObject jsPriceRanges = new JSONObject();
                                JSONObject jsClassifications = new JSONObject();

                                // Read the total number of events found
                                try {
                                    // totalElements is read as a string and parsed. A missing page
                                    // object shows the generic error and ends the callback before
                                    // the database or map is touched.
                                    JSONObject jsPage = response.getJSONObject("page");
                                    mEventCount = Integer.parseInt(jsPage.getString("totalElements"));
                                } catch (JSONException e) {
                                    mProgressBar.setVisibility(View.GONE);
                                    mProgressBarText.setVisibility(View.GONE);
                                    mErrorMsg.setText(R.string.Somethings_Gone_Wrong);
                                    return;
                                }

                                // Zero matches ends with the no-data message, and the host is not
                                // notified.
                                if (mEventCount == 0) {
                                    // We get the response and close the progress bar
                                    // Display the error message
                                    mProgressBar.setVisibility(View.GONE);
                                    mProgressBarText.setVisibility(View.GONE);
                                    mErrorMsg.setText(R.string.Volley_No_Event_Data);
                                } else {
                                    try {
                                        // Neither catch here returns, so processing goes on with
                                        // an empty events array and still ends by hiding the
                                        // spinner and notifying the host.
                                        jsEmbedded = response.getJSONObject("_embedded");
                                    } catch (JSONException e) {
                                        mProgressBar.setVisibility(View.GONE);
                                        mProgressBarText.setVisibility(View.GONE);
                                        mErrorMsg.setText(R.string.Somethings_Gone_Wrong);
                                    }

                                    try {
                                        jsEvents = jsEmbedded.getJSONArray("events");
                                    } catch (JSONException e) {
                                        mProgressBar.setVisibility(View.GONE);
                                        mProgressBarText.setVisibility(View.GONE);
                                        mErrorMsg.setText(R.string.Somethings_Gone_Wrong);
                                    }

                                    String eventId;
                                    String eventName = "";
                                    String eventURL = "";
                                    String eventImageURL = "";
                                    String eventDate = "";
                                    String eventInfo = "";
                                    String eventPrice = "";
                                    String eventLatitude = "";
                                    String eventLongitude = "";
                                    String eventType = "";
                                    String eventPlace = "";
                                    String eventAddress = "";
                                    String eventDescription = "";
                                    String eventEndDate = "";
                                    String eventNotes = "";

                                    // Write all event data to the DB and add a map marker for each event
                                    for (int i = 0; i < jsEvents.length(); i++) {

                                        // Each event needs an id, name, url and start date and
                                        // time; if any of these is missing, the event is skipped
                                        // entirely, with no database row and no marker.
                                        try {

                                            // clear strings before getting new values.
                                            eventId = "";
                                            eventName = "";
                                            eventURL = "";
                                            eventImageURL = "";
                                            eventDate = "";
                                            eventInfo = "";
                                            eventPrice = "";
                                            eventLatitude = "";
                                            eventLongitude = "";
                                            eventType = "";
                                            eventPlace = "";


                                            jsonObject = jsEvents.getJSONObject(i);
                                            eventId = jsonObject.getString("id");
                                            eventName = jsonObject.getString("name");
                                            // Strips several fixed redirect prefixes and keeps the
                                            // target link that followed them; a URL without these
                                            // prefixes is stored unchanged.
                                            eventURL = jsonObject.getString("url").replace("http://www.awin1.com/cread.php?awinmid=7559&awinaffid=YOUR_AFFILIATE_ID&p=", "");
                                            eventURL = eventURL.replace("http://www.awin1.com/cread.php?awinmid=7560&awinaffid=YOUR_AFFILIATE_ID&p=", "");
                                            eventURL = eventURL.replace("http://www.awin1.com/cread.php?awinmid=7562&awinaffid=YOUR_AFFILIATE_ID&p=", "");
                                            eventURL = eventURL.replace("http://www.awin1.com/cread.php?awinmid=8535&awinaffid=YOUR_AFFILIATE_ID&p=", "");
                                            eventURL = eventURL.replace("http://www.awin1.com/cread.php?awinmid=7512&awinaffid=YOUR_AFFILIATE_ID&p=", "");
                                            eventURL = eventURL.replace("https://ad.zanox.com/ppc/?YOUR_AFFILIATE_ID&ULP=", "");
                                            // localDate and localTime are joined with a space,
                                            // which gives the yyyy-MM-dd HH:mm:ss shape parsed
                                            // below.
                                            eventDate = jsonObject.getJSONObject("dates").getJSONObject("start").getString("localDate") + " " +
                                                    jsonObject.getJSONObject("dates").getJSONObject("start").getString("localTime");
                                        } catch (Exception e) {
                                            continue;
                                        }

                                        // Reformats to pattern EEE d MMM h:mm a, so a 19:30:00
                                        // start on a Saturday reads like "Sat d MMM 7:30 PM". On a
                                        // parse failure, the joined raw string stays. Both formats
                                        // use the default locale.
                                        if (eventDate != "") {
                                            String oldFormat = "yyyy-MM-dd HH:mm:ss";
                                            String newFormat = "EEE d MMM h:mm a";
                                            SimpleDateFormat sdf = new SimpleDateFormat(oldFormat);
                                            try {
                                                Date startDate = sdf.parse(eventDate);
                                                eventDate = new SimpleDateFormat(newFormat).format(startDate);
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        int j;

                                        // Pick the smallest 16:9 image, falling back to larger ones on errors
                                        try {
                                            // Up to three passes look for a 16_9 image: widths 180
                                            // to 320, then 320 to 640, then 641 to 1024. A later
                                            // pass runs only when the previous pass throws, for
                                            // example on an entry without a width or with a
                                            // non-numeric width; a pass that finishes without a
                                            // match leaves eventImageURL empty.
                                            jsImages = jsonObject.getJSONArray("images");
                                            for (j = 0; j < jsImages.length(); j++) {
                                                String ratio = jsImages.getJSONObject(j).getString("ratio");
                                                String width = jsImages.getJSONObject(j).getString("width");
                                                // The non-short-circuit & parses the width of every
                                                // entry whatever its ratio, so one bad width before
                                                // a match throws and moves control to the next pass.
                                                // A 16_9 image 305 wide matches, since 305 > 179 and
                                                // 305 < 321.
                                                Boolean image = ratio.equals("16_9") & Integer.parseInt(width) > 179;

                                                if (image & Integer.parseInt(width) < 321) {
                                                    eventImageURL = jsImages.getJSONObject(j).getString("url");
                                                    break;
                                                }
                                            }
                                        } catch (Exception e) {
                                            // Each fallback pass starts again from the first
                                            // entry, so an entry that threw before throws again
                                            // unless a match comes earlier in the array.
                                            try {
                                                if (eventImageURL.equals("")) {
                                                    for (j = 0; j < jsImages.length(); j++) {
                                                        String ratio = jsImages.getJSONObject(j).getString("ratio");
                                                        String width = jsImages.getJSONObject(j).getString("width");
                                                        Boolean image = ratio.equals("16_9") & Integer.parseInt(width) > 319;

                                                        if (image & Integer.parseInt(width) < 641) {
                                                            eventImageURL = jsImages.getJSONObject(j).getString("url");
                                                            break;
                                                        }
                                                    }
                                                }
                                            } catch (Exception ex) {
                                                try {
                                                    if (eventImageURL.equals("")) {
                                                        for (j = 0; j < jsImages.length(); j++) {
                                                            String ratio = jsImages.getJSONObject(j).getString("ratio");
                                                            String width = jsImages.getJSONObject(j).getString("width");
                                                            Boolean image = ratio.equals("16_9") & Integer.parseInt(width) > 640;

                                                            if (image & Integer.parseInt(width) < 1025) {
                                                                eventImageURL = jsImages.getJSONObject(j).getString("url");
                                                                break;
                                                            }
                                                        }
                                                    }
                                                } catch (Exception f) {
                                                    // Last resort: the first image's URL whatever its
                                                    // ratio and size, or empty if there are no images.
                                                    try {
                                                        eventImageURL = jsImages.getJSONObject(0).getString("url");
                                                    } catch (Exception g) {
                                                        eventImageURL = "";
                                                    }
                                                }
                                            }
                                        }

                                        // The segment name goes to eventInfo, which is stored and
                                        // also shown as the marker snippet; the genre name goes to
                                        // eventType. Any failure, including a missing genre after
                                        // the segment was read, clears eventInfo.
                                        try {
                                            jsClassifications = jsonObject.getJSONArray("classifications").getJSONObject(0);
                                            eventInfo = jsClassifications.getJSONObject("segment").getString("name");
                                            eventType = jsClassifications.getJSONObject("genre").getString("name");
                                        } catch (Exception e) {
                                            eventInfo = "";
                                        }

                                        try {
                                            // Uses the lowest price of the first range, formatted
                                            // by formatPrice; a missing range or a formatting
                                            // failure leaves eventPrice empty.
                                            jsPriceRanges = jsonObject.getJSONArray("priceRanges").getJSONObject(0);
                                            eventPrice = formatPrice(jsPriceRanges.getString("currency"), jsPriceRanges.getDouble("min"));
                                        } catch (Exception e) {
                                        }

                                        JSONArray jsVenues;

                                        // A marker needs venue coordinates, so an event without
                                        // them is skipped: nothing is stored or drawn for it.
                                        try {
                                            jsVenues = jsonObject.getJSONObject("_embedded").getJSONArray("venues");
                                            eventLatitude = jsVenues.getJSONObject(0).getJSONObject("location").getString("latitude");
                                            eventLongitude = jsVenues.getJSONObject(0).getJSONObject("location").getString("longitude");
                                        } catch (Exception e) {
                                            eventLatitude = "0";
                                            eventLongitude = "0";

                                            continue;
                                        }

                                        try {
                                            // Characters outside printable ASCII, space through
                                            // tilde, are removed, so "Café Hall" becomes "Caf
                                            // Hall". The venue's first address line is the
                                            // fallback name.
                                            eventPlace = jsVenues.getJSONObject(0).getString("name").replaceAll("[^\\x20-\\x7e]", "");
                                        } catch (Exception e) {
                                            try {
                                                eventPlace = jsVenues.getJSONObject(0).getJSONObject("address").getString("line1").replaceAll("[^\\x20-\\x7e]", "");
                                            } catch (Exception f) {
                                                eventPlace = "";
                                            }
                                        }


                                        // Html.fromHtml decodes entities and drops tags, so
                                        // "&amp;" becomes "&". Empty fields stay empty.
                                        eventName = Html.fromHtml(eventName).toString();
                                        eventAddress = Html.fromHtml(eventAddress).toString();
                                        eventPlace = Html.fromHtml(eventPlace).toString();
                                        eventPrice = Html.fromHtml(eventPrice).toString();
                                        eventDescription = Html.fromHtml(eventDescription).toString();
                                        eventDate = Html.fromHtml(eventDate).toString();
                                        eventEndDate = Html.fromHtml(eventEndDate).toString();
                                        eventNotes = Html.fromHtml(eventNotes).toString();

                                        // Doubles each single quote, the SQL string-literal
                                        // escape, so Rock 'n' Roll becomes Rock ''n'' Roll. This
                                        // runs after the Html decoding above, so quotes produced
                                        // from entities such as &#39; are doubled too.
                                        eventName = eventName.replaceAll("'", "''");
                                        eventAddress = eventAddress.replaceAll("'", "''");
                                        eventPlace = eventPlace.replaceAll("'", "''");
                                        eventPrice = eventPrice.replaceAll("'", "''");
                                        eventDescription = eventDescription.replaceAll("'", "''");
                                        eventDate = eventDate.replaceAll("'", "''");
                                        eventEndDate = eventEndDate.replaceAll("'", "''");
                                        eventNotes = eventNotes.replaceAll("'", "''");

                                        // Add all event data to DB
                                        eventDB.addEvent(eventId,
                                                eventName,
                                                eventAddress,
                                                eventPlace,
                                                eventDescription,
                                                eventPrice,
                                                eventLatitude,
                                                eventLongitude,
                                                eventURL,
                                                eventImageURL,
                                                eventDate,
                                                eventEndDate,
                                                "0",
                                                eventNotes,
                                                eventInfo,
                                                eventType,
                                                "");

                                        // Create event marker object and add event data.
                                        eventMarker = GoogleMapFragment.googleMap.addMarker(new MarkerOptions()
                                                .position(new LatLng(Double.parseDouble(eventLatitude), Double.parseDouble(eventLongitude)))
                                                .title(eventName)
                                                .snippet(eventInfo)
                                                .icon(bmEventIcon));

                                        // Set marker tag to be able to show correct pop-up
                                        eventMarker.setTag("Event");

                                        // Keyed by the event's array index, so the next search can
                                        // find each marker and remove it.
                                        hashMapMarker.put(i, eventMarker);
                                    }

                                    // We get the response and close the progress bar

                                    mProgressBar.setVisibility(View.GONE);
                                    // The host is then asked to show the events centred on the
                                    // search coordinates at zoom level 9.
                                    mProgressBarText.setVisibility(View.GONE);
                                    mSuccess = true;

                                    // notify the parent activity to show the events
                                    mActivityComs.ShowEvents(mCurrentLatitude, mCurrentLongitude, mZoomLevel);

                                    // A count above the 200 requested means some matches were not
                                    // returned. The toast is wrapped because getActivity() is null
                                    // once the fragment is detached, and makeText would then
                                    // throw.
                                    if (mEventCount > 200) {
                                        try {
                                            Toast.makeText(getActivity(), "More than 200 events where found within 50 miles.", Toast.LENGTH_LONG).show();
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            }
                        },
                        new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError e) {

                                // Error types are checked from the most specific. In Volley,
                                // NoConnectionError extends NetworkError, so it must be tested
                                // first. Any other VolleyError leaves the message text unchanged,
                                // but the spinner is still hidden.
                                mSuccess = false;

                                if (e instanceof NoConnectionError) {
                                    mErrorMsg.setText(R.string.Volley_No_Connection);
                                } else if (e instanceof TimeoutError) {
                                    mErrorMsg.setText(R.string.Volley_Time_Out);
                                } else if (e instanceof AuthFailureError) {
                                    mErrorMsg.setText(R.string.Volley_Authentication);
                                } else if (e instanceof ServerError) {
                                    mErrorMsg.setText(R.string.Volley_Server_Error);
                                } else if (e instanceof NetworkError) {
                                    mErrorMsg.setText(R.string.Volley_Network_Error);
                                } else if (e instanceof ParseError) {
                                    mErrorMsg.setText(R.string.Json_Parse_Error);
                                }

                                mProgressBar.setVisibility(View.GONE);
                                mProgressBarText.setVisibility(View.GONE);
                            }
                        });

        jsonObjectRequest.setTag(TAG);

        // Sets a 30000 ms timeout, one retry and a backoff multiplier of 1.0, so the retry also
        // waits 30 s and a failing request can take about a minute before the error listener runs.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                1.0f
        ));

        // Add the request to the RequestQueue.
        mRequestQueue.add(jsonObjectRequest);

        // Returns true whenever the request is queued; the outcome arrives only through the
        // listeners.
        return true;

    }

    /**
     * Only "GBP" gets "£"; every other code, for example "EUR", gets "$". The amount always has
     * two decimals, so ("GBP", 12.5) gives "£12.50", and the decimal separator follows the default
     * locale. A null currency makes the switch throw, which the caller's catch absorbs.
     */
    public String formatPrice(String currency, Double price) {

        String strSymbol = "";

        switch (currency) {
            case "GBP":
                strSymbol = "£";
                break;
            default:
                strSymbol = "$";
                break;
        }

        DecimalFormat df = new DecimalFormat("0.00");
        String formatted = df.format(price);

        currency = strSymbol + formatted;

        return currency;
    }

    /**
     * Each call creates a new picker, which learns which field it edits only from dateSelected, so
     * the click listener must set that first.
     */
    public void showDatePickerDialog(View v) {
        DialogFragment picker = new DatePickerFragment();
        picker.show(mFragmentManager, "DATEPICKER");
    }

    /**
     * Kept static with the implicit no-arg constructor so the framework can recreate it; it
     * reaches the enclosing fragment's state only through the static fields.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // Use the current date as the default date in the picker
            Calendar c = Calendar.getInstance();
            // The picker always opens on today, whatever date the field currently shows.
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dialog = new DatePickerDialog(mContext, this, year, month, day);

            // The from date can't be earlier than now, and the to date can't be earlier than the
            // date in the from field. If that text doesn't parse, the to picker has no minimum.
            if (dateSelected == "FROM") {
                dialog.getDatePicker().setMinDate(c.getTimeInMillis());
            } else {

                try {
                    fDate = dateFormat.parse(String.valueOf(fromDate.getText()));
                    dialog.getDatePicker().setMinDate(fDate.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            return dialog;
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {

            // Picker months are zero-based, like GregorianCalendar's, so the values pass straight
            // through; the result is midnight local time.
            Date selectedDate = new GregorianCalendar(year, month, day).getTime();
            Calendar c = Calendar.getInstance();
            c.setTime(selectedDate);

            if (dateSelected == "FROM") {
                fromDate.setText(DateFormat.getDateInstance().format(selectedDate));

                // An empty to field is filled with the chosen from date plus 7 days. A filled to
                // field is left as it is, and the search button rejects a range that ends up
                // reversed.
                if (toDate.getText().equals("")) {
                    c.setTime(selectedDate);
                    c.add(Calendar.DATE, 7);
                    toDate.setText(DateFormat.getDateInstance().format(c.getTime()));
                }
            } else {
                toDate.setText(DateFormat.getDateInstance().format(selectedDate));
            }

        }
    }

    @Override
    public void onStart() {

        super.onStart();
    }

    public void onAttach(Context activity) {

        super.onAttach(activity);

    }

    public void onDestroy() {

        // Stops the queue's dispatcher threads, so no queued request is sent after this fragment
        // is destroyed.
        mRequestQueue.stop();
        super.onDestroy();
    }

    @Override
    public void onPause() {

        super.onPause();

        try {
            // Cancelling by tag stops the callbacks from running against the views of a paused
            // fragment, and any exception here is ignored. The queue itself keeps running until
            // onDestroy.
            mRequestQueue.cancelAll(TAG);
        } catch (Exception e) {
        }
    }
}
