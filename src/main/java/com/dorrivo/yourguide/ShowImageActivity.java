/*
 * Shows a screen from the activity_show_image layout and looks up its image view and horizontal
 * scroll view; nothing is loaded into them during onCreate.
 */
package com.dorrivo.yourguide;

import android.content.Context;
import android.os.Bundle;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class ShowImageActivity extends AppCompatActivity {

    private static ShowImageActivity showimage;
    private ImageView mImageView;
    private HorizontalScrollView mScrollView;
    private Context mContext;
    private static final String TAG = GoogleMapFragment.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain imageview1 and scrollView, or both lookups return null.
        setContentView(R.layout.activity_show_image);

        mImageView = findViewById(R.id.imageview1);
        mScrollView = findViewById(R.id.scrollView);

    }



}
