/*
 * Checks that isNewDay compares against the saved date string: any date is new while nothing is
 * saved, the saved one is not, and a different one is new again.
 */
package com.talsalio.viralbooster.util;

import com.talsalio.viralbooster.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Rule of job 4: ActivityTracker.isNewDay against the saved day. */
public class ActivityTrackerTest extends AppTest {

    @Test
    public void newDayUntilTodayIsSavedAndAgainOnAnotherDay() {
        ActivityTracker tracker = ActivityTracker.provider.get(RuntimeEnvironment.getApplication());
        assertTrue(tracker.isNewDay("10 Mar 2024"));
        tracker.saveActiveDate("10 Mar 2024");
        assertFalse(tracker.isNewDay("10 Mar 2024"));
        assertTrue(tracker.isNewDay("11 Mar 2024"));
    }
}
