// Stand-in for the YouTube Android Player API (stubs/), which no registry here serves: the player shows the
// id of the video it was asked to load. See README.md.
package com.google.android.youtube.player;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {
    private TextView screen;
    private String videoId;
    private int fullscreenFlags;

    private final YouTubePlayer player = new YouTubePlayer() {
        @Override
        public void setFullscreenControlFlags(int flags) {
            fullscreenFlags = flags;
        }

        @Override
        public void addFullscreenControlFlag(int flag) {
            fullscreenFlags |= flag;
        }

        @Override
        public void loadVideo(String id) {
            videoId = id;
            show();
        }
    };

    public static YouTubePlayerFragment newInstance() {
        return new YouTubePlayerFragment();
    }

    /** Always succeeds: the listener gets the player at once. */
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, player, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screen = new TextView(getActivity());
        screen.setGravity(Gravity.CENTER);
        show();
        return screen;
    }

    private void show() {
        if (screen != null) {
            screen.setText(videoId == null ? "" : "Playing video " + videoId);
        }
    }
}
