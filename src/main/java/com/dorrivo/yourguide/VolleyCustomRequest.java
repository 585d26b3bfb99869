/*
 * Wraps one Volley JSON request and handles its outcome. The constructor builds a
 * JsonObjectRequest with an Accept-Language header and registers this object as both its success
 * and its error listener; the request reaches the network only after getJsonObjectRequest hands it
 * out to be queued. On success the tag is passed to the supplied VolleyResponse, then selects a
 * parser that writes attractions, tours or destinations into the local database through
 * DatabaseHelper; attractions are also drawn as markers on the static GoogleMapFragment map.
 * Success and error both bump a completion counter held by the hosting ActivityComs. When that
 * counter equals the request count the progress bar is hidden, and on the success path the tours
 * are shown as well. The context passed in must implement ActivityComs, because it is cast to that
 * type.
 */
package com.dorrivo.yourguide;

import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.util.ArrayMap;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
This class contains the implemented "Response.Listener"
and "Response.ErrorListener" to parse data from the server
Volley API calls.
*/
public class VolleyCustomRequest implements Response.Listener<JSONObject>, Response.ErrorListener {

    /**
     * Used for string resources and for each DatabaseHelper, and is also the object behind
     * mActivityComs.
     */
    private Context mContext;
    /**
     * The same object as mContext, seen as ActivityComs; it holds the shared request and
     * completion counters and receives every user-facing message.
     */
    private ActivityComs mActivityComs;

    /**
     * Reused for each lookup in parseAttractions and closed after each one.
     */
    private Cursor mCursor;

    /**
     * Stamped on every attraction and tour row this request stores. It is fixed when the request
     * is built, not when the response arrives.
     */
    private String mTodaysdate;

    private JsonObjectRequest jsonObjectRequest;
    private VolleyResponse volleyResponse;
    /**
     * Chooses the parser in onResponse and labels log lines. A tag outside the switch cases skips
     * parsing but still counts as a completed request.
     */
    private String tag;

    /**
     * Holds only the latest attraction marker, because each pass of the loop overwrites it.
     */
    private Marker attractionMarker;

    private Integer mRequestsCompletedCount;
    /**
     * Server-reported totalCount values; in the first pass they decide whether pages 2 and 3 are
     * requested.
     */
    private Integer mTourCount;
    private Integer mAttractionCount;
    /**
     * Key for the stored rows and for the tours shown when all requests finish; it is also written
     * into each attraction marker's title.
     */
    private Integer mDestinationId;

    /**
     * Filled from stored rows when the server reports zero attractions.
     */
    private double mDestinationLatitude;
    private double mDestinationLongitude;

    /**
     * Coordinates of the attraction at index 0, kept only when both are non-zero.
     */
    private double mAttractionLatitude;
    private double mAttractionLongitude;

    private Boolean mSuccess;

    /**
     * Only sets up the request; this class never adds it to a queue itself.
     */
    public VolleyCustomRequest(Context context, int methodType, String url, JSONObject jsonRequest, String tag, VolleyResponse volleyResponse, Integer mDestinationId) {

        // The anonymous subclass below captures this map and returns it from every getHeaders
        // call.
        Map<String, String> mHeaders = new ArrayMap<>();
        mHeaders.put("Accept-Language", "en,en-US");

        this.volleyResponse = volleyResponse;
        this.tag = tag;

        // Passing this twice makes onResponse and onErrorResponse the two callbacks.
        jsonObjectRequest = new JsonObjectRequest(methodType, url, jsonRequest, this, this) {

            @Override
            public Map<String, String> getHeaders() {
                return mHeaders;
            }
        };

        this.mContext = context;
        this.mDestinationId = mDestinationId;
        // Throws ClassCastException if the context does not implement ActivityComs.
        mActivityComs = (ActivityComs) this.mContext;

        Date today = new Date();
        // Year-month-day text with a four-digit year and two-digit month and day, in the device's
        // default time zone.
        mTodaysdate = new SimpleDateFormat("yyyy-MM-dd").format(today);
    }

