/*
 * Shows one media record, picked by the media_id argument, as a detail screen and wires its four
 * buttons. onCreateView reads the row from DatabaseHelper into mCursor, fills the text views and
 * category icon, then loads the large thumbnail from the app's files directory or, when that read
 * fails, hands the download to GetThumbnails. Each button listener reads the same mCursor row on
 * click, so the cursor must stay open and on its first row until onDestroy closes it. The map and
 * channel clicks write the video's position into GoogleMapFragment's static fields before calling
 * the host activity through ActivityComs.
 */
package com.dorrivo.yourguide;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;

import java.io.File;
import java.io.FileInputStream;

public class VideoDetailFragment extends Fragment {

    private static final String TAG = GoogleMapFragment.class.getSimpleName();

    private Context mContext;
    private ActivityComs mActivityComs;
    private SecurityClass securityClass;
    private Cursor mCursor;
    // Kept while mCursor is read: a collected helper closes the database under it.
    private DatabaseHelper mHelper;
    /**
     * Row id of the media shown; read from the arguments in onCreateView and passed again by the
     * play click to updateWatchCount.
     */
    private Integer m_ID;
    private GoogleMapFragment mGoogleMapFragment;
    private VideoListFragment mVideoListFragment;
    private FragmentManager mFragmentManager;
    static double mCurrentLatitude;
    static double mCurrentLongitude;
    private double mViewLatitude;
    private double mViewLongitude;
    private ImageView mImageView;
    private DatabaseHelper myDbHelper;
    private VideoDetailFragment mVideoDetailFragment;
    /**
     * URL prefixes resolved from string resources in onCreate; YT_URL starts the shared link and
     * YT_TN_HQ the thumbnail download.
     */
    private String YT_URL;
    private String YT_TN;
    private String YT_TN_HQ;

    /**
     * Builds a detail fragment for the media row with the given id; the id travels in the
     * arguments bundle under media_id, which onCreateView reads back.
     */
    public static VideoDetailFragment newInstance(int index) {
        VideoDetailFragment frag = new VideoDetailFragment();

        Bundle args = new Bundle();
        mCurrentLatitude = args.getDouble("Latitude");
        mCurrentLongitude = args.getDouble("Longitude");

        args.putInt("media_id", index);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host activity must implement ActivityComs, or this cast throws ClassCastException
        // when the fragment is created; the map and channel listeners call the activity through
        // this reference.
        mContext = getActivity();
        mActivityComs = (ActivityComs) mContext;

        // Resolved here because onCreate runs before onCreateView, where the thumbnail fallback
        // and the share click use them.
        YT_URL = getString(R.string.youTube_video_URL);
        YT_TN = getString(R.string.youTube_thumbnail_URL);
        YT_TN_HQ = getString(R.string.youTube_HQthumbnail_URL);

    }


    @Override
    public View onCreateView(LayoutInflater mInflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(mInflater, container, savedInstanceState);

        // getArguments must not be null here; a fragment made without an arguments bundle throws
        // NullPointerException on this line.
        m_ID = getArguments().getInt("media_id");

        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName("Video Details")
                .putContentType("View")
                .putContentId("VideoDetailFragment")
                .putCustomAttribute("Video Details", 1));

