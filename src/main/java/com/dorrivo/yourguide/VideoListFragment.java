/*
 * Lists media rows chosen by a menu index and opens a detail fragment for the row the user taps.
 * onCreate copies the positions and query inputs from the arguments into static fields, picks a
 * DatabaseHelper query by menu index and wraps the resulting cursor in CustomCursorAdapter.
 * onActivityCreated shows a dialog and removes the fragment when that cursor is null or empty. The
 * adapter binds each row's text, a distance from the static current position, and a thumbnail read
 * from the app's files or fetched through ImageDownloader; onDestroy closes the cursor.
 */
package com.dorrivo.yourguide;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;

import java.io.File;
import java.io.FileInputStream;

public class VideoListFragment extends ListFragment {

    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;
    private Context mContext;
    private ActivityComs mActivityComs;
    private SecurityClass securityClass;
    private VideoDetailFragment mVideoDetailFragment;
    public String YT_URL;
    public String YT_TN;
    private ImageView mImageView;
    private Cursor mCursor;
    // Kept while mCursor is read: a collected helper closes the database under it.
    private DatabaseHelper helper;

    private String[] blogTitles;
    private static final String TAG = GoogleMapFragment.class.getSimpleName();
    /**
     * Static, so every instance shares them: newInstance copies their last values into a new
     * bundle, onCreate writes the arguments back, and the adapter reads the current position when
     * each row is bound.
     */
    static double mCurrentLatitude;
    static double mCurrentLongitude;
    static double mClickedLatitude;
    static double mClickedLongitude;
    static Integer mFragment_Index;
    static Integer mMenu_Index;
    static String mQueryString;
    static String mYouTubeChannel;

    /**
     * Adapter over mCursor, built in onCreate and set as the list adapter.
     */
    CustomCursorAdapter videoCursorAdapter;

