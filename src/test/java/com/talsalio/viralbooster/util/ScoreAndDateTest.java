/*
 * Checks the score and date rules as plain JVM tests, with no Android context. day() gives noon on
 * a day of March 2024 (GregorianCalendar months start at 0, so 2 is March), and user() sets only
 * viewPoints and sharedVideosCount.
 */
package com.talsalio.viralbooster.util;

import com.talsalio.viralbooster.models.ViralUser;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

/** Rules of jobs 4 and 10: ScoreCalculator's scores and DateFormatter's days and dates. */
public class ScoreAndDateTest {
    private static final ScoreCalculator CALC = ScoreCalculator.instance;

    @Test
    public void scoreIsZeroWithoutPositivePointsOrSharedVideos() {
        // The score is 0 when viewPoints are null, zero or negative, and when sharedVideosCount is
        // zero or null.
        assertEquals(0.0, CALC.calculateScore(user(null, 3L)), 0);
        assertEquals(0.0, CALC.calculateScore(user(0L, 3L)), 0);
        assertEquals(0.0, CALC.calculateScore(user(-5L, 3L)), 0);
        assertEquals(0.0, CALC.calculateScore(user(200L, 0L)), 0);
        assertEquals(0.0, CALC.calculateScore(user(200L, null)), 0);
    }

    @Test
    public void scoreFollowsBoostFormula() {
        ViralUser user = user(200L, 3L);
        user.setBoostX(null);
        user.setLastActiveOn(day(10));
        user.setTodayWatchedVideoCount(3);
        assertEquals(12060.0, CALC.calculateScore(user), 1e-6);

        user.setBoostX(2.0);
        // Null lastActiveOn and a null watched count must still give a score, not throw.
        user.setLastActiveOn(null);
        user.setTodayWatchedVideoCount(null);
        assertEquals(100 * 2.02, CALC.calculateScore(user), 1e-6);
    }

    @Test
    public void viewScoreScalesFactorByTodayOverLastActiveDay() {
        ViralUser user = user(200L, 3L);
        user.setViewFactor(0.0);
        // A zero or null viewFactor gives 0. With a factor of 10, last active on the 5th and today
        // the 20th, the result is 10 × 20 / 5 = 40.
        assertEquals(0.0, CALC.calculateViewScore(user, day(20)), 0);
        user.setViewFactor(null);
        assertEquals(0.0, CALC.calculateViewScore(user, day(20)), 0);
        user.setViewFactor(10.0);
        user.setLastActiveOn(day(5));
        assertEquals(40.0, CALC.calculateViewScore(user, day(20)), 1e-9);
    }

    @Test
    public void dayOfMonthIsOneWithoutATimestampAndDatesFollowTheirFormat() {
        assertEquals(10, DateFormatter.instance.getDayOfMonth(day(10), "dd"));
        // The pattern chooses the field, so "MM" on 10 March gives 3, and a null timestamp gives
        // 1.
        assertEquals(3, DateFormatter.instance.getDayOfMonth(day(10), "MM"));
        assertEquals(1, DateFormatter.instance.getDayOfMonth(null, "dd"));
        String today = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date());
        assertEquals(today, DateFormatter.instance.formatCurrentDate("dd MMM yyyy"));
    }

    private static ViralUser user(Long points, Long shared) {
        ViralUser user = new ViralUser();
        user.setViewPoints(points);
        user.setSharedVideosCount(shared);
        return user;
    }

    private static long day(int dayOfMonth) {
        return new GregorianCalendar(2024, 2, dayOfMonth, 12, 0).getTimeInMillis();
    }
}
