package com.dorrivo.yourguide;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.FileOutputStream;

/**
 * Downloads a picture, saves it in the app's files folder under the given name (where the callers
 * look for it next time) and shows it in the ImageView. No picture, no file and no change.
 */
public class GetThumbnails extends AsyncTask<String, Void, Bitmap> {
    private final Context mContext;
    private final ImageView mImageView;
    private final String mFileName;

    public GetThumbnails(Context context, ImageView imageView, String fileName) {
        this.mContext = context;
        this.mImageView = imageView;
        this.mFileName = fileName;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        Bitmap bitmap = DownloadUtil.downloadBitmap(urls[0]);
        if (bitmap != null) {
            try (FileOutputStream out = mContext.openFileOutput(mFileName, Context.MODE_PRIVATE)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (Exception e) {
                mContext.deleteFile(mFileName);
            }
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A recycled list row carries the file name of its new picture as its tag: a late answer
        // for the row's old picture is not shown there.
        Object tag = mImageView.getTag();
        if (bitmap != null && (tag == null || tag.equals(mFileName))) {
            mImageView.setImageBitmap(bitmap);
        }
    }
}
