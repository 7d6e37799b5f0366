// Stand-in for the YouTube Android Player API's support fragment (a player device): a fragment with
// no view. initialize reports onInitializationSuccess with its player, posted to the main looper;
// getPlayer gives that player to whoever plays the video (a test).
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private final YouTubePlayer player = new YouTubePlayer();

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationSuccess(this, player, false));
    }

    public YouTubePlayer getPlayer() {
        return player;
    }
}
