/*
 * Shows the app's version name and five tappable text views that open an email draft, a Facebook
 * page, a Twitter profile, the store listing, or a bundled privacy policy page. The framework runs
 * onCreate before onCreateView, and onCreate stores the hosting activity as the context that
 * onCreateView and the click listener later use. One shared listener is attached to all five views
 * and picks the action by view id. Opening the store listing also sets the MyPreferences flag that
 * makes AppRater.app_launched stop prompting for a rating.
 */
package com.dorrivo.yourguide;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AboutFragment extends Fragment {

    private VideoDetailFragment mAboutFragment;
    private FragmentManager mFragmentManager;

    private ActivityComs mActivityComs;
    private Context mContext;

    /**
     * Stores position under the "fragment_index" argument, which the framework keeps when it
     * re-creates the fragment.
     */
    public static AboutFragment newInstance(int position) {
        AboutFragment fragment = new AboutFragment();
        Bundle args = new Bundle();
        args.putInt("fragment_index", position);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Both fields are public, static and not final. getFacebookPageURL reads them at call time, so
     * reassigning them changes the next link opened.
     */
    public static String FACEBOOK_URL = "https://www.facebook.com/example-page";
    public static String FACEBOOK_PAGE_ID = "/";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mContext = getActivity();
        // The hosting activity must implement ActivityComs, otherwise this cast throws
        // ClassCastException.
        mActivityComs=(ActivityComs) mContext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_about, container, false);

        TextView buildVersion=view.findViewById(R.id.txt_BuildVersion);
        // Shows the empty string when the package lookup fails.
        buildVersion.setText(getVersionInfo(mContext));

        TextView btnEmail = view.findViewById(R.id.v_email);
        btnEmail.setOnClickListener(textViewListener);

        TextView btnFacebook = view.findViewById(R.id.v_facebook);
        btnFacebook.setOnClickListener(textViewListener);

        TextView btnTwitter = view.findViewById(R.id.v_twitter);
        btnTwitter.setOnClickListener(textViewListener);

        TextView btnPlayStore = view.findViewById(R.id.v_play_store);
        btnPlayStore.setOnClickListener(textViewListener);

        TextView btnPrivacyPolicy = view.findViewById(R.id.v_privacy_policy_header);
        btnPrivacyPolicy.setOnClickListener(textViewListener);

        return view;
    }

    /**
     * Looks up versionName for a hard-coded package name, not context.getPackageName(), so it
     * finds the version only while that name matches this app. On NameNotFoundException it prints
     * the trace and returns the empty string.
     */
    private String getVersionInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        String packageName = "com.dorrivo.yourguide";
        String packageVersion ="";

        try {
            PackageInfo packageInfo = pm.getPackageInfo (packageName, 0);
            packageVersion= packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageVersion;
    }

    public String getFacebookPageURL(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                return "fb://facewebmodal/f?href=" + FACEBOOK_URL;
            } else { //older versions of fb app
                return "fb://page/" + FACEBOOK_PAGE_ID;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return FACEBOOK_URL; //normal web url
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

    }

    //Listeners

    private View.OnClickListener textViewListener =new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Intent i;
            MyPreferences myPrefs = MyPreferences.getInstance(mContext);
            switch (view.getId())   {

                case R.id.v_email:
                    i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("mailto:contact@example.com?subject=Your Guide Enquiry&body="));
                    startActivity(i);
                    break;

                case R.id.v_facebook:
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse(getFacebookPageURL(mContext)));
                    startActivity(i);

                    break;

                case R.id.v_twitter:
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/example_account"));
                    startActivity(i);

                    break;

                case R.id.v_play_store:
                    i = new Intent(Intent.ACTION_VIEW);
                    // Tries the market: scheme first. If no activity handles it, startActivity
                    // throws and the same intent is retried with the web listing URL.
                    try {
                        i.setData(Uri.parse("market://details?id=com.dorrivo.yourguide"));
                        startActivity(i);
                    } catch (Exception e) {
                        i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.dorrivo.yourguide"));
                        startActivity(i);
                    }
                    // Reached only if one of the two starts succeeded; it stops later AppRater
                    // prompts.
                    myPrefs.setDontShowAgain();
                    break;

                case R.id.v_privacy_policy_header:
                    // Passes the local asset page to WebViewActivity under the "WebsiteURI" extra
                    // of an explicit intent.
                    i = new Intent(getActivity(), WebViewActivity.class);
                    i.putExtra("WebsiteURI", "file:///android_asset/privacy_policy.htm");
                    startActivity(i);
                    break;


            }
        }

    };
}
