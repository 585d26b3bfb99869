/*
 * Static helpers that delete the app's own files. deleteCache empties the cache directory
 * recursively through deleteDir. purgeFiles deletes top-level .jpg files in the files directory
 * that are older than keepDays whole days.
 */
package com.dorrivo.yourguide;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class CacheManager {
    private CacheManager(){

    }

    public static void deleteCache(Context context) {
        File cacheDir = context.getCacheDir();

        if (cacheDir.isDirectory()) {
            File[] files=cacheDir.listFiles();

            for (File file:files) {
                deleteDir(file);
            }
        }
    }

    public static void purgeFiles(Context context, Long keepDays) throws IOException {
        File filesDir = context.getFilesDir();
        if (filesDir.isDirectory()) {

            File[] files=filesDir.listFiles();

            for (File file:files) {
                // Subdirectories of the files directory are skipped, so only its top-level files
                // are checked.
                if (file.isDirectory() == false) {
                    deleteFile(file, keepDays, "jpg");
                }
            }
        }
    }

    private static void deleteFile(File file, Long keepDays, String fileType){

        if (file==null) return;

            long lastModified = file.lastModified();
            // A lastModified of 0 is skipped, so such files are never deleted here.
            if (0 < lastModified) {
                Date fileDate = new Date(lastModified);
                Date today = new Date(System.currentTimeMillis());
                final long DAY_MILLIS = 1000 * 60 * 60 * 24;
                // Integer division floors the age. A file modified 2.9 days ago counts as 2 days,
                // so with keepDays 2 it is kept until it is 3 days old.
                long days = (today.getTime() - fileDate.getTime()) / DAY_MILLIS;

                if (days > keepDays) {
                    if (fileType.equals("ALL")) {
                        file.delete();
                    } else {
                        // Compares the text after the last dot exactly, so "JPG" does not match
                        // "jpg". A name without a dot compares the whole name.
                        Integer lastDotPosition = file.getName().lastIndexOf('.');
                        String extension = file.getName().substring(lastDotPosition + 1);
                        if (extension.equals(fileType)) {
                            file.delete();
                        }
                    }
                }
            }
    }



    /**
     * Deletes depth first and returns false at the first child that fails. A plain file is deleted
     * directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }
}
