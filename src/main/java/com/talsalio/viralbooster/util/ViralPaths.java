/*
 * Singleton that builds slash-separated paths under the ViralBooster root for users, their
 * counters, boosted videos, extras and video deletion requests.
 */
package com.talsalio.viralbooster.util;

public final class ViralPaths {
  public static final ViralPaths instance;

  private static final String boostVideosKey = "boostVideos";

  private ViralPaths() {
  }

  public final String viralUsersPath(String uid) {
    // A null or empty uid returns the users collection itself. The other methods add their
    // argument unchecked, so a null argument becomes the text "null".
    return  (uid == null || uid.length() == 0) ? "ViralBooster/viralUsers" : "ViralBooster/viralUsers/" + uid;
  }

  public final String sharedVideosCountPath(String uid) {
    return "ViralBooster/viralUsers/" + uid + "/sharedVideosCount";
  }

  public final String extrasPath() {
    return "ViralBooster/extras";
  }

  public final String userBoostVideosPath(String userId) {
    return "ViralBooster/" + boostVideosKey + "/" + userId;
  }

  public final String viewPointsPath(String userId) {
    return "ViralBooster/viralUsers/" + userId + "/viewPoints";
  }

  public final String videoDeletionRequestPath(String videoId) {
    return "ViralBooster/videoDeletionRequests/" + videoId;
  }

  static {
    ViralPaths paths = new ViralPaths();
    instance = paths;
  }
}
