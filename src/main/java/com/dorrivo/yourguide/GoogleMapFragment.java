/*
 * Shows a Google map in a retained fragment, marks attractions and media read from the local
 * database, and opens details when markers, points of interest or info windows are tapped.
 * onCreate reads the saved map type and the start coordinates from the arguments. onCreateView
 * inflates the layout, and getMapAsync's callback then wires every listener, calls setUpMap to
 * place markers, and positions the camera. Static fields hold the map, the last camera position,
 * the last clicked coordinates, the tapped place and its photo, and the listeners, loadPlaceImage
 * and the public methods share them. Those public methods use googleMap and marker, so they need
 * the map callback to have run first.
 */
package com.dorrivo.yourguide;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PointOfInterest;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.PhotoMetadata;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPhotoRequest;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

public class GoogleMapFragment extends Fragment{
    /**
     * Set only in onMapReady; setUpMap, UpdateCameraPosition, AddCustomMarker and the listeners
     * all read it, so they must not run before the map is ready.
     */
    static GoogleMap googleMap;
    /**
     * Saved after camera moves, POI fetches and info-window clicks; when onMapReady runs again it
     * restores this position instead of the argument coordinates.
     */
    static CameraPosition mCameraPosition;
    /**
     * Scratch coordinates written by marker clicks, attraction info windows and the setUpMap
     * loops; loadAttractionImage and AddCustomMarker place markers at whatever value was written
     * last.
     */
    static double mLatitude = 0;
    static double mLongitude = 0;
    /**
     * Start point taken from the arguments; a latitude of 0 makes onMapReady use zoom 1 instead of
     * 5, and the point is also the center passed to getMediabyGPSLocation.
     */
    static double mCurrentLatitude = 0;
    static double mCurrentLongitude = 0;
    /**
     * Photo of the last tapped place; loadPlaceImage clears it and fills it when fetchPhoto
     * succeeds.
     */
    static Bitmap mBitmap;
    Context mContext;
    /**
     * True from the moment a place marker is added until loadPlaceImage starts; while true the
     * default info window keeps the placeholder image instead of drawing mBitmap, which may still
     * hold the previous place's photo.
     */
    boolean m_first_time_showing_info_window;
    /**
     * One cursor shared by setUpMap and the attraction info window; each use closes it before
     * moving on.
     */
    Cursor mCursor;
    DatabaseHelper db;
    /**
     * String form of a GoogleMap map-type constant, "1" for normal or "4" for hybrid, stored under
     * "pref_MapType".
     */
    String mMapType;
    /**
     * Rating and website of the last fetched place; the attraction info window also overwrites
     * mWebsite, so an info-window click uses whichever of the two was shown last.
     */
    Double mRating;
    Uri mWebsite;
    /**
     * Last marker added by setUpMap or the POI fetch; loadAttractionImage and the photo callback
     * act on it.
     */
    Marker marker;
    /**
     * Created in onCreate and used for both the place-detail and the photo requests.
     */
    static PlacesClient mPlacesClient;
    static String mPlaceId;

    ActivityComs mActivityComs;

    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;
    VideoListFragment mVideoListFragment;
    EventGridFragment mEventGridFragment;

    /**
     * Created on the first showLoadingDialog call and reused after that.
     */
    private ProgressDialog progress;
    private MapView mMapView;

    private View view;

    private static ImageView mImageView;

    private static final String TAG = "GoogleMapFragment";
    private static final int RC_SIGN_IN = 0;
    private boolean mIsResolving = false;
    private boolean mShouldResolve = false;
    private boolean mPlayServicesNotSupported = false;

