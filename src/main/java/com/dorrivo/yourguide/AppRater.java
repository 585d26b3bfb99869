/*
 * Decides at each app launch whether to ask the user to rate the app, keeping a launch counter,
 * the first-launch time and a don't-show-again flag in MyPreferences. app_launched must be called
 * once per launch. It shows the dialog only after at least three launches and only once three days
 * have passed since the first launch. Choosing to rate opens the store listing and sets the flag,
 * so later calls return at once. Choosing later resets the counter but keeps the first-launch
 * time.
 */
package com.dorrivo.yourguide;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class AppRater {
    private final static int DAYS_UNTIL_PROMPT = 3;
    private final static int LAUNCHES_UNTIL_PROMPT = 3;
    private static final String APP_TITLE = "Your Guide";
    private static final String APP_PNAME = "com.dorrivo.yourguide";

    public static void app_launched(Context context) {

        MyPreferences myPrefs = MyPreferences.getInstance(context);

        if (myPrefs.isDontShowAgain()) {
            return;
        }

        // Increment launch counter
        Integer launch_count = myPrefs.getIntData("launch_count") + 1;
        // Saved before any check, so every launch is counted even when no dialog appears.
        myPrefs.saveIntData("launch_count", launch_count);

        // Get date of first launch
        Long date_firstLaunch = myPrefs.getLongData("date_firstlaunch");
        // A stored 0 is taken to mean no first launch has been recorded yet, so the current time
        // becomes the first launch.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            myPrefs.saveLongData("date_firstlaunch", date_firstLaunch);
        }

        // Wait at least n days before opening
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            // The delay is 3 × 86,400,000 = 259,200,000 ms, which fits in an int. For example, a
            // third launch on day 2 shows nothing, while a fourth launch at least 72 hours after
            // the first meets both conditions.
            if (System.currentTimeMillis() >= date_firstLaunch +
                    (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                showRateDialog(context);
            }
        }

    }

    public static void showRateDialog(final Context mContext) {
        final MyPreferences myPrefs = MyPreferences.getInstance(mContext);
        // The dialog is made non-cancelable below, so back does not close it and the user must
        // pick a button.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

        // set title
        alertDialogBuilder.setTitle("Rate Us");

        // set dialog message
        alertDialogBuilder.setIcon(R.mipmap.your_guide)
                .setMessage(R.string.rate_my_app)
                .setCancelable(false)
                .setPositiveButton(R.string.rate_rate_me_now, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        try {
                            i.setData(Uri.parse("market://details?id=" + APP_PNAME));
                            mContext.startActivity(i);
                        } catch (Exception e) {
                            i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + APP_PNAME));
                            mContext.startActivity(i);
                        }
                        dialog.dismiss();
                        myPrefs.setDontShowAgain();
                    }
                })
                .setNegativeButton(R.string.rate_later,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {

                        // Only the counter is reset, so after Later three more launches are needed
                        // before the dialog shows again.
                        MyPreferences.getInstance(mContext).saveIntData("launch_count", 0);
                        dialog.dismiss();
                    }
                });

        // show it
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();

    }



}
