/*
 * Computes ranking scores for a ViralUser from stored counters and from days of the month taken
 * from timestamps.
 */
package com.talsalio.viralbooster.util;

import com.talsalio.viralbooster.models.ViralUser;

public final class ScoreCalculator {
  public static final ScoreCalculator instance = new ScoreCalculator();

  public final double calculateViewScore(ViralUser viralUser, long systemTime) {
    Double viewFactor = viralUser.getViewFactor();
    if (viewFactor != null && viewFactor.doubleValue() > 0) {
      int lastActiveDay = DateFormatter.instance.getDayOfMonth(viralUser.getLastActiveOn(), "dd");
      // Example: viewFactor 10, last active on the 5th and today the 20th gives 20 * (10 / 5) =
      // 40. A null last-active time counts as day 1.
      return DateFormatter.instance.getDayOfMonth(systemTime, "dd") * (viewFactor.doubleValue() / lastActiveDay);
    } else {
      return 0.0D;
    }
  }

  // Score is zero without view points or shared videos; otherwise it grows with
  // view points, the last active day and today's watched video count
  public final double calculateScore(ViralUser viralUser) {
    Long viewPoints = viralUser.getViewPoints();
    double score;
    if (viewPoints != null) {
      if (viewPoints == 0L) {
        score = 0.0D;
      } else if (viralUser.getSharedVideosCount() != null && viralUser.getSharedVideosCount() > 0L) {
        Double boostX = viralUser.getBoostX();
        // Example: 200 view points, boostX null (so 1.0), last active on the 3rd and no watched
        // count give 200 * (201 / 100) * 3 * 1 = 1206. A negative ratio gives 0.
        double boost = boostX != null ? (double) boostX.doubleValue() : 1.0D;
        double boostFactor = (double) viewPoints / boost;
        return boostFactor <= 0.0D ? 0.0D : boostFactor * ((viewPoints + boost) / 100) * DateFormatter.instance.getDayOfMonth(viralUser.getLastActiveOn(), "dd") * (viralUser.getTodayWatchedVideoCount() != null && viralUser.getTodayWatchedVideoCount() > 0 ? viralUser.getTodayWatchedVideoCount() : 1);
      } else {
        score = 0.0D;
      }
    } else {
      score = 0.0D;
    }

    return score;
  }

  private ScoreCalculator() {
  }
}
