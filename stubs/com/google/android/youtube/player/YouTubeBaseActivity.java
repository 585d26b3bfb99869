// Stand-in for the YouTube Android Player API (stubs/), which no registry here serves: the player shows the
// id of the video it was asked to load. See README.md.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
