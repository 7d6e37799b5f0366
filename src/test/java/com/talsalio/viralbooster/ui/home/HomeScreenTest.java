/*
 * Checks that the home screen binds the signed-in user's record under ViralBooster/viralUsers and
 * follows later field writes, that its tiles start the expected activities, and that the
 * leaderboard and player tiles show a toast and start nothing when there is no active network. The
 * second test covers the first launch of a day: it stamps lastActiveOn, rescales viewFactor and
 * empties the local VideoOrChannel table, and a second launch on the same day leaves lastActiveOn
 * alone. seedUser gives both tests a signed-in user with a known record.
 */
package com.talsalio.viralbooster.ui.home;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.talsalio.viralbooster.AppTest;
import com.talsalio.viralbooster.R;
import com.talsalio.viralbooster.db.MyDb;
import com.talsalio.viralbooster.models.VideoOrChannel;
import com.talsalio.viralbooster.models.ViralUser;
import com.talsalio.viralbooster.ui.EarnTaskActivity;
import com.talsalio.viralbooster.ui.PlayerActivity;
import com.talsalio.viralbooster.ui.leaderboard.PointsLeaderBoardActivity;
import com.talsalio.viralbooster.ui.userVideos.list.UserVideosActivity;
import com.talsalio.viralbooster.ui.userVideos.search.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: the home screen shows the signed-in user live, runs the daily upkeep and opens the other screens. */
public class HomeScreenTest extends AppTest {

    /**
     * Signs Ann in and writes her record under her uid with the counts 7, 3 and 2 that the first
     * test expects on the view point, views received and shared video labels. Returns the uid so
     * callers can build child paths.
     */
    private String seedUser(Long lastActiveOn, double viewFactor) {
        String uid = signIn("ann@example.com", "Ann Lee").getUid();
        ref("ViralBooster/viralUsers/" + uid).setValue(new ViralUser(uid, "ann@example.com", "Ann Lee", "", lastActiveOn, 7L, 3L, 2L, true, 1.0, viewFactor, 0.0, 0));
        idle();
        return uid;
    }

    private static String text(Activity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the view and compares the component of the next started intent with the expected
     * class. getNextStartedActivity removes that intent from the shadow's queue, so after the five
     * calls the queue is empty and the final assertNull sees only what the offline clicks started.
     */
    private static void assertOpens(Activity home, int id, Class<?> screen) {
        home.findViewById(id).performClick();
        assertEquals(screen.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Runs the count on Schedulers.io() and blocks for the result, so the test thread gets a plain
     * int it can compare or poll.
     */
    private static int rows(MyDb db, String id) {
        return Single.fromCallable(() -> db.videoOrChannelDao().countById(id)).subscribeOn(Schedulers.io()).blockingGet();
    }

    @Test
    public void homeShowsUserLiveAndTilesOpenScreensLeaderboardAndPlayerOnlyOnline() {
        String uid = seedUser(1L, 0.0);
        Activity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        idle();
        assertEquals("ann@example.com", text(home, R.id.txt_email));
        assertEquals("7", text(home, R.id.txt_view_point));
        assertEquals("3", text(home, R.id.txt_view_received));
        assertEquals("2", text(home, R.id.txt_shared_video));

        // Only single fields are written here, so the new 8 and 5 can reach the labels only if the
        // screen keeps listening to the record rather than reading it once.
        ref("ViralBooster/viralUsers/" + uid + "/viewPoints").setValue(8L);
        ref("ViralBooster/viralUsers/" + uid + "/sharedVideosCount").setValue(5L);
        idle();
        assertEquals("8", text(home, R.id.txt_view_point));
        assertEquals("5", text(home, R.id.txt_shared_video));

        assertOpens(home, R.id.cl_your_videos, UserVideosActivity.class);
        assertOpens(home, R.id.txt_add_video, SearchActivity.class);
        assertOpens(home, R.id.cl_quick_task, EarnTaskActivity.class);
        assertOpens(home, R.id.cl_leaderboard, PointsLeaderBoardActivity.class);
        assertOpens(home, R.id.btn_earn_view_point, PlayerActivity.class);

        // A null active NetworkInfo makes the app see no connection; the two buttons are expected
        // to raise different toast texts.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home.findViewById(R.id.cl_leaderboard).performClick();
        assertEquals("Check your Internet Connection!", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.btn_earn_view_point).performClick();
        assertEquals("Check Network Connection!!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void dailyUpkeepTouchesActiveTimeAndClearsWatchedVideosOncePerDay() throws Exception {
        // One row, v1, is inserted first so that emptying the table can be observed; the count of
        // 1 shows the insert landed.
        MyDb db = MyDb.Companion.getDatabase(RuntimeEnvironment.getApplication());
        Completable.fromAction(() -> db.videoOrChannelDao().insertAll(new VideoOrChannel("v1", "A video", null, null, null, "u2", 0L, 1.0, 1))).subscribeOn(Schedulers.io()).blockingAwait();
        assertEquals(1, rows(db, "v1"));
        // With lastActiveOn null and viewFactor 10, the factor is expected to become today's day
        // of month times 10, for example 140 on the 14th.
        String uid = seedUser(null, 10.0);
        // Taken before the launch, so the stamped lastActiveOn must be no earlier than this
        // moment.
        long start = System.currentTimeMillis();

        Robolectric.buildActivity(HomeScreenActivity.class).setup();
        idle();
        ViralUser user = read("ViralBooster/viralUsers/" + uid, ViralUser.class);
        assertTrue(user.getLastActiveOn() >= start);
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) * 10.0, user.getViewFactor(), 1e-9);
        // Polled with await rather than asserted once, since the row is expected to disappear only
        // some time after the launch.
        await(() -> rows(db, "v1") == 0);

        // The day is already recorded by the first launch, so the second launch must skip the
        // upkeep and leave the 5 written here.
        ref("ViralBooster/viralUsers/" + uid + "/lastActiveOn").setValue(5L);
        Robolectric.buildActivity(HomeScreenActivity.class).setup();
        idle();
        assertEquals(Long.valueOf(5), read("ViralBooster/viralUsers/" + uid + "/lastActiveOn", Long.class));
    }
}
