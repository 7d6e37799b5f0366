/*
 * Builds slash-separated data paths under the ViralBooster root for users, boosted videos and
 * invite codes, plus per-user counter fields. Arguments are joined as given with no checks, so a
 * null argument becomes the text "null" in the path.
 */
package com.talsalio.viralbooster.util;

public final class DatabasePaths {

  public static String viralUserPath(String uid) {
    return "ViralBooster/viralUsers/" + uid;
  }

  public static String boostVideoPath(String key) {
    return "ViralBooster/boostVideos/" + key;
  }

  public static String inviteCodePath(String uid) {
    return "ViralBooster/inviteCodes/" + uid;
  }

  public static String viewPointsPath(String key) {
    return "ViralBooster/viralUsers/" + key + "/viewPoints";
  }

  public static String sharedVideosCountPath(String key) {
    return "ViralBooster/viralUsers/" + key + "/sharedVideosCount";
  }

  public static String totalViralCountPath(String key) {
    return "ViralBooster/viralUsers/" + key + "/totalViralCount";
  }

  public static String viralUsersPath() {
    return "ViralBooster/viralUsers";
  }

  public static String inviteCodesPath() {
    return "ViralBooster/inviteCodes";
  }

  /**
   * path may itself hold several segments. The result is the boost videos root, then path, then
   * filename.
   */
  public static String boostVideoFilePath(String path, String filename) {
    return "ViralBooster/boostVideos/" + path + "/" + filename;
  }
}
