/*
 * Turns a list of TourGridItem objects into grid rows, reusing recycled rows through a ViewHolder
 * kept as the row tag. For each row it binds the tour's text and rating and fills the image: from
 * a file in internal storage named after the tour code if that file can be read, otherwise by
 * starting GetThumbnails with the item's thumbnail URL, or with a no-image drawable when that URL
 * is empty. setGridData swaps the backing list and redraws the grid.
 */
package com.dorrivo.yourguide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class TourGridAdapter extends ArrayAdapter<TourGridItem> {
    private Context mContext;
    private int layoutResourceId;
    private ArrayList<TourGridItem> mGridData = new ArrayList<>();
    private static final String TAG = GoogleMapFragment.class.getSimpleName();
    private final ImageDownloader imageDownloader = new ImageDownloader();

    public TourGridAdapter(Context mContext, int layoutResourceId, ArrayList<TourGridItem> mGridData) {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mGridData = mGridData;
    }
    /**
     * Updates grid data and refresh grid items.
     */
    public void setGridData(ArrayList<TourGridItem> mGridData) {
        // The ArrayAdapter superclass keeps the constructor's list, so its add, remove and clear
        // would change that list, not this one.
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    // The rows come from mGridData, which setGridData may replace, so the count and items do too.
    @Override
    public int getCount() {
        return mGridData.size();
    }

    @Override
    public TourGridItem getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1.
        return mGridData.get(position);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;
         String mSavedFile = "";

        if (row == null) {

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the layout parameters on the item's root element are not
            // applied.
            row = inflater.inflate(R.layout.tour_grid_item, null);
            holder = new ViewHolder();
            holder.position = position ;
            holder.tour_URL = row.findViewById(R.id.tour_URL);
            holder.tour_ThumbnailURL = row.findViewById(R.id.tourThumbnail_URL);
            holder.tour_Code = row.findViewById(R.id.tour_Code);
            holder.tour_Title = row.findViewById(R.id.tour_Title);
            holder.tour_Rating = row.findViewById(R.id.tour_Rating);
            holder.tour_Stars = row.findViewById(R.id.tour_Stars);
            holder.tour_Description = row.findViewById(R.id.tour_Description);
            holder.tour_Price = row.findViewById(R.id.tour_Price);
            holder.tour_Image = row.findViewById(R.id.tour_Image);
            holder.tour_Image.setImageResource(R.drawable.event_loading);

            row.setTag(holder);

        } else {

            holder = (ViewHolder) row.getTag();
            // Every bind resets to the loading drawable first, so a recycled row doesn't keep
            // showing the previous tour's picture while the new one loads.
            holder.tour_Image.setImageResource(R.drawable.event_loading);
        }

        TourGridItem item = mGridData.get(position);

        // For example, tour code AB12 gives VTT_AB12.jpg; the same name is handed to
        // GetThumbnails.
        mSavedFile = "VTT_" + item.getTourCode() + ".jpg";
        // A late download for the row's earlier tour is not shown once the row shows this one.
        holder.tour_Image.setTag(mSavedFile);

        //Load the saved image from internal storage
        try {
            // The name resolves inside the app's private files directory; a missing file makes the
            // FileInputStream constructor throw, which sends control to the catch block.
            File filePath = mContext.getFileStreamPath(mSavedFile);

            FileInputStream fi = new FileInputStream(filePath);
            Bitmap b = BitmapFactory.decodeStream(fi);
            fi.close();
            holder.tour_Image.setImageBitmap(b);

        }catch(Exception e){
            //Image doesnt exist that correspond to this tour. Call GetThumbnail().
            //Make sure we have tour thumbnail before we call GetThumbnail.
            if (item.getThumbnailURL().equals("")) {
                //Load the default image
                holder.tour_Image.setImageResource(R.drawable.event_no_image);
            }else{
                //Call the GetThumbnail AsyncTask with current thumbnail URL.
                new GetThumbnails(mContext, holder.tour_Image, mSavedFile).execute(item.getThumbnailURL());
            }
        }

        //Bind the tour data to the row views
        holder.position = position ;
        // TourGridFragment reads the tour URL back from this text view when a cell is tapped.
        holder.tour_URL.setText(item.getTourURL());
        holder.tour_ThumbnailURL.setText(item.getThumbnailURL());
        holder.tour_Code.setText(item.getTourCode());
        holder.tour_Title.setText(item.getTourTitle());
        holder.tour_Rating.setText(item.getTourRating());
        // The stars take the raw rating, while tour_Rating shows the one-decimal text made in
        // TourGridFragment.
        holder.tour_Stars.setRating(item.getTourStars());
        holder.tour_Description.setText(item.getTourDescription());
        holder.tour_Price.setText(item.getTourPrice());

        return row;
    }

    /**
     * Holds a row's child views; it is stored as the row tag on inflation and fetched back when
     * the row is recycled.
     */
    private class ViewHolder {
        Integer position;
        TextView tour_URL, tour_ThumbnailURL, tour_Title, tour_Rating, tour_Description, tour_Price, tour_Code;
        RatingBar tour_Stars;
        ImageView tour_Image;
    }
}