    /**
     * query_string and youtube_channel are not put here, so a fragment built this way reads both
     * as null in onCreate.
     */
    public static VideoListFragment newInstance(int index) {
        VideoListFragment frag = new VideoListFragment();

        Bundle args = new Bundle();
        // The index picks the list, as "menu_index" does; the positions are the ones last shown.
        args.putInt("fragment_index", index);
        args.putInt("menu_index", index);
        args.putDouble("clickLatitude", mClickedLatitude);
        args.putDouble("clickLongitude", mClickedLongitude);
        args.putDouble("Latitude", mCurrentLatitude);
        args.putDouble("Longitude", mCurrentLongitude);

        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        mContext = getActivity();
        mActivityComs = (ActivityComs) mContext;

        mClickedLatitude = getArguments().getDouble("clickLatitude");
        mClickedLongitude = getArguments().getDouble("clickLongitude");
        mCurrentLatitude = getArguments().getDouble("Latitude");
        mCurrentLongitude = getArguments().getDouble("Longitude");
        mFragment_Index = getArguments().getInt("fragment_index");
        mMenu_Index = getArguments().getInt("menu_index");
        // Bundle.getString returns null for an absent key; menu index 97 needs the channel and 98
        // the query string.
        mQueryString = getArguments().getString("query_string");
        mYouTubeChannel = getArguments().getString("youtube_channel");


        YT_URL = getString(R.string.youTube_video_URL);
        YT_TN = getString(R.string.youTube_thumbnail_URL);

        String maxDistance = getString(R.string.max_distance);
        // max_distance must be a numeric string, or Float.parseFloat throws NumberFormatException;
        // the value is passed to the nearby query of menu index 0.
        float fMaxDistance = Float.parseFloat(maxDistance);

        // Open the database to select the cursor.
        helper = new DatabaseHelper(getActivity().getApplicationContext());

        // Index 0 queries around the current position, 3 the watched videos, 4 getAmazingVideos,
        // 97 a channel and 98 a search; 2 and any other index run no query and leave mCursor null.
        switch (mMenu_Index) {
            case 0:
                mCursor = helper.getMediabyGPSLocation(mCurrentLatitude, mCurrentLongitude, fMaxDistance);
                break;
            case 2:
                break;
            case 3:
                mCursor = helper.getWatchedVideos();
                break;
            case 4:
                mCursor = helper.getAmazingVideos(mCurrentLatitude, mCurrentLongitude);
                break;
            case 97:    // YouTube channel
                mCursor = helper.getMediabyYouTubeChannel(mYouTubeChannel, mCurrentLatitude, mCurrentLongitude);
                break;
            case 98:    // Search
                mCursor = helper.getMediabySearchString(mQueryString, mCurrentLatitude, mCurrentLongitude);
                break;
            default:
                break;
        }


        // CursorAdapter accepts a null cursor and reports no rows; onActivityCreated turns that
        // case into a dialog.
        videoCursorAdapter = new CustomCursorAdapter(getActivity(), mCursor, 0);
        setListAdapter(videoCursorAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The list view already exists here because ListFragment creates it in onCreateView.
        getListView().setBackgroundColor(Color.parseColor("#ffffff"));
        super.onActivityCreated(savedInstanceState);

        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName("Video List")
                .putContentType("View")
                .putContentId("VideoListFragment")
                .putCustomAttribute("Video List", 1));

        // With no rows the user gets a dialog whose message depends on the menu index, indexes 4
        // and 97 using the generic text, and the fragment removes itself from its manager.
        if (mCursor == null || mCursor.getCount() < 1) {

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("No Data found");
            switch (mMenu_Index) {
                case 0:
                    builder.setMessage("There doesn't seem to be anything near you.  Please ensure your GPS location services are turned on.");
                    break;
                case 3:
                    builder.setMessage("You haven't watched any videos yet.");
                    break;
                case 98:    // Search
                    builder.setMessage("Nothing was found in our database which matches your search string. Please try again.");
                    break;
                default:
                    builder.setMessage("Something has gone wrong. Please try again");
                    break;
            }
            builder.setIcon(R.mipmap.your_guide);
            builder.setPositiveButton("Okay",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    });

            AlertDialog ad = builder.create();
            ad.show();
            // Removal is committed after show(), so the dialog stays up while the empty list
            // leaves the holder.
            mFragmentTransaction = getFragmentManager().beginTransaction();
            mFragmentTransaction.remove(this).commit();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        // Taps count only while the fragment in fragmentHolder is tagged VIDEOLIST; with the
        // detail fragment on top, a tap is ignored.
        String visibleFragmentTag = getFragmentManager().findFragmentById(R.id.fragmentHolder).getTag();
        if (visibleFragmentTag.equals("VIDEOLIST")) {

            // List positions match cursor positions, so moving there gives the tapped row's M_ID.
            mCursor.moveToPosition(position);
            int video_id = mCursor.getInt(mCursor.getColumnIndex("M_ID"));

            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // Both branches give the fragment a fresh bundle with the tapped media_id and add it
            // over the list rather than replacing it, so the VIDEODETAIL back stack entry returns
            // to the list.
            if (null == mVideoDetailFragment) {  // Fragment doesn't exist.
                mVideoDetailFragment = new VideoDetailFragment(); // Create new Video details fragment.
                Bundle mBundle = new Bundle();
                mBundle.putInt("media_id", video_id);
                mVideoDetailFragment.setArguments(mBundle);
                transaction.add(R.id.fragmentHolder, mVideoDetailFragment, "VIDEODETAIL");
                transaction.addToBackStack("VIDEODETAIL");
            } else {                    // Fragment already exists - set new parameters.
                Bundle mBundle = new Bundle();
                mBundle.putInt("media_id", video_id);
                mVideoDetailFragment.setArguments(mBundle);
                transaction.add(R.id.fragmentHolder, mVideoDetailFragment, "VIDEODETAIL");
                transaction.addToBackStack("VIDEODETAIL");
            }
            transaction.commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putDouble("clickLatitude", mCurrentLatitude);
        savedInstanceState.putDouble("clickLongitude", mCurrentLongitude);

    }

    @Override
    public void onDestroy() {
        // Closes the cursor opened in onCreate; it is null for menu indexes that run no query.
        super.onDestroy();
        if (mCursor != null) {
            mCursor.close();
        }

    }

    /**
     * A non-static inner class, so bindView can call the fragment's getString and read YT_TN and
     * the static positions. CursorAdapter calls newView only when it has no recycled row view and
     * bindView for every row shown, so bindView must reset whatever a previous row left.
     */
    public class CustomCursorAdapter extends CursorAdapter {

        private LayoutInflater mInflater;
        private final ImageDownloader imageDownloader = new ImageDownloader();
        private String mUOM;

        public CustomCursorAdapter(Context context, Cursor c, int flags) {
            super(context, c, flags);
            // The unit preference is read once here, so a later change reaches the rows only
            // through a new adapter.
            mUOM = MyPreferences.getInstance(context).getStringData("pref_unitsOfMeasurement");
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {

            // Find the fields and populate them with the relevant data

            TextView txtTitle = view.findViewById(R.id.w_station);
            txtTitle.setText(cursor.getString(cursor.getColumnIndex("M_TITLE")));

            TextView txtCategory = view.findViewById(R.id.txt_stationName);
            txtCategory.setText(cursor.getString(cursor.getColumnIndex("C_DESCRIPTION")));

            TextView txtDescription = view.findViewById(R.id.c_description);
            txtDescription.setText(cursor.getString(cursor.getColumnIndex("M_DESCRIPTION")));

            TextView txtTime = view.findViewById(R.id.v_time);
            txtTime.setText(cursor.getString(cursor.getColumnIndex("M_LENGTH")));

            double dLatitude, dLongitude;
            String videoDistance;

            dLatitude = cursor.getDouble(cursor.getColumnIndex("M_LATITUDE"));
            dLongitude = cursor.getDouble(cursor.getColumnIndex("M_LONGITUDE"));

            // getDistance takes the current position, the row's position and the unit preference
            // and returns the text shown.
            videoDistance = GPSCoordinates.getDistance(mCurrentLatitude, mCurrentLongitude, dLatitude, dLongitude, mUOM);
            TextView txtDistance = view.findViewById(R.id.v_distance);
            txtDistance.setText(videoDistance);

            TextView nearby = view.findViewById(R.id.v_nearby);
            // The nearby badge shows only when the distance text equals the string 0.0 exactly;
            // any other text hides it.
            if ("0.0".equals(videoDistance)) {
                nearby.setVisibility(View.VISIBLE);
            } else {    // Views are recycled, so reset the visibility.
                nearby.setVisibility(View.GONE);
            }

            // The watched badge appears only after the cached thumbnail loads and W_VIDEO_REF is
            // not null; if the file read throws, that check is skipped and the badge stays hidden.
            ImageView imgWatched = view.findViewById(R.id.v_watched);
            imgWatched.setVisibility(View.GONE);  // Views are recycled, so reset the visibility.

            ImageView youTubethumbnail = view.findViewById(R.id.thumbnail);
            if (youTubethumbnail != null) {
                try {
                    String encryptedVideoRef = cursor.getString(cursor.getColumnIndex("M_VIDEO_REF"));
                    String videoRef = SecurityClass.decrypt(encryptedVideoRef, getString(R.string.mathRandom));
                    File imagePath;
                    // The list's cache file is the decrypted reference plus .jpg, without the HQ
                    // prefix the detail screen uses.
                    imagePath = context.getFileStreamPath(videoRef + ".jpg");
                    FileInputStream fis = new FileInputStream(imagePath);
                    youTubethumbnail.setImageBitmap(BitmapFactory.decodeStream(fis));
                    fis.close();
                    String watchedRef = cursor.getString(cursor.getColumnIndex("W_VIDEO_REF"));
                    if (watchedRef != null) {
                        imgWatched.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // Clearing the image drops any bitmap a recycled view still holds, so the
                    // null-drawable check below starts the download.
                    youTubethumbnail.setImageDrawable(null);
                }
                if (youTubethumbnail.getDrawable() == null) {
                    String encryptedVideoRef = cursor.getString(cursor.getColumnIndex("M_VIDEO_REF"));
                    String videoRef = SecurityClass.decrypt(encryptedVideoRef, getString(R.string.mathRandom));
                    // The small default.jpg under YT_TN is fetched here, while the detail screen
                    // fetches hqdefault.jpg.
                    String imageURL = YT_TN + videoRef + "/default.jpg";

                    String holderImage = videoRef + ".jpg";
                    // The tag and holderImage both carry the cache file name, set on each bind
                    // because row views are recycled.
                    youTubethumbnail.setTag(holderImage);
                    imageDownloader.download(imageURL, youTubethumbnail, holderImage, context);
                }
            }
        }

        @Override
        public View newView(Context c, Cursor cursor, ViewGroup parent) {
            // attachToRoot is false because the ListView adds the row itself.
            return mInflater.inflate(R.layout.fragment_video_list, parent, false);
        }

        public void onCreate(Bundle savedInstanceState) {
        }

    }
}
