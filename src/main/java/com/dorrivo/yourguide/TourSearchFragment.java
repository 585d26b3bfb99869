/*
 * Lets the user pick a destination and then a city or region from two spinners filled from the
 * local database, and sends tour searches for the chosen id. After the views exist, the spinners
 * are preselected with the entries nearest the stored attraction coordinates. A button press
 * either shows tours already in the database or queues Volley requests for attractions and tours
 * in pages of one hundred. The pages are labelled by pass name, and the host activity counts the
 * queued requests. mDestinationID, mCursor and mAPIPassName are rewritten by nearly every method,
 * so the last writer decides which id the next search uses. The host activity must implement
 * ActivityComs, and onCreate must build the request queue before any request is made.
 */
package com.dorrivo.yourguide;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TourSearchFragment extends Fragment implements VolleyResponse {

    /**
     * The hosting activity, captured in onCreate and used as the context for database helpers,
     * adapters and requests.
     */
    Context mContext;
    /**
     * A queue owned by this fragment with its own disk cache, separate from any queue the rest of
     * the app may use.
     */
    private RequestQueue mRequestQueue;

    /**
     * Today's date as zero-padded yyyy-MM-dd, so plain string comparison orders it the same way as
     * the dates it stands for.
     */
    private String mTodaysdate;
    /**
     * These are static, so they are shared by every instance; newInstance reads the attraction
     * pair before any instance exists.
     */
    static double mDestinationLatitude;
    static double mDestinationLongitude;
    static double mAttractionLatitude;
    static double mAttractionLongitude;
    static Integer mZoomLevel;

    /**
     * Set by findAndSetNearestDestination; mNearestCityRegion is set to 0 when a whole destination
     * was judged nearer than any city or region.
     */
    private Integer mNearestDestinationCountry;
    private Integer mNearestCityRegion;

    /**
     * Set true by findAndSetNearestDestination and cleared by the first city/region selection
     * callback, which only then honours the nearest ids.
     */
    private Boolean mSetNearestDestination;

    /**
     * One cursor field is reused by every query, so each query replaces the cursor the previous
     * one left here.
     */
    private Cursor mCursor;
    /**
     * Label handed to each request so the response and error callbacks can tell which call and
     * page they belong to.
     */
    private String mAPIPassName;
    /**
     * The id a search uses, overwritten by spinner callbacks, list loaders, the nearest lookup and
     * both request builders.
     */
    private Integer mDestinationID;
    private Integer mParentID;

    /**
     * Each name list runs parallel to its id list, so index n in one matches index n in the other,
     * as the spinners need.
     */
    private Spinner destinationSpinner, cityRegionSpinner;
    private List<String> destinations = new ArrayList<String>();
    private List<Integer> destinationsIds = new ArrayList<Integer>();
    private List<String> cityRegions = new ArrayList<String>();
    private List<Integer> cityRegionsIds = new ArrayList<Integer>();

    /**
     * The host activity seen through ActivityComs, used for the request counters, saved
     * coordinates and showing tours.
     */
    private ActivityComs mActivityComs;

    private static final String TAG = "TourSearchFragment";

    public TourSearchFragment() {
        // Required empty public constructor
    }

    /**
     * Copies the current static attraction coordinates into the arguments, which onCreate reads
     * back; objectNumber does not reach the fragment.
     */
    public static TourSearchFragment newInstance(int objectNumber) {
        TourSearchFragment fragment = new TourSearchFragment();
        Bundle args = new Bundle();
        args.putDouble("Latitude", mAttractionLatitude);
        args.putDouble("Longitude", mAttractionLongitude);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The cast throws ClassCastException if the host activity does not implement ActivityComs.
        mContext = this.getActivity();
        mActivityComs = (ActivityComs) this.getActivity();

        // getArguments must be non-null here, which holds when the fragment is built through
        // newInstance.
        mAttractionLatitude = getArguments().getDouble("Latitude");
        mAttractionLongitude = getArguments().getDouble("Longitude");

        Date mDate = new Date();
        // The pattern uses the default locale, as does the formatter in getCalculatedDate, so both
        // strings compare consistently.
        DateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd");
        mTodaysdate = mFormat.format(mDate);

        // A 1 MB (1024 × 1024 bytes) cache in the app cache directory; start() launches the
        // dispatchers that process added requests.
        Cache cache = new DiskBasedCache(mContext.getCacheDir(), 1024 * 1024);
        Network network = new BasicNetwork(new HurlStack());
        mRequestQueue = new RequestQueue(cache, network);
        mRequestQueue.start();

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Logs one Answers content-view event each time the view is created.
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName("Tour Search")
                .putContentType("View")
                .putContentId("TourSearchFragment")
                .putCustomAttribute("Tour Search", 1));

        final View rootView = inflater.inflate(R.layout.fragment_tour_search, container, false);

        destinationSpinner = rootView.findViewById(R.id.spinDestination);
        // The list must be filled before the adapter is built, because loadDestinations swaps in
        // new list objects and the adapter keeps the one passed to it.
        loadDestinations();

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, destinations);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        destinationSpinner.setAdapter(adapter);

        destinationSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                // Both ids take the chosen destination; the parent id selects which cities and
                // regions to load next.
                mParentID = destinationsIds.get(pos);
                mDestinationID = destinationsIds.get(pos);

                cityRegionSpinner = rootView.findViewById(R.id.spinCityRegion);
                // Rebuilds the city/region list and a fresh adapter on every destination change,
                // since loadCityRegions replaces the list objects an earlier adapter held.
                loadCityRegions(mParentID);

                final ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, cityRegions);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                cityRegionSpinner.setAdapter(adapter);

                cityRegionSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                        // findAndSetNearestDestination sets this flag. The first city/region
                        // callback after it re-selects the nearest city or region instead of the
                        // reported position, when one was found and is in the list.
                        if (mSetNearestDestination == true && cityRegionsIds.contains(mNearestCityRegion)) {
                            // Moves the spinner onto the nearest entry; because the flag is
                            // cleared below, any later callback takes the else branch and uses the
                            // reported position.
                            int stateIndex = cityRegionsIds.indexOf(mNearestCityRegion);
                            cityRegionSpinner.setSelection(stateIndex);
                            mParentID = mNearestDestinationCountry;
                            mDestinationID = mNearestCityRegion;
                        } else {
                            // Cities and regions have no children here, so the chosen entry serves
                            // as both parent and search id.
                            mParentID = cityRegionsIds.get(pos);
                            mDestinationID = cityRegionsIds.get(pos);
                        }

                        // Cleared on every path, so the nearest preselection applies to one
                        // callback only.
                        mSetNearestDestination = false;
                    }

                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        final TextView mErrorMsg = rootView.findViewById(R.id.errorText);

        final TextView mProgressBarText = rootView.findViewById(R.id.progressBar_text);
        final ProgressBar mProgressBar = rootView.findViewById(R.id.progressBar_cyclic);

        Button btnShowTours = rootView.findViewById(R.id.btnShowTours);

        btnShowTours.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each request builder adds one to the counter, so it is reset before a new batch
                // starts.
                mActivityComs.setNumberOfRequestedAndCompletedApisToZero();

                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBarText.setVisibility(View.VISIBLE);

                DatabaseHelper mDb = new DatabaseHelper(getActivity().getApplicationContext());
                mErrorMsg.setText("");
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBarText.setVisibility(View.VISIBLE);

                // Cached attractions give the coordinates of the first row, which the activity
                // saves; otherwise both attractions and tours are requested.
                mCursor = mDb.getAttractionsbyDestID(mDestinationID);
                if (mCursor.getCount() > 0) {
                    mCursor.moveToFirst();
                    mAttractionLatitude = mCursor.getDouble(mCursor.getColumnIndex("AT_LATITUDE"));
                    mAttractionLongitude = mCursor.getDouble(mCursor.getColumnIndex("AT_LONGITUDE"));
                    mActivityComs.saveLatituteLongitude(mAttractionLatitude, mAttractionLongitude);

                    // With pass 1, getTours shows cached tours directly or queues the first page
                    // request.
                    getTours(mDestinationID, 1);
                } else {
                    getAttractions(mDestinationID, 1);
                    getTours(mDestinationID, 1);
                }

                // Counts 180 days back from today. If the stored refresh date sorts before that
                // string, destinations are requested again.
                String refreshDate = getCalculatedDate(mTodaysdate, "yyyy-MM-dd", -180);

                String destinationRefreshDate = mDb.getSystemControl("REFRESH_DESTINATIONS");

                if (destinationRefreshDate.compareTo(refreshDate) < 0) {
                    getDestinations();
                    // Today is stored right after the request is queued, without waiting for its
                    // response.
                    mDb.updateSystemControl("REFRESH_DESTINATIONS", mTodaysdate, "");
                }

            }
        });

        ImageView imgViator = rootView.findViewById(R.id.img_viator);
        imgViator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a link from a string resource in whatever app handles ACTION_VIEW.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.urlViatorButton)));
                startActivity(browserIntent);

            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs here rather than in onCreate because it looks up the spinners through the activity
        // and needs destinationsIds filled by onCreateView.
        findAndSetNearestDestination();

    }

    /**
     * Returns true on both paths. With pass 1 and attractions already stored for the id, it makes
     * no request. Otherwise it sends a POST for that page sorted by average rating. The pass picks
     * the topX range, for example pass 2 → "101-200" labelled AttractionPass2. A pass outside 1–3
     * adds no topX and leaves mAPIPassName as it was.
     */
    public boolean getAttractions(Integer p_ParentId, final Integer pass) {

        mDestinationID = p_ParentId;

        final TextView mErrorMsg = getView().findViewById(R.id.errorText);
        final ProgressBar mProgressBar = getView().findViewById(R.id.progressBar_cyclic);
        final TextView mProgressBarText = getView().findViewById(R.id.progressBar_text);

        DatabaseHelper mDb = new DatabaseHelper(getActivity().getApplicationContext());
        mCursor = mDb.getAttractionsbyDestID(mDestinationID);
        if (mCursor.getCount() > 0 && pass.equals(1)) {
            return true;
        } else {
            final String url = getString(R.string.viatorURL) + "taxonomy/attractions?apiKey=" + getString(R.string.viatorAPIKey);
            JSONObject params = new JSONObject();

            try {
                params.put("destId", mDestinationID);
                params.put("sortOrder", "SEO_REVIEW_AVG_RATING_D");

                switch (pass) {
                    case 1:
                        params.put("topX", "1-100");
                        mAPIPassName = "AttractionPass1";
                        break;

                    case 2:
                        params.put("topX", "101-200");
                        mAPIPassName = "AttractionPass2";
                        break;

                    case 3:
                        params.put("topX", "201-300");
                        mAPIPassName = "AttractionPass3";
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The count rises before the request is queued, so the activity knows the batch size
            // before any response arrives.
            mActivityComs.incrementNumberOfRequestedApisByOne();

            VolleyCustomRequest customRequest = new VolleyCustomRequest(mContext, Request.Method.POST, url, params, mAPIPassName, this, mDestinationID);
            // 30000 ms timeout per attempt, with Volley's default retry count and backoff
            // multiplier.
            customRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            mRequestQueue.add(customRequest.getJsonObjectRequest());
            return true;
        }

    }

    /**
     * Works like getAttractions. With pass 1 and tours already stored, it hides the progress views
     * and asks the activity to show them at zoom level 10 without a request. Otherwise it queues
     * the page given by pass, for example pass 3 → "201-300" labelled ToursPass3.
     */
    public boolean getTours(Integer p_ParentId, final Integer pass) {

        mDestinationID = p_ParentId;

        final TextView mErrorMsg = getView().findViewById(R.id.errorText);
        final ProgressBar mProgressBar = getView().findViewById(R.id.progressBar_cyclic);
        final TextView mProgressBarText = getView().findViewById(R.id.progressBar_text);

        DatabaseHelper mDb = new DatabaseHelper(getActivity().getApplicationContext());
        mCursor = mDb.getToursByDestId(mDestinationID);
        if (mCursor.getCount() > 0 && pass.equals(1)) {
            mProgressBar.setVisibility(View.GONE);
            mProgressBarText.setVisibility(View.GONE);

            mZoomLevel = 10;
            mActivityComs.ShowTours(mDestinationID, mZoomLevel);
            return true;
        } else {
            final String url = getString(R.string.viatorURL) + "search/products?apiKey=" + getString(R.string.viatorAPIKey);
            JSONObject params = new JSONObject();

            try {

                params.put("destId", mDestinationID);
                params.put("seoId", null);
                params.put("sortOrder", "REVIEW_AVG_RATING_D");

                switch (pass) {
                    case 1:
                        params.put("topX", "1-100");
                        mAPIPassName = "ToursPass1";
                        break;

                    case 2:
                        params.put("topX", "101-200");
                        mAPIPassName = "ToursPass2";
                        break;

                    case 3:
                        params.put("topX", "201-300");
                        mAPIPassName = "ToursPass3";
                        break;
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

            mActivityComs.incrementNumberOfRequestedApisByOne();

            VolleyCustomRequest customRequest = new VolleyCustomRequest(mContext, Request.Method.POST, url, params, mAPIPassName, this,
                    mDestinationID);
            customRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            mRequestQueue.add(customRequest.getJsonObjectRequest());
            return true;
        }

    }

    /**
     * Queues one GET for the full destination list, with empty params and id 0, under the label
     * "Destinations".
     */
    public boolean getDestinations() {
        final TextView mErrorMsg = getView().findViewById(R.id.errorText);
        final ProgressBar mProgressBar = getView().findViewById(R.id.progressBar_cyclic);
        final TextView mProgressBarText = getView().findViewById(R.id.progressBar_text);

        mAPIPassName = "Destinations";

        final String url = getString(R.string.viatorURL) + "taxonomy/destinations?apiKey=" + getString(R.string.viatorAPIKey);
        JSONObject params = new JSONObject();

        mActivityComs.incrementNumberOfRequestedApisByOne();

        VolleyCustomRequest customRequest = new VolleyCustomRequest(mContext, Request.Method.GET, url, params, mAPIPassName, this, 0);
        customRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(customRequest.getJsonObjectRequest());
        return true;


    }

    /**
     * Replaces both lists with new objects, so adapters built earlier keep the old lists. Rows are
     * read in cursor order, and the first id becomes mDestinationID, or it is left unchanged when
     * the table is empty.
     */
    public void loadDestinations() {
        destinations = new ArrayList<String>();
        destinationsIds = new ArrayList<Integer>();
        DatabaseHelper mDb = new DatabaseHelper(mContext);

        mCursor = mDb.getDestinations();
        if (mCursor.moveToFirst()) {

            while (!mCursor.isAfterLast()) {
                destinations.add(mCursor.getString(mCursor.getColumnIndex("D_NAME")));
                destinationsIds.add(mCursor.getInt(mCursor.getColumnIndex("D_DESTID")));
                mCursor.moveToNext();
            }
        }

        if (destinationsIds.size() > 0) {
            mDestinationID = destinationsIds.get(0);
        }

    }

    /**
     * Cities are added first and regions after them in one list, so a city's index is always lower
     * than any region's. The first id then overwrites mDestinationID, the value the destination
     * listener has just set.
     */
    public void loadCityRegions(Integer destId) {
        cityRegions = new ArrayList<String>();
        cityRegionsIds = new ArrayList<Integer>();
        DatabaseHelper mDb = new DatabaseHelper(mContext);

        mCursor = mDb.getCities(destId);
        if (mCursor.moveToFirst()) {

            while (!mCursor.isAfterLast()) {
                cityRegions.add(mCursor.getString(mCursor.getColumnIndex("CR_NAME")));
                cityRegionsIds.add(mCursor.getInt(mCursor.getColumnIndex("CR_DESTID")));
                mCursor.moveToNext();
            }
        }

        mCursor = mDb.getRegions(destId);
        if (mCursor.moveToFirst()) {

            while (!mCursor.isAfterLast()) {
                cityRegions.add(mCursor.getString(mCursor.getColumnIndex("CR_NAME")));
                cityRegionsIds.add(mCursor.getInt(mCursor.getColumnIndex("CR_DESTID")));
                mCursor.moveToNext();
            }
        }

        if (cityRegionsIds.size() > 0) {
            mDestinationID = cityRegionsIds.get(0);
        }
    }

    /**
     * Compares the nearest destination with the nearest city or region and preselects the spinners
     * to match, recording the chosen ids for the first city/region callback. Each distance is read
     * from column 6 of its cursor, by position. A distance of 0, meaning no destination row, skips
     * every selection, though the flag is still set true.
     */
    public void findAndSetNearestDestination() {
        Float mDestinationCityDistance = 0.0F;
        Float mCityRegionCityDistance = 0.0F;

        Integer mDDestID = 0;
        Integer mCRDestID = 0;
        Integer mCRParentID = 0;
        String mCRType = "";

        mSetNearestDestination = true;

        DatabaseHelper mDb = new DatabaseHelper(getActivity().getApplicationContext());

        //Get Nearest Destination (Country) ...
        mCursor = mDb.getNearestDestination(mAttractionLatitude, mAttractionLongitude);

        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();

            mDestinationCityDistance = mCursor.getFloat(6);
            mDDestID = mCursor.getInt(mCursor.getColumnIndex("D_DESTID"));
            mDestinationLatitude = mCursor.getDouble(mCursor.getColumnIndex("D_LAT"));
            mDestinationLongitude = mCursor.getDouble(mCursor.getColumnIndex("D_LNG"));
            // Both branches save the attraction coordinates, not the coordinates of the
            // destination found.
            mActivityComs.saveLatituteLongitude(mAttractionLatitude, mAttractionLongitude);
        }

        //Get Nearest CityRegion ...
        mCursor = mDb.getNearestCityRegion(mAttractionLatitude, mAttractionLongitude);

        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();

            mCityRegionCityDistance = mCursor.getFloat(6);
            mCRDestID = mCursor.getInt(mCursor.getColumnIndex("CR_DESTID"));
            mCRParentID = mCursor.getInt(mCursor.getColumnIndex("CR_PARENT_ID"));
            mCRType = mCursor.getString(mCursor.getColumnIndex("CR_TYPE"));
            mDestinationLatitude = mCursor.getDouble(mCursor.getColumnIndex("CR_LAT"));
            mDestinationLongitude = mCursor.getDouble(mCursor.getColumnIndex("CR_LNG"));
            mActivityComs.saveLatituteLongitude(mAttractionLatitude, mAttractionLongitude);
        }

        //Check which one is nearer and set it
        if (mDestinationCityDistance > 0) {
            // Strictly greater, so equal distances favour the city or region. Example: a
            // destination at 50 and a city at 20 go to the else branch; a city at 80 selects the
            // destination.
            if (mCityRegionCityDistance > mDestinationCityDistance) {

                Spinner spinnerDestination = getActivity().findViewById(R.id.spinDestination);

                Integer i = destinationsIds.indexOf(mDDestID);

                spinnerDestination.setSelection(i);

                // Loaded by hand because the spinner callback has not yet run when the city/region
                // index is looked up or the ids are recorded.
                loadCityRegions(mDDestID);

                mDestinationID = mDDestID;
                mNearestDestinationCountry = mDDestID;
                mNearestCityRegion = 0;
            } else {
                // A region's parent is taken as the destination itself, so the parent id indexes
                // the destination list directly.
                if (mCRType.equals("REGION")) {
                    Spinner spinnerDestination = getActivity().findViewById(R.id.spinDestination);
                    Spinner spinnerCityRegion = getActivity().findViewById(R.id.spinCityRegion);

                    Integer j;
                    Integer i;
                    j = destinationsIds.indexOf(mCRParentID);
                    spinnerDestination.setSelection(j);

                    loadCityRegions(mCRParentID);

                    i = cityRegionsIds.indexOf(mCRDestID);
                    spinnerCityRegion.setSelection(i);

                    mDestinationID = mCRDestID;
                    mNearestDestinationCountry = mCRParentID;
                    mNearestCityRegion = mCRDestID;
                }

                // A city's parent may be a region. If a row exists for that parent, its own parent
                // becomes the destination. Example: city 7 under region 5 under destination 3
                // selects 3, loads the list for 3 and selects 7. Here the search id is the
                // destination, while the region branch uses the region itself.
                if (mCRType.equals("CITY")) {
                    Spinner spinnerDestination = getActivity().findViewById(R.id.spinDestination);
                    Spinner spinnerCityRegion = getActivity().findViewById(R.id.spinCityRegion);

                    Integer j;
                    Integer i;

                    mCursor = mDb.getCityRegionByDestId(mCRParentID);
                    if (mCursor.getCount() > 0) {
                        mCursor.moveToFirst();
                        mCRParentID = mCursor.getInt(mCursor.getColumnIndex("CR_PARENT_ID"));
                        j = destinationsIds.indexOf(mCRParentID);
                    } else {
                        j = destinationsIds.indexOf(mCRParentID);
                    }

                    spinnerDestination.setSelection(j);

                    loadCityRegions(mCRParentID);

                    i = cityRegionsIds.indexOf(mCRDestID);
                    spinnerCityRegion.setSelection(i);

                    mDestinationID = mCRParentID;
                    mNearestDestinationCountry = mCRParentID;
                    mNearestCityRegion = mCRDestID;
                }
            }
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Works from the current calendar time, not from a parsed date string. It adds the given
     * number of days, which may be negative, and formats the result with the pattern. Example:
     * −180 gives the date 180 days ago. It returns null if formatting throws.
     */
    public static String getCalculatedDate(String date, String dateFormat, int daysToAddOrSubtract) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, daysToAddOrSubtract);
        Date newDate = cal.getTime();
        DateFormat sdf = new SimpleDateFormat(dateFormat);
        String newdate = null;

        try {
            newdate = sdf.format(newDate);
        } catch (Exception e) {
        }

        return newdate;

    }

    /**
     * Looks the view up through the activity, and any exception, such as when the fragment is
     * detached, is swallowed, so the message may simply not appear.
     */
    public void showErrorMessage(String msg) {
        try {
            TextView txtErrorMessage = getActivity().findViewById(R.id.errorText);
            txtErrorMessage.setText(msg);
        } catch (Exception e) {

        }
    }

    /**
     * Requests a later page for whatever id mDestinationID holds when it is called.
     */
    public void getMoreAttractions(Integer pass) {
        getAttractions(mDestinationID, pass);
    }

    public void getMoreTours(Integer pass) {
        getTours(mDestinationID, pass);
    }

    /**
     * Exceptions are swallowed for the same reason as in showErrorMessage, so calls after detach
     * do nothing.
     */
    public void hideTourSearchProgressBar() {
        try {
            getActivity().findViewById(R.id.progressBar_text).setVisibility(View.GONE);
            getActivity().findViewById(R.id.progressBar_cyclic).setVisibility(View.GONE);
        } catch (Exception e) {

        }
    }

    public void showTourSearchProgressBar() {
        try {
            getActivity().findViewById(R.id.progressBar_text).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.progressBar_cyclic).setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }
    }

    @Override
    public void onResponse(JSONObject response, String apiPass) {

    }

    @Override
    public void onError(VolleyError error, String apiPass) {

    }
}
