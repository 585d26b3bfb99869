/*
 * Opens an HTTP connection to the URL and decodes the response body into a Bitmap, returning null
 * when anything fails.
 */
package com.dorrivo.yourguide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtil {
    private static final String TAG = GoogleMapFragment.class.getSimpleName();

    /**
     * Downloads a Bitmap from a specified url, and returns it
     */
    public static Bitmap downloadBitmap(final String url) {

        Bitmap bitmap = null;
        InputStream in = null;
        // Every exception yields null. A non-HTTP URL fails the cast, and a call on Android's main
        // thread fails with NetworkOnMainThreadException, so this must run on a background thread.
        // Undecodable data also gives null.
        try {
            in = ((HttpURLConnection) new URL(url).openConnection()).getInputStream();
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // Ignore
        } catch (IllegalStateException e) {
            // Ignore
        } catch (final Exception e) {
            // Ignore
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }
}
