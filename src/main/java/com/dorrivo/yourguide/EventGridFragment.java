/*
 * Shows a grid of events read from the local database for a stored current position, and opens a
 * tapped event's web address in an app that can view it. The static fields carry positions from
 * one instance to the next: newInstance copies them into the arguments, and onCreate copies the
 * arguments back into them. onCreateView fills the grid from the database cursor, and the click
 * listener reads the address from the tapped cell. The address goes to processEventClick either at
 * once or after a one-time info dialog.
 */
package com.dorrivo.yourguide;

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

import java.util.ArrayList;

public class EventGridFragment extends Fragment {
    /**
     * Static, so every instance shares these fields, and the values of the latest onCreate become
     * the defaults for the next newInstance call.
     */
    static double mClickedLatitude;
    static double mClickedLongitude;
    static Integer mFragment_Index;
    static Integer mMenu_Index;
    static String mQueryString;


    static double mCurrentLatitude,mCurrentLongitude;
    static String mEventURL=null;

    private FragmentTransaction fragmentTransaction;
    private static final String TAG = GoogleMapFragment.class.getSimpleName();
    private EventGridAdapter mGridAdapter;
    private ArrayList<EventGridItem> mGridData;
    private GridView mGridView;
    private ProgressBar mProgressBar;
    private Context mContext;
    private ActivityComs mActivityComs;
    private Cursor mCursor;

    public static EventGridFragment newInstance(int index){
        EventGridFragment someFragment = new EventGridFragment();
        Bundle args = new Bundle();
        // The new fragment gets the index and the positions last shown, which onCreate reads back.
        args.putInt("fragment_index", index);
        args.putDouble("clickLatitude", mClickedLatitude);
        args.putDouble("clickLongitude", mClickedLongitude);
        args.putDouble("Latitude", mCurrentLatitude);
        args.putDouble("Longitude", mCurrentLongitude);
        someFragment.setArguments(args);
        return someFragment;
    }

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mContext=getActivity();
        // The host activity must implement ActivityComs, or this cast throws ClassCastException.
        mActivityComs=(ActivityComs) mContext;

        mClickedLatitude=getArguments().getDouble("clickLatitude");
        mClickedLongitude=getArguments().getDouble("clickLongitude");

        mCurrentLatitude=getArguments().getDouble("Latitude");
        mCurrentLongitude=getArguments().getDouble("Longitude");

        mFragment_Index=getArguments().getInt("fragment_index");
        mMenu_Index=getArguments().getInt("menu_index");
        mQueryString=getArguments().getString("query_string");

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_event_grid, container, false);
        mGridView = view.findViewById(R.id.grid_view);
        mGridData = new ArrayList<EventGridItem>();
        mGridAdapter = new EventGridAdapter(mContext, R.layout.event_grid_item1, mGridData);
        mGridView.setAdapter(mGridAdapter);

        // The helper is built on the application context, so it does not hold a reference to the
        // activity.
        DatabaseHelper mDatabase = new DatabaseHelper(mContext.getApplicationContext());
        mCursor = mDatabase.getEventsbyGPSLocation(mCurrentLatitude,mCurrentLongitude);
        // Each item gets a zero-based position in cursor order, so the third row read gets
        // position 2.
        Integer index=0;
        // A fresh cursor starts before its first row, so this loop visits every row once; with no
        // rows the grid stays empty.
        while (mCursor.moveToNext()) {
            EventGridItem obj = new EventGridItem();
            obj.setPosition(index);
            obj.setEventID(mCursor.getString(mCursor.getColumnIndex("E_EVENT_ID")));
            obj.setEventTitle(mCursor.getString(mCursor.getColumnIndex("E_TITLE")));
            obj.setEventDate(mCursor.getString(mCursor.getColumnIndex("E_START_TIME")));
            obj.setEventVenue(mCursor.getString(mCursor.getColumnIndex("E_VENUE")));
            obj.setImageURL(mCursor.getString(mCursor.getColumnIndex("E_IMAGE128")));
            obj.setEventURL(mCursor.getString(mCursor.getColumnIndex("E_EVENTURL")));
            obj.setEventPrice(mCursor.getString(mCursor.getColumnIndex("E_PRICE")));

            mGridData.add(obj);
            index+=1;
        }
        // The cursor and database can be closed here because every value has already been copied
        // into EventGridItem objects.
        mCursor.close();
        mDatabase.close();
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
                // The address is taken from the tapped cell's event_URL view and kept in a static
                // field so the dialog's button callback can still reach it later.
                mEventURL=((TextView)v.findViewById(R.id.event_URL)).getText().toString();


                // display an information dialog to the users when they click on an event for the first time
                if(MyPreferences.getInstance(mContext).isFirstTimeEventClick())
                {
                    android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(mContext);
                    alertDialog.setTitle("Info");
                    alertDialog.setMessage(R.string.txtEventInfoMsg);
                    alertDialog.setIcon(R.mipmap.your_guide);
                    // Only this button clears the first-time flag, so the info dialog keeps
                    // appearing on event taps until "Got it" is pressed once.
                    alertDialog.setPositiveButton("Got it", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // The event opens only after the user acknowledges the dialog, and the
                            // flag is cleared after the event is opened.
                            processEventClick(mEventURL);
                            MyPreferences.getInstance(mContext).setFirstTimeEventClick(false);
                        }
                    });
                    android.app.AlertDialog alert = alertDialog.create();
                    alert.show();
                }else {
                    processEventClick(mEventURL);
                }


            }
        });

        return view;
    }
    public void processEventClick(String eventURL){
        Intent mIntent=new Intent(Intent.ACTION_VIEW);
        // The stored address is percent-decoded and parsed into a Uri, and ACTION_VIEW lets the
        // system pick an app, such as a browser, to show it.
        mIntent.setData(Uri.parse(Uri.parse(Uri.decode(mEventURL)).toString()));
        startActivity(mIntent);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