        // Open the database to select the cursor.
        mHelper = new DatabaseHelper(getActivity().getApplicationContext());
        // Only the first row of the result is used, and the cursor stays on it for every later
        // read, including those in the click listeners.
        mCursor = mHelper.getMediabyID(m_ID);
        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
        } else {
            // No media has this id: there is nothing to show.
            return null;
        }

        View view = mInflater.inflate(R.layout.fragment_video_details, container, false);

        TextView txtTitle = view.findViewById(R.id.txtTitle);
        txtTitle.setText(mCursor.getString(mCursor.getColumnIndex("M_TITLE")));

        ImageView imgVCategory = view.findViewById(R.id.c_category_image);
        // getCategoryIcon matches the category text exactly; a category with no case gets the red
        // circle drawable.
        imgVCategory.setImageResource(getCategoryIcon(mCursor.getString(mCursor.getColumnIndex("C_DESCRIPTION"))));

        TextView txtTime = view.findViewById(R.id.v_time);
        txtTime.setText(mCursor.getString(mCursor.getColumnIndex("M_LENGTH")));

        TextView txtVCategory = view.findViewById(R.id.v_Category);
        txtVCategory.setText(mCursor.getString(mCursor.getColumnIndex("C_DESCRIPTION")));

        TextView txtDescription = view.findViewById(R.id.c_description);
        txtDescription.setText(mCursor.getString(mCursor.getColumnIndex("M_DESCRIPTION")));

        ImageView youTubethumbnail = view.findViewById(R.id.thumbnail);
        String encryptedVideoRef = mCursor.getString(mCursor.getColumnIndex("M_VIDEO_REF"));
        // The stored reference is encrypted and is decrypted with the key held in the mathRandom
        // string resource before it can name a file or a URL.
        String videoRef = SecurityClass.decrypt(encryptedVideoRef, getString(R.string.mathRandom));

        // The HQ prefix keeps this large thumbnail apart from the list's small one: for a
        // reference abc this screen reads HQabc.jpg while the list reads abc.jpg.
        String FileName = "HQ" + videoRef + ".jpg";
        // findViewById returns null when the layout has no thumbnail view, and then no image is
        // loaded.
        if (youTubethumbnail != null) {
            try {
                File filePath;
                FileInputStream fis;
                filePath = mContext.getFileStreamPath(FileName);
                // A missing file throws FileNotFoundException here, which sends control to the
                // download branch.
                fis = new FileInputStream(filePath);
                youTubethumbnail.setImageBitmap(BitmapFactory.decodeStream(fis));
                fis.close();
            } catch (Exception e) {
                // Any exception while reading the cached file, not only a missing one, leads to
                // fetching hqdefault.jpg under YT_TN_HQ; GetThumbnails gets the view and the file
                // name HQ plus reference plus .jpg.
                String imageURL = YT_TN_HQ + videoRef + "/hqdefault.jpg";
                new GetThumbnails(mContext, youTubethumbnail, FileName).execute(imageURL);
            }
        }

        // Play Video on YouTube.
        Button btnPlay = view.findViewById(R.id.btnPlay);
        // Each click reads M_VIDEO_REF from mCursor again, so the listener works only while the
        // cursor is open.
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String encryptedVideoReference = mCursor.getString(mCursor.getColumnIndex("M_VIDEO_REF"));
                String originalReference = SecurityClass.decrypt(encryptedVideoReference, getString(R.string.mathRandom));

                DatabaseHelper helper = new DatabaseHelper(getActivity().getApplicationContext());
                // Each single quote is doubled before the call, so ab'c becomes ab''c, the form a
                // quote takes inside an SQL string literal; the encrypted reference, not the
                // decrypted one, is what is passed.
                String fixedReference = encryptedVideoReference.replaceAll("'", "''");
                helper.updateWatchCount(m_ID, fixedReference);

                Answers.getInstance().logContentView(new ContentViewEvent()
                        .putContentName("Video Details")
                        .putContentType("Play")
                        .putContentId("VideoDetailFragment")
                        .putCustomAttribute("Play Video", 1));

                Intent youTubeVideoIntent = new Intent(getActivity(), YouTubePlayerFragmentActivity.class);
                // The player activity gets the decrypted reference in the extra named
                // youTubeVideoRef.
                youTubeVideoIntent.putExtra("youTubeVideoRef", originalReference);
                startActivity(youTubeVideoIntent);
            }
        });

        // Button to Display Video Location on the Map
        Button btnShowOnMap = view.findViewById(R.id.btnShowOnMap);
        btnShowOnMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // To avoid the back button go through all the details, I'll clear the fragment manager.
                mFragmentManager = getFragmentManager();
                // popBackStack only queues the pop, so the count in the loop condition does not
                // fall while the loop runs; with four entries it queues three pops and keeps the
                // first entry.
                for (int i = 1; i < mFragmentManager.getBackStackEntryCount(); ++i) {
                    mFragmentManager.popBackStack();
                }

                // The position goes into GoogleMapFragment's static fields as well as into the
                // callback arguments.
                GoogleMapFragment.mLatitude = mCursor.getDouble(mCursor.getColumnIndex("M_LATITUDE"));
                GoogleMapFragment.mLongitude = mCursor.getDouble(mCursor.getColumnIndex("M_LONGITUDE"));

                String Title = mCursor.getString(mCursor.getColumnIndex("M_TITLE"));
                String Description = mCursor.getString(mCursor.getColumnIndex("C_DESCRIPTION"));

                // Description here is the category text from C_DESCRIPTION, not M_DESCRIPTION; the
                // activity decides how the map shows it.
                mActivityComs.onShowMapButtonPressed(GoogleMapFragment.mLatitude, GoogleMapFragment.mLongitude, Title, Description);
            }
        });

        // Button to Share the link to the video with friends
        Button btnShare = view.findViewById(R.id.btnShare);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String encryptedVideoReference = mCursor.getString(mCursor.getColumnIndex("M_VIDEO_REF"));
                String originalReference = SecurityClass.decrypt(encryptedVideoReference, getString(R.string.mathRandom));

                // The shared text is the plain link, YT_URL followed by the decrypted reference.
                String videoURL = YT_URL + originalReference;

                Answers.getInstance().logContentView(new ContentViewEvent()
                        .putContentName("Video Details")
                        .putContentType("Share")
                        .putContentId("VideoDetailFragment")
                        .putCustomAttribute("Share Video", 1));

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, videoURL);
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The chooser lets the user pick the receiving app and is titled with the send_to
                // string.
                startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.send_to)));
            }
        });


        // Show the channel name in the button
        Button btnYouTubeChannel = view.findViewById(R.id.btnYouTubeChannel);
        // The channel name from M_GUIDE is both the button label and the search string passed on
        // click.
        btnYouTubeChannel.setText(mCursor.getString(mCursor.getColumnIndex("M_GUIDE")));
        btnYouTubeChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String channelSearchString = mCursor.getString(mCursor.getColumnIndex("M_GUIDE"));
                double Latitude = mCursor.getDouble(mCursor.getColumnIndex("M_LATITUDE"));
                double Longitude = mCursor.getDouble(mCursor.getColumnIndex("M_LONGITUDE"));

                GoogleMapFragment.mLatitude = Latitude;
                GoogleMapFragment.mLongitude = Longitude;

                // The map statics are set first, so they hold this video's position when the host
                // activity handles the channel request.
                mActivityComs.onMoreFromThisChannelButtonPressed(channelSearchString, Latitude, Longitude);

            }
        });

        return view;
    }

    /**
     * Maps a category description to its drawable by exact, case-sensitive match: Zoos gives
     * zoos_110 but zoos gives the red_circle_27 default. A switch on a null string throws
     * NullPointerException, so a null C_DESCRIPTION fails here.
     */
    public int getCategoryIcon(String category) {

        switch (category) {
            case "Area Guide":
                return R.drawable.area_guide_110;
            case "Beaches":
                return R.drawable.beaches_110;
            case "Bicycles":
                return R.drawable.bicycles_110;
            case "Buildings":
                return R.drawable.buildings_110;
            case "Bridges":
                return R.drawable.bridges_110;
            case "Cemeteries":
                return R.drawable.cemeteries_110;
            case "Casinos":
                return R.drawable.casino_110;
            case "Castles":
                return R.drawable.castles_110;
            case "Chateau":
                return R.drawable.chateaus_110;
            case "City Guide":
                return R.drawable.city_guide_110;
            case "Country Guide":
                return R.drawable.country_guide_110;
            case "Dams":
                return R.drawable.dams_110;
            case "Food & Drink":
                return R.drawable.food_drink_110;
            case "Fortresses":
                return R.drawable.forts_110;
            case "Fountains":
                return R.drawable.fountains_110;
            case "Gardens":
                return R.drawable.gardens_110;
            case "Golf Courses":
                return R.drawable.golf_courses_110;
            case "Historical Sites":
                return R.drawable.historical_sites_110;
            case "Hotels":
                return R.drawable.hotels_110;
            case "Museums":
                return R.drawable.museum_110;
            case "Monuments & Memorials":
                return R.drawable.monuments_110;
            case "Natural Wonders":
                return R.drawable.natural_wonders_110;
            case "Parks":
                return R.drawable.parks_110;
            case "Art Gallery":
                return R.drawable.art_gallery_110;
            case "Palaces":
                return R.drawable.palaces_110;
            case "Places of Worship":
                return R.drawable.places_of_worship_110;
            case "Public Transport":
                return R.drawable.transport_110;
            case "Railway Attractions":
                return R.drawable.railways_110;
            case "Restaurants & Bars":
                return R.drawable.restaurants_110;
            case "Spas":
                return R.drawable.spas_110;
            case "Statues":
                return R.drawable.statues_110;
            case "Stadiums":
                return R.drawable.stadiums_110;
            case "Shopping":
                return R.drawable.shopping_110;
            case "Theme Parks":
                return R.drawable.theme_parks_110;
            case "Things To Do":
                return R.drawable.things_to_do_110;
            case "Things To See":
                return R.drawable.things_to_see_110;
            case "Towers":
                return R.drawable.towers_110;
            case "Town Squares":
                return R.drawable.town_squares_110;
            case "Triumphal Arches":
                return R.drawable.triumphal_arches_110;
            case "Waterways":
                return R.drawable.waterways_110;
            case "Winery":
                return R.drawable.winery_110;
            case "Zoos":
                return R.drawable.zoos_110;
            default:
                return R.drawable.red_circle_27;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {
        // The cursor opened in onCreateView is closed here, after the last point its listeners can
        // run; it is null when no view was built.
        if (mCursor != null) {
            mCursor.close();
        }
        super.onDestroy();
    }

}
