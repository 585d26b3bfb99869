/*
 * Shows the tours of one destination in a grid and opens a tour's page when a cell is tapped.
 * newInstance packs the destination id and the last stored positions into the arguments, and
 * onCreate copies the arguments into static fields. onCreateView then reads that destination's
 * tours from DatabaseHelper into TourGridItem objects shown through TourGridAdapter. A tap takes
 * the URL from the cell, shows an info dialog first while the attraction-click flag in
 * MyPreferences is true, and then starts an ACTION_VIEW intent for it.
 */
package com.dorrivo.yourguide;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class TourGridFragment extends Fragment {
    private GridView mGridView;
    private ProgressBar mProgressBar;
    private TourGridAdapter mGridAdapter;
    private ArrayList<TourGridItem> mGridData;
    private static final String TAG = GoogleMapFragment.class.getSimpleName();
    private final ImageDownloader imageDownloader = new ImageDownloader();
    /**
     * These fields are static, so all instances share them: each onCreate overwrites them and
     * newInstance reads the positions from them.
     */
    static String mTourURL;
    static Integer mFragment_Index;
    static Integer mMenu_Index;
    static Integer mDestinationId;
    static String mQueryString;
    static double mClickedLatitude;
    static double mClickedLongitude;
    static double mCurrentLatitude;
    static double mCurrentLongitude;
    private Context mContext;
    private ActivityComs mActivityComs;
    private Cursor mCursor;
    private FragmentTransaction mFragmentTransaction;

    public static TourGridFragment newInstance(int index){
        TourGridFragment tfragment = new TourGridFragment();
        Bundle args = new Bundle();

        // The index is the destination whose tours are shown; the positions are the ones last
        // shown, which onCreate reads back.
        args.putDouble("clickLatitude", mClickedLatitude);
        args.putDouble("clickLongitude", mClickedLongitude);
        args.putDouble("Latitude", mCurrentLatitude);
        args.putDouble("Longitude", mCurrentLongitude);
        args.putInt("destId", index);

        tfragment.setArguments(args);
        return tfragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Throws ClassCastException unless the hosting activity implements ActivityComs.
        mActivityComs = (ActivityComs) mContext;
        //retrieve bundle data.
        // getArguments() must be non-null. Missing numeric keys read as 0 and missing strings as
        // null.
        mClickedLatitude = getArguments().getDouble("clickLatitude");
        mClickedLongitude = getArguments().getDouble("clickLongitude");
        mCurrentLatitude = getArguments().getDouble("Latitude");
        mCurrentLongitude = getArguments().getDouble("Longitude");
        // newInstance never puts fragment_index, menu_index or query_string, so fragments made
        // there get 0, 0 and null here.
        mFragment_Index = getArguments().getInt("fragment_index");
        mMenu_Index = getArguments().getInt("menu_index");
        mDestinationId = getArguments().getInt("destId");
        mQueryString = getArguments().getString("query_string");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_attraction_grid, container, false);

        mGridView = rootView.findViewById(R.id.grid_view);
        // A fresh list and adapter are made each time the view is created, so the grid holds only
        // the rows queried below.
        mGridData = new ArrayList<>();
        mGridAdapter = new TourGridAdapter(mContext, R.layout.tour_grid_item, mGridData);
        // The adapter gets this same list object, so the tours added to mGridData below appear
        // without calling setGridData.
        mGridView.setAdapter(mGridAdapter);


        //Query the tours of the current destination
        mCursor = new DatabaseHelper(mContext.getApplicationContext()).getToursByDestId(mDestinationId);

        Integer position = 0 ;
        // An empty result makes moveToNext return false at once, leaving the grid empty.
        while(mCursor.moveToNext()) {
            TourGridItem tgItem = new TourGridItem();
            tgItem.setPosition(position);
            // getColumnIndex returns -1 for a column the query lacks, so every named column must
            // be in its result.
            tgItem.setTourTitle(mCursor.getString(mCursor.getColumnIndex("T_TITLE")));
            // For example, a rating of 4 becomes "4.0" and 3.76 becomes "3.8".
            DecimalFormat df = new DecimalFormat("0.0");
            tgItem.setTourRating(df.format(mCursor.getFloat(mCursor.getColumnIndex("T_RATING"))));
            tgItem.setTourStars(mCursor.getFloat(mCursor.getColumnIndex("T_RATING")));
            tgItem.setTourDescription(mCursor.getString(mCursor.getColumnIndex("T_DESCRIPTION")));
            tgItem.setTourPrice(mCursor.getString(mCursor.getColumnIndex("T_PRICE")));
            tgItem.setTourURL(mCursor.getString(mCursor.getColumnIndex("T_TOURURL")));
            tgItem.setThumbnailURL(mCursor.getString(mCursor.getColumnIndex("T_TOURTHUMBNAIL")));
            tgItem.setTourCode(mCursor.getString(mCursor.getColumnIndex("T_TOURCODE")));
            //Add the tour to the grid data.
            mGridData.add(tgItem);
            position++;
        }
        // Every row has been copied into plain items by now, so the cursor is no longer needed.
        mCursor.close();

        //Attraction grid click item event.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The URL comes from the tapped cell's tour_URL text, which TourGridAdapter filled
                // from the item.
                TextView textView = view.findViewById(R.id.tour_URL) ;
                // Kept in the static field so the dialog button, which runs later, opens the same
                // URL.
                mTourURL = textView.getText().toString();

                // The flag is cleared only from the Got it button, so closing the dialog another
                // way, such as with the back button, shows it again on the next tap.
                if(MyPreferences.getInstance(mContext).isFirstTimeAttractionClick()) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

                    // Using AlertDialog.Builder to access more option for AlertDialog
                    alertDialogBuilder.setTitle("Info");
                    // string message body.
                    alertDialogBuilder.setMessage(R.string.txtAttractionInfoMsg);
                    // Show apps logo.
                    alertDialogBuilder.setIcon(R.mipmap.your_guide);
                    // Set positive button with name Got It. Clicking it dismisses the dialog and opens the tour.
                    alertDialogBuilder.setPositiveButton("Got it", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Dismiss the dialog.
                            dialogInterface.cancel();
                            //open booking and payment page.
                            processTourClick(mTourURL);
                            MyPreferences.getInstance(mContext).setFirstTimeAttractionClick(false);
                        }
                    });

                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // show alert dialog
                    alertDialog.show();
                } else {

                    processTourClick(mTourURL);
                }
            }
        });
        return rootView;
    }

    public void processTourClick(String mTourURL) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Uri.decode undoes percent-encoding before parsing; for example a%20b becomes "a b".
        Uri dataURI = Uri.parse(Uri.decode(mTourURL));
        intent.setData(Uri.parse(dataURI.toString()));
        // startActivity throws ActivityNotFoundException when no installed app handles the URI.
        startActivity(intent);

    }

    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

}