    /*
    This method receives the response from the server Volley API calls and
    determines which method to use based on the "tag" passed into the method.
    Once all requests have completed, the tours are shown.
     */
    @Override
    public void onResponse(JSONObject response) {

        // For multiple queries
        volleyResponse.onResponse(response, this.tag);

        // Passes 1 to 3 share one parser each. The parser reads the tag only to decide whether
        // pass 1 should start passes 2 and 3.
        switch (this.tag) {
            case "AttractionPass1":
            case "AttractionPass2":
            case "AttractionPass3":
                parseAttractions(response, this.tag);
                break;
            case "ToursPass1":
            case "ToursPass2":
            case "ToursPass3":
                parseTours(response, this.tag);
                break;
            case "Destinations":
                parseDestinations(response, this.tag);
                break;
        }

        // Counted after the parser runs, whatever it found. Any extra passes the parser started
        // through getMoreAttractions or getMoreTours were requested before this check.
        mActivityComs.incrementNumberOfCompletedApisByOne();
        Log.d(this.tag, "API Requested - " +  mActivityComs.getNumberOfApiRequests().toString()) ;
        Log.d(this.tag, "API Completed - " +  mActivityComs.getNumberOfCompletedApis().toString()) ;

        // The counters are Integer objects compared with equals, so values above the small
        // boxed-value cache still match. When the last outstanding request ends here, the
        // destination and the number 10 go to ShowTours.
        if (mActivityComs.getNumberOfCompletedApis().equals(mActivityComs.getNumberOfApiRequests())) {
            mActivityComs.hideTourSearchProgressBar();
            mActivityComs.ShowTours(mDestinationId, 10);
        }
    }

    /*
    This method receives the error message from the server Volley API calls and
    displays the error message
     */
    @Override
    public void onErrorResponse(VolleyError error) {

        // To track multiple queries
        volleyResponse.onError(error, this.tag);

        // In Volley, NoConnectionError is a subclass of NetworkError, so it has to be tested first
        // or its message would never appear. A VolleyError of any other type sends no message but
        // is still counted below.
        if (error instanceof NoConnectionError) {
            mActivityComs.sendErrorMessage(mContext.getResources().getString(R.string.Volley_No_Connection));
        }
        else if (error instanceof TimeoutError) {
            mActivityComs.sendErrorMessage(mContext.getResources().getString(R.string.Volley_Time_Out));
        }
        else if (error instanceof AuthFailureError) {
            mActivityComs.sendErrorMessage(mContext.getResources().getString(R.string.Volley_Authentication));
        }
        else if (error instanceof ServerError) {
            mActivityComs.sendErrorMessage(mContext.getResources().getString(R.string.Volley_Server_Error));
        }
        else if (error instanceof NetworkError) {
            mActivityComs.sendErrorMessage(mContext.getResources().getString(R.string.Volley_Network_Error));
        }
        else if (error instanceof ParseError) {
            mActivityComs.sendErrorMessage(mContext.getResources().getString(R.string.Json_Parse_Error));
        }

        // Failures count toward completion too, so one failed request cannot leave the progress
        // bar showing; this path never calls ShowTours.
        mActivityComs.incrementNumberOfCompletedApisByOne();
        if (mActivityComs.getNumberOfCompletedApis().equals(mActivityComs.getNumberOfApiRequests())) {
            mActivityComs.hideTourSearchProgressBar();
        }
    }

    /**
     * The queued object; its callbacks land in this class.
     */
    public JsonObjectRequest getJsonObjectRequest() {
        return jsonObjectRequest;
    }

    /**
     * Delegates to the wrapped request, for example to change its timeout or retry count.
     */
    public void setRetryPolicy(DefaultRetryPolicy defaultRetryPolicy) {
        jsonObjectRequest.setRetryPolicy(defaultRetryPolicy);
    }

    /*
    This will put the attractions locations on the map and add attractions to the database.
    It will actually take the attractions in the server response and parse them individually.
     */
    public void parseAttractions(JSONObject jsonObject, String tag) {

        JSONArray jsonArray = null;
        DatabaseHelper mDatabaseHelper = new DatabaseHelper(mContext);
        // One icon descriptor shared by every marker drawn from this response.
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.attraction_icon_15);
        boolean success = false;

        try {
            // Both keys are required. If either is missing, the failure message is sent and
            // nothing is stored or drawn.
            success = jsonObject.getBoolean("success");
            mAttractionCount = jsonObject.getInt("totalCount");
        } catch (JSONException e) {
            mActivityComs.sendErrorMessage(mContext.getResources().getString(R.string.Somethings_Gone_Wrong));
            mActivityComs.hideTourSearchProgressBar();
            return;
        }

