// Stand-in for the YouTube Android Player API's player (a player device): it plays nothing. cueVideo
// records the video id (getCuedVideoId); play() and pause() report onPlaying and onPaused to the
// playback listener at once; getDurationMillis gives what whoever plays the video set with
// setDurationMillis (0 until set).
package com.google.android.youtube.player;

public final class YouTubePlayer {
    private PlaybackEventListener playbackEventListener;
    private String cuedVideoId;
    private int durationMillis;

    YouTubePlayer() {
    }

    public interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    public interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean isBuffering);

        void onSeekTo(int newPositionMillis);
    }

    public void setPlaybackEventListener(PlaybackEventListener listener) {
        this.playbackEventListener = listener;
    }

    public void cueVideo(String videoId) {
        this.cuedVideoId = videoId;
    }

    public String getCuedVideoId() {
        return cuedVideoId;
    }

    /**
     * Throws with no playback listener set, which the real player allows.
     */
    public void play() {
        playbackEventListener.onPlaying();
    }

    public void pause() {
        playbackEventListener.onPaused();
    }

    public void release() {
    }

    public int getDurationMillis() {
        return durationMillis;
    }

    /**
     * Not in the real API, where the duration comes from the loaded video.
     */
    public void setDurationMillis(int durationMillis) {
        this.durationMillis = durationMillis;
    }
}
