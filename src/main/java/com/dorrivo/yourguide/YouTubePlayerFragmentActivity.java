/*
 * Plays one YouTube video full-screen in an activity that hosts a YouTubePlayerFragment. onCreate
 * reads the video reference from the launching intent's extras, resolves the key passed to the
 * player, and finds or adds the fragment, using its class simple name as the tag. onResume finds
 * the fragment by that same tag and initializes it again. Each successful initialization sets the
 * full-screen flags and loads the stored video, and a failure shows a toast.
 */
package com.dorrivo.yourguide;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;

public class YouTubePlayerFragmentActivity extends YouTubeBaseActivity {

    private final static String TAG = "YouTubePlayerFragmentActivity";


    /**
     * Starts as a package name. onCreate replaces it with that package's versionName when the
     * package is found; otherwise the literal is kept and passed to initialize.
     */
    private String API_KEY;
    private Context mContext;
    private YouTubePlayerFragment playerFragment;
    /**
     * Stays null when the intent carried no extras, and is then passed as is to loadVideo.
     */
    private String mVideoRef;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_youtube);

        mContext = getApplicationContext();
        PackageManager pm = mContext.getPackageManager();
        API_KEY = "com.my.app.myYoutubeID";

        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            mVideoRef = bundle.getString("youTubeVideoRef");
        }

        try {
            // getPackageInfo throws NameNotFoundException when no package of that name is
            // installed. The exception is only printed, and the key keeps its earlier value.
            API_KEY = pm.getPackageInfo(API_KEY, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        FragmentManager fm  = getFragmentManager();
        String tag          = YouTubePlayerFragment.class.getSimpleName();
        // Looking up by tag first reuses a fragment the framework restored after recreation, so a
        // second copy is not added over android.R.id.content.
        playerFragment      = (YouTubePlayerFragment)fm.findFragmentByTag(tag);

        if(playerFragment == null) {
            FragmentTransaction transaction = fm.beginTransaction();
            playerFragment                  = YouTubePlayerFragment.newInstance();
            transaction.add(android.R.id.content, playerFragment, tag);
            transaction.commit();
        }

        playerFragment.initialize(API_KEY, new YouTubePlayer.OnInitializedListener(){

            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youtubePlayer,
                                                boolean wasRestored) {
                // Setting rather than adding clears any earlier flags before the two additions
                // below. The player then controls orientation, always goes full-screen in
                // landscape and manages the system UI.
                youtubePlayer.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION);
                youtubePlayer.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE);
                youtubePlayer.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_SYSTEM_UI);
                youtubePlayer.loadVideo(mVideoRef);

            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider,
                                                YouTubeInitializationResult errorReason) {
                // YouTube error
                try {
                    Toast.makeText(YouTubePlayerFragmentActivity.this, "Error while initializing YouTubePlayer.", Toast.LENGTH_SHORT).show();
                }
                catch (Exception e) {

                }
            }

        });
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Only the field is cleared, and the fragment stays in the fragment manager. This is why
        // onResume looks the fragment up by tag instead of reading this field.
        this.playerFragment = null;
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onStop() {
        this.playerFragment = null;
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        String tag                 = YouTubePlayerFragment.class.getSimpleName();
        // Uses the same tag as onCreate, so on first start the fragment is initialized a second
        // time, right after onCreate's call.
        YouTubePlayerFragment yfr   = (YouTubePlayerFragment)getFragmentManager().findFragmentByTag(tag);

        yfr.initialize(API_KEY, new YouTubePlayer.OnInitializedListener(){

            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youtubePlayer,
                                                boolean wasRestored) {
                youtubePlayer.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION);
                youtubePlayer.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE);
                youtubePlayer.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_SYSTEM_UI);
                youtubePlayer.loadVideo(mVideoRef);

            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
                // YouTube error
                try {
                    // Any exception thrown while showing the toast is caught and dropped, so it
                    // does not propagate out of the failure callback.
                    Toast.makeText(YouTubePlayerFragmentActivity.this, "Error while initializing YouTubePlayer.", Toast.LENGTH_SHORT).show();
                }
                catch (Exception e) {

                }
            }

        });
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Cleared after super.onPause, as in onStop and onSaveInstanceState.
        this.playerFragment = null;
    }
}