        // A zero total falls back to stored coordinates: first the destination row, then a
        // city/region row. The second replaces the first when its latitude is non-zero, so the map
        // still has a location to use.
        if (mAttractionCount.equals(0)) {
            mCursor = mDatabaseHelper.getDestinationByDestId(mDestinationId);
            // moveToFirst on an empty cursor just returns false; the count check guards the reads.
            mCursor.moveToFirst();
            if (mCursor.getCount() > 0) {
                mDestinationLatitude = mCursor.getDouble(mCursor.getColumnIndex("D_LAT"));
                mDestinationLongitude = mCursor.getDouble(mCursor.getColumnIndex("D_LNG"));
                mActivityComs.saveLatituteLongitude(mDestinationLatitude, mDestinationLongitude);
            }
            mCursor.close();

            mCursor = mDatabaseHelper.getCityRegionByDestId(mDestinationId);
            mCursor.moveToFirst();
            if (mCursor.getCount() > 0) {
                mDestinationLatitude = mCursor.getDouble(mCursor.getColumnIndex("CR_LAT"));
                mDestinationLongitude = mCursor.getDouble(mCursor.getColumnIndex("CR_LNG"));
                // A zero latitude counts as no coordinates, so an unset city/region does not
                // replace the destination's location.
                if (mDestinationLatitude != 0) {
                    mActivityComs.saveLatituteLongitude(mDestinationLatitude, mDestinationLongitude);
                }
            }
            mCursor.close();

        } else {
            // A non-zero total with success false is reported as an error and nothing is parsed.
            if (success) {
                try {
                    jsonArray = jsonObject.getJSONArray("data");
                } catch (JSONException e) {
                    mActivityComs.sendErrorMessage(mContext.getResources().getString(R.string.Somethings_Gone_Wrong));
                    mActivityComs.hideTourSearchProgressBar();
                    return;
                }

                // Each item has its own try, so a bad item is skipped while the rest are still
                // stored and drawn.
                for (int i = 0; i < jsonArray.length(); i++) {

                    try {
                        JSONObject jsonObjectAttractions = jsonArray.getJSONObject(i);

                        Integer AttractionId = jsonObjectAttractions.getInt("seoId");

                        String AttractionName;
                        AttractionName = jsonObjectAttractions.getString("title");
                        // Doubles single quotes the way SQL string literals need, e.g. Kid's Zone
                        // becomes Kid''s Zone.
                        AttractionName = AttractionName.replaceAll("'", "''");

                        String AttractionCity;
                        AttractionCity = jsonObjectAttractions.getString("attractionCity");
                        AttractionCity = AttractionCity.replaceAll("'", "''");

                        String AttractionAddress;
                        AttractionAddress = jsonObjectAttractions.getString("attractionStreetAddress");
                        AttractionAddress = AttractionAddress.replaceAll("'", "''");

                        Double AttractionRating = jsonObjectAttractions.getDouble("rating");
                        Double AttractionLatitude = jsonObjectAttractions.getDouble("attractionLatitude");
                        Double AttractionLongitude = jsonObjectAttractions.getDouble("attractionLongitude");

                        String AttractionWebURL;
                        AttractionWebURL = jsonObjectAttractions.getString("webURL");
                        AttractionWebURL = AttractionWebURL.replaceAll("'", "''");
                        // Quotes are doubled before HTML entities are decoded, so a quote written
                        // as an entity comes out single after decoding.
                        AttractionWebURL = Html.fromHtml(AttractionWebURL).toString();

                        String AttractionThumbnailURL;
                        AttractionThumbnailURL = jsonObjectAttractions.getString("thumbnailURL");
                        AttractionThumbnailURL = AttractionThumbnailURL.replaceAll("'", "''");
                        AttractionThumbnailURL = AttractionThumbnailURL.replaceAll("http:'", "https:");
                        AttractionThumbnailURL = Html.fromHtml(AttractionThumbnailURL).toString();

                        // Save the location of the first attraction that has coordinates
                        if (AttractionLatitude != 0 && AttractionLongitude != 0) {
                            // Only index 0 qualifies. If the first item lacks coordinates, no
                            // later item is used.
                            if (i == 0) {
                                mAttractionLatitude = AttractionLatitude;
                                mAttractionLongitude = AttractionLongitude;
                                mActivityComs.saveLatituteLongitude(mAttractionLatitude, mAttractionLongitude);
                            }
                        }

                        // Stored before the marker is added, so an item whose marker step throws
                        // is still in the database.
                        mDatabaseHelper.addAttraction(mDestinationId,
                                AttractionId,
                                AttractionName,
                                AttractionCity,
                                AttractionAddress,
                                AttractionRating,
                                AttractionLatitude,
                                AttractionLongitude,
                                AttractionWebURL,
                                AttractionThumbnailURL,
                                mTodaysdate);

                        // Title carries the destination id and snippet the attraction id, so each
                        // marker holds both values.
                        attractionMarker = GoogleMapFragment.googleMap.addMarker(new MarkerOptions().position(new LatLng(AttractionLatitude, AttractionLongitude))
                                .title(String.valueOf(mDestinationId))
                                .snippet(String.valueOf(AttractionId))
                                .icon(bitmapDescriptor));
                        // The tag marks the marker's kind; WeatherManager tags its own markers
                        // "Weather".
                        attractionMarker.setTag("Attraction");

                    } catch (Exception e) {
                        //Do Nothing
                    }
                }

                // Only the first pass fans out. A total above 100 requests page 2, and above 200
                // also page 3: 150 starts pass 2 only, 250 starts both, and totals beyond 300
                // start no further passes.
                if (tag.equals("AttractionPass1")) {
                    if (mAttractionCount > 100) {
                        mActivityComs.getMoreAttractions(2);
                    }
                    if (mAttractionCount > 200) {
                        mActivityComs.getMoreAttractions(3);
                    }
                }
            } else {
                mActivityComs.sendErrorMessage(mContext.getResources().getString(R.string.Somethings_Gone_Wrong));
                mActivityComs.hideTourSearchProgressBar();
            }
        }
    }

    /*
    This will put the Tours in the server response into the local database
     */
    public void parseTours(JSONObject jsonObject, String tag) {

        JSONArray jsonArray = null;
        DatabaseHelper mDatabaseHelper = new DatabaseHelper(mContext);
        boolean success = false;

        try {
            // As for attractions, both keys are required or nothing is stored.
            success = jsonObject.getBoolean("success");
            mTourCount = jsonObject.getInt("totalCount");
        } catch (JSONException e) {
            mActivityComs.sendErrorMessage(mContext.getResources().getString(R.string.Somethings_Gone_Wrong));
            mActivityComs.hideTourSearchProgressBar();
            return;
        }

        // Zero tours sends the no-data message and leaves hiding the progress bar to the
        // completion check in onResponse.
        if (mTourCount.equals(0)) {
            mActivityComs.sendErrorMessage(mContext.getResources().getString(R.string.Volley_No_Attraction_Data));
        } else {
            if (success) {
                try {
                    jsonArray = jsonObject.getJSONArray("data");
                } catch (JSONException e) {
                    mActivityComs.sendErrorMessage(mContext.getResources().getString(R.string.Somethings_Gone_Wrong));
                    mActivityComs.hideTourSearchProgressBar();
                    return;
                }

                for (int i = 0; i < jsonArray.length(); i++) {

                    try {
                        JSONObject jsonObjectTours = jsonArray.getJSONObject(i);

                        String Code;
                        Code = jsonObjectTours.getString("code");

                        String TourTitle;
                        TourTitle = jsonObjectTours.getString("title");
                        TourTitle = TourTitle.replaceAll("'", "''");

                        String Description;
                        Description = jsonObjectTours.getString("shortDescription");
                        // HTML is decoded before quotes are doubled, the reverse of the URL
                        // fields, so quotes written as entities here do get doubled.
                        Description = Html.fromHtml(Description).toString();
                        Description = Description.replaceAll("'", "''");
                        // Keeps at most 199 characters after escaping: 250 become 199, and
                        // Math.min leaves shorter text whole.
                        Description = Description.substring(0, Math.min(Description.length(), 199));

                        // Price is stored as the server's formatted text, next to its currency
                        // code.
                        String TotalPrice = jsonObjectTours.getString("priceFormatted");
                        String CurrencyCode = jsonObjectTours.getString("currencyCode");
                        Double Rating = jsonObjectTours.getDouble("rating");

                        String Destination;
                        Destination = jsonObjectTours.getString("primaryDestinationName");
                        Destination = Destination.replaceAll("'", "''");

                        String WebsiteURI;
                        WebsiteURI = jsonObjectTours.getString("webURL");
                        WebsiteURI = WebsiteURI.replaceAll("'", "''");
                        WebsiteURI = Html.fromHtml(WebsiteURI).toString();

                        String ThumbnailURL;
                        ThumbnailURL = jsonObjectTours.getString("thumbnailURL");
                        ThumbnailURL = ThumbnailURL.replaceAll("'", "''");
                        ThumbnailURL = Html.fromHtml(ThumbnailURL).toString();

                        mDatabaseHelper.addTours(mDestinationId, Code, TourTitle, Description, TotalPrice, CurrencyCode, Rating, Destination, WebsiteURI, ThumbnailURL, mTodaysdate);
                    } catch (Exception e) {
                        //Do Nothing
                    }
                }

                // Same fan-out rule as for attractions: above 100 requests page 2, above 200 also
                // page 3.
                if (tag.equals("ToursPass1")) {
                    if (mTourCount > 100) {
                        mActivityComs.getMoreTours(2);
                    }
                    if (mTourCount > 200) {
                        mActivityComs.getMoreTours(3);
                    }
                }
            } else {
                mActivityComs.sendErrorMessage(mContext.getResources().getString(R.string.Somethings_Gone_Wrong));
                mActivityComs.hideTourSearchProgressBar();
            }
        }
    }

    /*
    This will load the master list of Destinations from the server Volley API response
    into the local Destination and CityRegion tables.
     */
    public void parseDestinations(JSONObject jsonObject, String tag) {

        JSONArray jsonArray = null;
        DatabaseHelper mDatabaseHelper = new DatabaseHelper(mContext);
        boolean success = false;

        try {
            // Without this key the error is sent, success stays false, and the method goes on to
            // the closing messages.
            success = jsonObject.getBoolean("success");
        } catch (JSONException e) {
            mActivityComs.sendErrorMessage(mContext.getResources().getString(R.string.Somethings_Gone_Wrong));
            mActivityComs.showTourSearchProgressBar();
        }

        if (success) {
            // The message channel carries a progress notice here, not an error.
            mActivityComs.sendErrorMessage("Please wait while we apply some important updates...");

            try {
                // The array is read before the tables are cleared, so a response without one
                // returns here and leaves both tables as they were.
                jsonArray = jsonObject.getJSONArray("data");
            } catch (JSONException e) {
                mActivityComs.sendErrorMessage(mContext.getResources().getString(R.string.Somethings_Gone_Wrong));
                mActivityComs.hideTourSearchProgressBar();
                return;
            }

            // Delete all Destination, CityRegion tables (OLD data)
            mDatabaseHelper.clearDestinationTable();
            mDatabaseHelper.clearCityRegionTable();

            for (int i = 0; i < jsonArray.length(); i++) {

                try {
                    JSONObject jsonObjectDestination = jsonArray.getJSONObject(i);

                    Integer DestinationId = jsonObjectDestination.getInt("destinationId");
                    Integer SortOrder = jsonObjectDestination.getInt("sortOrder");
                    Integer ParentId = jsonObjectDestination.getInt("parentId");

                    String DestinationName;
                    DestinationName = jsonObjectDestination.getString("destinationName");
                    // Only &amp; is decoded; other entities stay as sent.
                    DestinationName = DestinationName.replaceAll("&amp;", "&");

                    String DestinationType = jsonObjectDestination.getString("destinationType");
                    String DestinationLatitude = jsonObjectDestination.getString("latitude");
                    String DestinationLongitude = jsonObjectDestination.getString("longitude");

                    // COUNTRY entries go to the Destination table; every other type goes to the
                    // CityRegion table.
                    if (DestinationType.equals("COUNTRY")) {
                        mDatabaseHelper.addDestination(DestinationId, SortOrder, ParentId, DestinationName, DestinationType, DestinationLatitude, DestinationLongitude);
                    } else {
                        mDatabaseHelper.addCityRegion(DestinationId, SortOrder, ParentId, DestinationName, DestinationType, DestinationLatitude, DestinationLongitude);
                    }
                } catch (Exception e) {
                    //Do Nothing
                }
            }

        }
        // Reached on every path that does not return early, including success false, and asks the
        // user to go back and repeat the request.
        mActivityComs.sendErrorMessage("Thank you.  Please press the back key and try your request again.");
        mActivityComs.hideTourSearchProgressBar();
    }
}
