// Stand-in for the YouTube Android Player API's initialisation error: the stand-in player always
// initialises, so there is none.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}