    /**
     * Returns a bare fragment; the caller must still set arguments with "Latitude" and
     * "Longitude", because onCreate reads them from getArguments().
     */
    public static GoogleMapFragment newInstance() {
        return new GoogleMapFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Replaced again in onAttach whenever a new activity attaches to the retained fragment.
        mContext = getActivity();
        db = new DatabaseHelper(mContext);
        // Construct a PlacesClient
        mPlacesClient = Places.createClient(mContext);
        //prevent the map from refreshing itself on orientation changes.
        setRetainInstance(true);

        // An empty value means no type has been saved yet; onMapReady then picks normal and saves
        // "1".
        mMapType = MyPreferences.getInstance(mContext).getStringData("pref_MapType");

        mFragmentManager = getFragmentManager();

        // Bundle.getDouble returns 0.0 for a missing key, which onMapReady treats as no start
        // location and answers with zoom 1.
        mCurrentLatitude = getArguments().getDouble("Latitude");
        mCurrentLongitude = getArguments().getDouble("Longitude");
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A kept view is detached from its old parent before it is returned, because Android lets
        // a view have only one parent.
        if(view != null){
            if(view.getParent() != null){
                ((ViewGroup)view.getParent()).removeView(view);
            }
            return view;
        }
        // Inflate the layout for this fragment
        mActivityComs = (ActivityComs) mContext;

        // Captured here so that the map-type button handler can save the choice.
        MyPreferences myPreferences = MyPreferences.getInstance(mContext);

        // attachToRoot is false because the framework attaches the returned layout to container
        // itself.
        RelativeLayout layout = (RelativeLayout)inflater.inflate(R.layout.fragment_map,container,false);

        mMapView = layout.findViewById(R.id.mapView);
        // MapView needs the fragment's lifecycle forwarded to it: onCreate here, and onResume,
        // onPause and onDestroy in the matching fragment callbacks.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();// needed to get the map to display immediately


        try {
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Check if we were successful in obtaining the map.
        int errorCode = MapsInitializer.initialize(mContext);
        // A non-zero status only shows a dialog with a dismiss button; the map setup below still
        // runs.
        if (errorCode != 0) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(getString(R.string.Error_Loading_Map_Title));
            builder.setMessage(getString(R.string.Error_Loading_Map_Desc));
            builder.setIcon(R.mipmap.your_guide);
            builder.setPositiveButton("Okay", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }


        // The callback runs on the main thread once the map is ready, and all map configuration
        // lives inside it, so googleMap stays null until then.
        mMapView.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(final GoogleMap retrievedMap) {
                googleMap = retrievedMap;

                if (mMapType != "") {
                    googleMap.setMapType(Integer.parseInt(mMapType));
                }

                // The my-location layer is turned on only when both fine and coarse location are
                // granted, and turned off otherwise.
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    googleMap.setMyLocationEnabled(true);
                }else{
                    googleMap.setMyLocationEnabled(false);
                }

                googleMap.setBuildingsEnabled(true);
                googleMap.setIndoorEnabled(false);
                googleMap.getUiSettings().setMapToolbarEnabled(false);
                googleMap.getUiSettings().setRotateGesturesEnabled(false);

                // Stores the tapped marker's position; a "Weather" marker hands its title, as an
                // integer, to showWeatherGraph and consumes the tap, while every other tag returns
                // false so the map does its default of centering and opening the info window.
                googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        Context context = getActivity().getApplicationContext();
                        mLatitude = marker.getPosition().latitude;
                        mLongitude = marker.getPosition().longitude;

                        if (marker.getTag().toString() == "Weather"){
                            // A weather marker's title must be a whole number, or Integer.valueOf
                            // throws NumberFormatException.
                            mActivityComs.showWeatherGraph(Integer.valueOf(marker.getTitle()));
                            return true;
                        }
                        return false;
                    }
                });

                // The button's tag holds the drawable id of the icon it shows, which is the type
                // it will switch to; the click handler reads the tag to decide.
                final Button btn = layout.findViewById(R.id.btnMapType);

                // Three start states: nothing saved gives normal and saves "1"; "1" shows the
                // satellite icon; any other value shows the roadmap icon.
                if (mMapType.equals("")) {
                    btn.setBackgroundResource(R.drawable.map_satellite);
                    btn.setTag(R.drawable.map_satellite);
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    mMapType = "1";
                    myPreferences.saveStringData("pref_MapType", mMapType);
                } else if (mMapType.equals("1")) {
                    btn.setBackgroundResource(R.drawable.map_satellite);
                    btn.setTag(R.drawable.map_satellite);
                } else {
                    btn.setBackgroundResource(R.drawable.map_roadmap);
                    btn.setTag(R.drawable.map_roadmap);
                }

                btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Toggles between hybrid and normal, and each branch saves the new choice
                        // at once so the next onCreate restores it.
                        if((int)btn.getTag() == R.drawable.map_satellite){
                            googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                            mMapType = "4";
                            btn.setBackgroundResource(R.drawable.map_roadmap);
                            btn.setTag(R.drawable.map_roadmap);
                            myPreferences.saveStringData("pref_MapType", mMapType);
                        } else {
                            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                            mMapType = "1";
                            btn.setBackgroundResource(R.drawable.map_satellite);
                            btn.setTag(R.drawable.map_satellite);
                            myPreferences.saveStringData("pref_MapType", mMapType);
                        }

                    }
                });

                // Returning null from getInfoWindow keeps the default frame, and getInfoContents
                // supplies the inner view, chosen by the marker's tag.
                googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                    @Override
                    public View getInfoWindow(Marker marker) {
                        return null;
                    }

                    @Override
                    public View getInfoContents(Marker marker) {
                        Context context = getActivity().getApplicationContext();
                        View view;

                        // Tags come from where markers are added: "Attraction" and "YourGuide" in
                        // setUpMap, "YourGuide" in AddCustomMarker, and "GooglePlaces" for POI
                        // markers, which fall to the default case.
                        switch(marker.getTag().toString()){
                            case "YourGuide":
                                view = LayoutInflater.from(context).inflate(R.layout.info_window, null, false);
                                TextView title = view.findViewById(R.id.txtInfoWindowTitle);
                                TextView category = view.findViewById(R.id.txtInfoWindowCategory);

                                title.setText(marker.getTitle());
                                category.setText(marker.getSnippet());

                                break;
                            case "Event":
                                view = LayoutInflater.from(context).inflate(R.layout.info_window3, null, false);
                                TextView eventtitle = view.findViewById(R.id.txtEventTitle);
                                TextView eventdescription = view.findViewById(R.id.txtEventDescription);

                                eventtitle.setText(marker.getTitle());
                                eventdescription.setText(marker.getSnippet());
                                break;
                            case "Attraction":
                                view = LayoutInflater.from(context).inflate(R.layout.info_window4, null, false);
                                // Attraction markers carry the destination id in the title and the
                                // SEO id in the snippet, as set in setUpMap; both must parse as
                                // integers for the lookup.
                                String d_id =  marker.getTitle();
                                String seo_id = marker.getSnippet();

                                TextView attname = view.findViewById(R.id.txtAttractionTitle);
                                TextView attaddress = view.findViewById(R.id.txtAttractionAddress);
                                TextView attwebsite = view.findViewById(R.id.txtAttractionURL);
                                ImageView attimage = view.findViewById(R.id.AttractionImage);
                                attimage.setImageResource(R.drawable.google_places_no_image);
                                RatingBar attstars = view.findViewById(R.id.AttractionStars);
                                TextView attrating = view.findViewById(R.id.txtAttractionRating);

                                mCursor = db.getAttractionsbyID(Integer.valueOf(d_id),Integer.valueOf(seo_id));

                                // Only the first row is used; an empty result leaves the inflated
                                // texts and the placeholder image.
                                if(mCursor.getCount() > 0){
                                    mCursor.moveToFirst();

                                    attname.setText(mCursor.getString(mCursor.getColumnIndex("AT_TITLE")));
                                    attaddress.setText(mCursor.getString(mCursor.getColumnIndex("AT_ADDRESS")));
                                    // One decimal place, so a stored rating of 4.36 shows as "4.4"
                                    // while the stars get the raw float.
                                    DecimalFormat df = new DecimalFormat("0.0");
                                    attrating.setText(df.format(mCursor.getFloat(mCursor.getColumnIndex("AT_RATING"))));
                                    attstars.setRating(mCursor.getFloat(mCursor.getColumnIndex("AT_RATING")));
                                    attwebsite.setText(mCursor.getString(mCursor.getColumnIndex("AT_ATTRACTIONURL")));

                                    String sthumbnailpath = mCursor.getString(mCursor.getColumnIndex("AT_THUMBNAIL"));

                                    // Overwrites the shared coordinates with this attraction's
                                    // position, which loadAttractionImage later reuses.
                                    mLatitude = mCursor.getDouble(mCursor.getColumnIndex("AT_LATITUDE"));
                                    mLongitude = mCursor.getDouble(mCursor.getColumnIndex("AT_LONGITUDE"));
                                    // Kept so that clicking this info window opens the decoded
                                    // attraction URL.
                                    mWebsite = Uri.parse(Uri.decode(mCursor.getString(mCursor.getColumnIndex("AT_ATTRACTIONURL"))).toString());

                                    // Cached thumbnail name built from both ids, for example ids
                                    // 12 and 345 give "VTA_12_345.jpg" in the app's private files
                                    // directory.
                                    String fileNameThumb = "VTA_" + d_id + "_" + seo_id + ".jpg";

                                    if(attimage != null) {
                                        // Any failure reading the cached file, such as a missing
                                        // file, hands the remote thumbnail path, the image view
                                        // and the file name to GetThumbnails instead.
                                        try {
                                            File thumbnail = mContext.getFileStreamPath(fileNameThumb);
                                            FileInputStream stream = new FileInputStream(thumbnail);
                                            Bitmap bitmap = BitmapFactory.decodeStream(stream);
                                            stream.close();
                                            attimage.setImageBitmap(bitmap);
                                        } catch (Exception e) {
                                            new GetThumbnails(mContext, attimage, fileNameThumb).execute(sthumbnailpath);
                                        }
                                    }

                                }
                                // Closed whether or not a row was found.
                                mCursor.close();
                                break;
                            case "Weather":
                                // The weather layout is inflated without filling any of its
                                // fields.
                                view = LayoutInflater.from(context).inflate(R.layout.fragment_weather_details, null, false);
                                break;
                            default:
                                // Used for POI markers tagged "GooglePlaces" and for any tag not
                                // matched above.
                                view = LayoutInflater.from(context).inflate(R.layout.info_window2, null, false);
                                TextView gptitle = view.findViewById(R.id.txtInfoWindowTitle);
                                TextView gpcategory = view.findViewById(R.id.txtInfoWindowCategory);
                                TextView gprating = view.findViewById(R.id.txtRatingValue);
                                RatingBar gpstars = view.findViewById(R.id.ratingBar);
                                TextView gpweb = view.findViewById(R.id.txtClicktoView);
                                TextView gpwebname = view.findViewById(R.id.txtWebsite);
                                ImageView gpimage = view.findViewById(R.id.InfoWindowImage);
                                gpimage.setImageResource(R.drawable.google_places_no_image);

                                gptitle.setText(marker.getTitle());
                                gpcategory.setText(marker.getSnippet());

                                // The rating row is shown only for a rating above zero; a null
                                // rating leaves the visibility as inflated.
                                if(mRating != null){
                                    if (mRating > 0.0) {
                                        gprating.setVisibility(View.VISIBLE);
                                        gpstars.setVisibility(View.VISIBLE);
                                        gprating.setText(Double.toString(mRating));
                                        gpstars.setRating(mRating.floatValue());
                                    }else{
                                        gprating.setVisibility(View.INVISIBLE);
                                        gpstars.setVisibility(View.INVISIBLE);
                                    }
                                }

                                if (mWebsite == null) {
                                    gpwebname.setText("");
                                    gpweb.setText("");
                                }else{
                                    gpwebname.setText(mWebsite.getHost());
                                    gpweb.setText("(Click to View Website)");
                                }

                                // Info windows are drawn once as an image, so the photo appears
                                // only when loadPlaceImage calls showInfoWindow again after the
                                // fetch.
                                if (!m_first_time_showing_info_window) {
                                    if (mBitmap == null) {
                                        gpimage.setImageResource(R.drawable.google_places_no_image);
                                    } else {
                                        gpimage.setImageBitmap(mBitmap);
                                    }
                                }
                                break;
                        }
                        return view;
                    }
                });

                // Fetches the tapped place's details, stores rating and website, centers on it,
                // adds a "GooglePlaces" marker, opens its info window, then starts the photo
                // fetch.
                googleMap.setOnPoiClickListener(new GoogleMap.OnPoiClickListener() {
                    @Override
                    public void onPoiClick(PointOfInterest poi) {
                        mPlaceId = poi.placeId;
                        // Only these fields are requested, so the response carries nothing else;
                        // getRating and getWebsiteUri give null when the place has no value.
                        List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.TYPES, Place.Field.LAT_LNG, Place.Field.WEBSITE_URI, Place.Field.RATING, Place.Field.ADDRESS);

                        FetchPlaceRequest request = FetchPlaceRequest.builder(mPlaceId, placeFields).build();

                        mPlacesClient.fetchPlace(request).addOnSuccessListener((response) -> {
                            Place place = response.getPlace();

                            mRating = place.getRating();
                            mWebsite = place.getWebsiteUri();

                            CameraUpdate center = CameraUpdateFactory.newLatLng(place.getLatLng());

                            googleMap.animateCamera(center);
                            mCameraPosition = googleMap.getCameraPosition();

                            // Makes the first render of the new marker's window show the
                            // placeholder; loadPlaceImage clears it before the photo arrives.
                            m_first_time_showing_info_window = true;


                            marker = googleMap.addMarker(new MarkerOptions()
                                    .position(place.getLatLng())
                                    .title(place.getName())
                                    .snippet(place.getAddress())
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.blank_marker_1)));
                            marker.setTag("GooglePlaces");

                            marker.showInfoWindow();

                            // Runs after showInfoWindow, so the window is first drawn without a
                            // photo and redrawn when the photo arrives.
                            loadPlaceImage(mPlaceId);

                        }).addOnFailureListener((exception) -> {
                            if (exception instanceof ApiException) {
                                ApiException apiException = (ApiException) exception;
                                apiException.getStatusCode();
                            }
                        });

                    }
                });

                // Packs the marker position under both key pairs, then acts by tag: "YourGuide"
                // opens VideoListFragment, "Event" opens EventGridFragment, "Attraction" opens
                // mWebsite in an external viewer, and any other tag opens WebViewActivity when a
                // website is known.
                googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {

                        Bundle bundle = new Bundle();
                        bundle.putDouble("clickLatitude", marker.getPosition().latitude);
                        bundle.putDouble("clickLongitude", marker.getPosition().longitude);
                        bundle.putDouble("Latitude", marker.getPosition().latitude);
                        bundle.putDouble("Longitude", marker.getPosition().longitude);

                        // Saved so that onMapReady restores this view when the user returns to the
                        // map.
                        mCameraPosition = googleMap.getCameraPosition();

                        if (marker.getTag() == "YourGuide") {
                            // A new fragment is created on each click, so isAdded() is false and
                            // the add branch runs; the back-stack entry lets Back remove it and
                            // return to the map.
                            mVideoListFragment = new VideoListFragment();
                            mVideoListFragment.setArguments(bundle);

                            FragmentTransaction mFragmentTransaction = getFragmentManager().beginTransaction();

                            if(mVideoListFragment.isAdded()){
                                mFragmentTransaction.show(mVideoListFragment);
                            }else{
                                mFragmentTransaction.add(R.id.fragmentHolder, mVideoListFragment, "VIDEOLIST");
                                mFragmentTransaction.addToBackStack("VIDEOLIST");

                            }
                            mFragmentTransaction.commit();

                        } else if (marker.getTag() == "Event"){
                            // Same pattern as the video list, keyed "EVENTGRID", with the same
                            // position bundle.
                            mEventGridFragment = new EventGridFragment();
                            mEventGridFragment.setArguments(bundle);

                            FragmentTransaction mFragmentTransaction = getFragmentManager().beginTransaction();

                            if(mEventGridFragment.isAdded()){
                                mFragmentTransaction.show(mEventGridFragment);
                            }else{
                                mFragmentTransaction.add(R.id.fragmentHolder, mEventGridFragment, "EVENTGRID");
                                mFragmentTransaction.addToBackStack("EVENTGRID");

                            }
                            mFragmentTransaction.commit();
                        } else if (marker.getTag() == "Attraction"){
                            // Uses mWebsite as set when this attraction's info window was built.
                            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mWebsite.toString()));
                            startActivity(viewIntent);

                        } else {
                            // Other tags, including "GooglePlaces", open the in-app web view only
                            // when the last fetched place had a website.
                            if (mWebsite != null) {
                                Intent i = new Intent(getActivity(), WebViewActivity.class);
                                i.putExtra("WebsiteURI", mWebsite.toString());
                                startActivity(i);
                            }
                        }

                    }
                });

                googleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener(){
                    @Override
                    public boolean onMyLocationButtonClick() {
                        // Returning true after moving the camera to GPSTracker's position at zoom
                        // 16 suppresses the map's own centering; returning false after the
                        // settings prompt leaves the default behavior in place.
                        GPSTracker mGPS = new GPSTracker(mContext, getActivity());

                        if (mGPS.isGPSEnabled) {
                            double latitude = mGPS.getLatitude(); // returns latitude
                            double longitude = mGPS.getLongitude(); // returns longitude
                            UpdateCameraPosition(latitude, longitude, 16);
                            return true;
                        } else {
                            // can't get location
                            // GPS or Network is not enabled
                            // Ask user to enable GPS/network in settings
                            mGPS.showSettingsAlert();
                            return false;
                        }
                    }
                });

                // Markers are placed after every listener is set and before the camera is
                // positioned.
                setUpMap();

                // A saved position wins on re-creation; otherwise the camera starts from the
                // argument coordinates.
                if (mCameraPosition != null) {
                    googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(mCameraPosition));
                } else {
                    Integer iZoom;

                    // Latitude 0 means no start point, so zoom 1 shows the whole world; any other
                    // value zooms to 5.
                    if (mCurrentLatitude == 0) {
                        iZoom = 1;
                    } else {
                        iZoom = 5;
                    }

                    CameraUpdate zoom = CameraUpdateFactory.newLatLngZoom(
                            new LatLng(mCurrentLatitude, mCurrentLongitude), iZoom);

                    googleMap.animateCamera(zoom);
                    googleMap.moveCamera(zoom);
                    googleMap.moveCamera(CameraUpdateFactory.zoomTo(iZoom));
                }
            }
        });


        return layout;
    }

    /**
     * Turns the last marker into an attraction marker with the given ids at the shared coordinates
     * and opens its window, which makes getInfoContents load the row through the "Attraction"
     * case.
     */
    public void loadAttractionImage(Integer pDestID, Integer pSeoID) {
        marker.setTitle(String.valueOf(pDestID));
        marker.setSnippet(String.valueOf(pSeoID));
        marker.setPosition(new LatLng(mLatitude, mLongitude));
        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.attraction_icon_15));
        marker.setTag("Attraction");
        marker.showInfoWindow();

    }

    /**
     * Clears the flag and the old photo, asks for the place's photo metadata, fetches the first
     * photo within 200 by 150 pixels, stores it, and reopens the marker's window so
     * getInfoContents redraws with it. The request uses the static mPlaceId, which the POI click
     * sets to the same id just before calling.
     */
    public void loadPlaceImage(String pPlaceID) {
        m_first_time_showing_info_window = false;
        mBitmap = null;

        List<Place.Field> placeFields = Arrays.asList(Place.Field.PHOTO_METADATAS);

        FetchPlaceRequest request = FetchPlaceRequest.newInstance(mPlaceId, placeFields);

        mPlacesClient.fetchPlace(request).addOnSuccessListener((response) -> {
            Place place = response.getPlace();

            // A place without photo metadata sends no photo request, so its window keeps the
            // placeholder.
            if (place.getPhotoMetadatas() != null) {
                final PhotoMetadata photoMetadata = place.getPhotoMetadatas().get(0);

                FetchPhotoRequest photoRequest = FetchPhotoRequest.builder(photoMetadata).setMaxWidth(200).setMaxHeight(150).build();

                mPlacesClient.fetchPhoto(photoRequest).addOnSuccessListener((fetchPhotoResponse) -> {

                    mBitmap = fetchPhotoResponse.getBitmap();
                    // Reopening the window is what makes the stored bitmap appear, because the
                    // open window is a drawn image.
                    marker.showInfoWindow();

                }).addOnFailureListener((exception) -> {
                    if (exception instanceof ApiException) {
                        ApiException apiException = (ApiException) exception;
                        apiException.getStatusCode();
                    }
                });
            }

        });
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Reads the same keys that onSaveInstanceState writes.
        if (savedInstanceState != null) {
            mCurrentLongitude = savedInstanceState.getDouble("clickLatitude");
            mCurrentLatitude = savedInstanceState.getDouble("clickLongitude");
        }
    }

    /**
     * Centers on the given point at the given zoom and records the position so onMapReady restores
     * it; the my-location button calls it with zoom 16.
     */
    public void UpdateCameraPosition(double latitude, double longitude, int zoom){
        CameraUpdate zoomLevel = CameraUpdateFactory.newLatLngZoom(
                new LatLng(latitude, longitude), zoom);

        googleMap.animateCamera(zoomLevel);
        googleMap.moveCamera(zoomLevel);
        googleMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));

        mCameraPosition = googleMap.getCameraPosition();
    }

    /**
     * At most one star marker exists; each AddCustomMarker call removes the previous one.
     */
    private Marker starMarker;
    /**
     * The star is placed at the shared mLatitude and mLongitude, not at the parameters, which only
     * steer the camera to zoom 14.
     */
    public void AddCustomMarker(double pLatitude, double pLongitude, String title, String address)  {
        BitmapDescriptor STAR = BitmapDescriptorFactory.fromResource(R.drawable.yellow_star_32);
        // 0.00002 degrees of latitude is about 2.2 m north; mLatitude is static, so the offset
        // stays in it after the call.
        mLatitude = mLatitude + 0.00002;

        if(starMarker != null){
            starMarker.remove();
        }

        starMarker = googleMap.addMarker(new MarkerOptions()
                .position(new LatLng(mLatitude,mLongitude))
                .title(title)
                .snippet(address)
                .icon(STAR));
        // The "YourGuide" tag gives the star the simple info window, and clicking that window
        // opens VideoListFragment.
        starMarker.setTag("YourGuide");


        CameraUpdate center = CameraUpdateFactory.newLatLngZoom(
                new LatLng(pLatitude, pLongitude), 14);

        googleMap.animateCamera(center);
        googleMap.moveCamera(center);
        googleMap.moveCamera(CameraUpdateFactory.zoomTo(14));
        mCameraPosition = googleMap.getCameraPosition();
    }

    /**
     * Clears the reload flag, removes every marker on the map, including the star and POI markers,
     * and re-adds one marker per attraction row and one per media row.
     */
    public void setUpMap() {

        mActivityComs.setReloadMap(false);

        googleMap.clear();

        BitmapDescriptor ATTRACTION = BitmapDescriptorFactory.fromResource(R.drawable.attraction_icon_15);

        // Attraction markers keep the destination id in the title and the SEO id in the snippet,
        // which the info window parses back.
        mCursor = db.getAllAttractions();
        while (mCursor.moveToNext()) {
            mLatitude = mCursor.getDouble(mCursor.getColumnIndex("AT_LATITUDE"));
            mLongitude = mCursor.getDouble(mCursor.getColumnIndex("AT_LONGITUDE"));
            // After the loop, marker refers to the last one added, which loadAttractionImage later
            // relabels.
            marker = googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(mLatitude, mLongitude))
                    .title(mCursor.getString(mCursor.getColumnIndex("AT_DESTID")))
                    .snippet(mCursor.getString(mCursor.getColumnIndex("AT_SEOID")))
                    .icon(ATTRACTION));
            marker.setTag("Attraction");
        }
        mCursor.close();

        BitmapDescriptor MEDIA = BitmapDescriptorFactory.fromResource(R.drawable.red_circle_15);

        // Media rows are looked up around the start coordinates with a radius of 999999F.
        mCursor = db.getMediabyGPSLocation(mCurrentLatitude, mCurrentLongitude, 999999F);
        while (mCursor.moveToNext()) {
            mLatitude = mCursor.getDouble(mCursor.getColumnIndex("M_LATITUDE"));
            mLongitude = mCursor.getDouble(mCursor.getColumnIndex("M_LONGITUDE"));
            marker = googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(mLatitude, mLongitude))
                    .title(mCursor.getString(mCursor.getColumnIndex("M_TITLE")))
                    .snippet(mCursor.getString(mCursor.getColumnIndex("C_DESCRIPTION")))
                    .icon(MEDIA));
            // "YourGuide" media markers use the simple info window and open VideoListFragment when
            // clicked.
            marker.setTag("YourGuide");
        }
        mCursor.close();
    }

    public void showLoadingDialog() {
        // The dialog is built once and then shown again on later calls.
        if (progress == null) {
            progress = new ProgressDialog(getActivity());
            progress.setTitle(getString(R.string.map_loading_title));
            progress.setMessage(getString(R.string.map_loading_message));
        }
        progress.show();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The fragment is retained: after a rotation it talks to the new activity.
        mContext = activity;
        // The host activity must implement ActivityComs, or this cast throws ClassCastException.
        mActivityComs = (ActivityComs) activity;
    }

    @Override
    public void onStart() {

        // Markers are rebuilt before super.onStart() when the activity has flagged a reload;
        // setUpMap resets the flag and needs googleMap already set.
        if(mActivityComs.isReloadMap()){
            setUpMap();
        }

        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarded after super so the MapView resumes with the fragment.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        // Paused before super so the MapView stops before the fragment does.
        mMapView.onPause();
        super.onPause();
    }


    @Override
    public void onSaveInstanceState(Bundle bundle){
        super.onSaveInstanceState(bundle);
        bundle.putDouble("clickLatitude", mCurrentLongitude);
        bundle.putDouble("clickLongitude", mCurrentLatitude);
    }

    @Override
    public void onViewStateRestored(Bundle bundle){
        super.onViewStateRestored(bundle);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Because the fragment is retained, this runs only when it is finally removed; the null
        // check covers the case where onCreateView never created the MapView.
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

}
