package com.dorrivo.yourguide;

import android.content.Context;
import android.widget.ImageView;

/**
 * Downloads the video list's thumbnails once: the picture is cached under fileName, which the row
 * also sets as the ImageView's tag.
 */
public class ImageDownloader {

    public void download(String url, ImageView imageView, String fileName, Context context) {
        new GetThumbnails(context, imageView, fileName).execute(url);
    }
}
