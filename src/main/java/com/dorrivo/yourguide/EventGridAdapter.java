/*
 * Fills a grid of event rows from a list of EventGridItem, reusing recycled rows through a
 * ViewHolder kept as each row's tag. A row's picture comes from the internal file
 * "TM_<eventId>.jpg" when that file can be read. Otherwise the row shows a no-image picture for
 * events without an image URL, or starts GetThumbnails with the image view and that file name.
 * setGridData swaps in a new list and asks the grid to redraw.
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
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class EventGridAdapter extends ArrayAdapter<EventGridItem> {
    private static final String TAG = GoogleMapFragment.class.getSimpleName();
    private ArrayList<EventGridItem> mGridData = new ArrayList<EventGridItem>();
    private int layoutResourceId;
    private Context mContext;
    private final ImageDownloader imageDownloader = new ImageDownloader();

    public EventGridAdapter(Context mContext, int layoutResourceId, ArrayList<EventGridItem> mGridData) {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        // getCount, getItem and getView all read mGridData, so they keep to one list.
        this.mGridData = mGridData;
    }

    /**
     * Updates grid data and refresh grid items.
     */
    public void setGridData(ArrayList<EventGridItem> mGridData) {
        // Keeps the caller's list itself, not a copy, so later changes to it show after the next
        // refresh.
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    // The rows come from mGridData, which setGridData may replace, so the count and items do too.
    @Override
    public int getCount() {
        return mGridData.size();
    }

    @Override
    public EventGridItem getItem(int position) {
        // position must be between 0 and getCount() - 1, otherwise get throws
        // IndexOutOfBoundsException.
        return mGridData.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row;
        ViewHolder holder=null;
        if (convertView == null) {
            /*
             * convertView is non-null when the ListView recycles a row layout;
             * then only its contents are updated instead of inflating a new row.
             */
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.event_grid_item1, null);
            holder = new ViewHolder();
            holder.position = position;
            holder.event_URL = row.findViewById(R.id.event_URL);
            holder.event_Title = row.findViewById(R.id.event_Title);
            holder.event_Venue = row.findViewById(R.id.event_Venue);
            holder.event_Date = row.findViewById(R.id.event_Date);
            holder.event_Price = row.findViewById(R.id.event_Price);
            holder.event_Image = row.findViewById(R.id.event_Image);
            // The loading picture is set on new and recycled rows alike, so a reused row never
            // shows the previous event's image while the new one loads.
            holder.event_Image.setImageResource(R.drawable.event_loading);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            row = convertView;
            holder.event_Image.setImageResource(R.drawable.event_loading);
        }

        EventGridItem item = mGridData.get(position);
        // For example, event id 42 gives "TM_42.jpg".
        String imageName = "TM_" + item.getEventId() + ".jpg";
        // A late download for the row's earlier event is not shown once the row shows this one.
        holder.event_Image.setTag(imageName);
        try {
            // The name resolves inside the app's files directory, the same place
            // CacheManager.purgeFiles removes old .jpg files from, so purged pictures take the
            // download path again.
            File file = mContext.getFileStreamPath(imageName);
            // A missing file throws FileNotFoundException and sends control to the catch below.
            FileInputStream fis = new FileInputStream(file);
            Bitmap image = BitmapFactory.decodeStream(fis);
            fis.close();
            holder.event_Image.setImageBitmap(image);
        } catch (Exception e) {
            // An empty image URL means there is nothing to download, so the fixed no-image picture
            // is shown.
            if (item.getImageURL().equals("")){
                holder.event_Image.setImageResource(R.drawable.event_no_image);
            } else {
                new GetThumbnails(mContext, holder.event_Image, imageName).execute(item.getImageURL());
            }
        }

        // Refreshed here because a recycled row otherwise keeps the position it was first built
        // for.
        holder.position = position;
        holder.event_URL.setText(item.getEventURL());
        holder.event_Title.setText(item.getEventTitle());
        holder.event_Venue.setText(item.getEventVenue());
        holder.event_Date.setText(item.getEventDate());
        holder.event_Price.setText(item.getEventPrice());

        return row;
    }

    private class ViewHolder {
        Integer position;
        TextView event_URL;
        TextView event_Title;
        TextView event_Venue;
        TextView event_Date;
        TextView event_Price;
        ImageView event_Image;
    }
}
