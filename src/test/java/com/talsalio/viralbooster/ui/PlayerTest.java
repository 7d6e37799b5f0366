/*
 * Runs PlayerActivity and PlayerScreenVm against a seeded realtime database and the local Room
 * table of watched videos. seed signs a viewer in and gives three other users videos under
 * boostVideos, each with boostX 2. Users whose sharedVideosCount is 0 have no video offered in
 * these tests. Watching a video through the countdown records it in Room, adds a point to the
 * viewer and takes boostX from the owner. The tests check each of these stores after advancing the
 * main looper by simulated seconds.
 */
package com.talsalio.viralbooster.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.talsalio.viralbooster.AppTest;
import com.talsalio.viralbooster.R;
import com.talsalio.viralbooster.db.MyDb;
import com.talsalio.viralbooster.models.VideoOrChannel;
import com.talsalio.viralbooster.models.ViralUser;
import com.talsalio.viralbooster.ui.playerScreen.PlayerScreenVm;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import kotlin.Pair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: watch and earn in PlayerActivity with PlayerActivityViewModel. */
public class PlayerTest extends AppTest {
    /**
     * Path prefix of the user records in the realtime database.
     */
    private static final String USERS = "ViralBooster/viralUsers/";

    @Test
    public void watchingCreditsViewerAndOwnerThenShareDeleteRequestAndNext() throws Exception {
        String me = seed();
        VideoOrChannel watched = new VideoOrChannel();
        watched.setId("a1");
        // a1 is marked watched in Room first, so the first video cued is a2, uA's other video.
        room(() -> { MyDb.Companion.getDatabase(RuntimeEnvironment.getApplication()).videoOrChannelDao().insertAll(watched); return 0; });
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        YouTubePlayer player = player(activity);
        // The cue arrives after background work, so the test polls instead of idling once.
        await(() -> "a2".equals(player.getCuedVideoId()));
        assertEquals("Title a2", text(activity, R.id.txt_video_title));

        player.play();
        // 61 simulated seconds of play run the countdown out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        await(() -> watchedCount("a2") == 1);
        assertEquals("1 Points earned", ShadowToast.getTextOfLatestToast());
        // The viewer goes from 3 to 4 points. Owner uA drops by boostX from 10 to 8 while its
        // total goes from 7 to 8, and a2's viralCount goes from 1 to 2.
        assertEquals(4L, (long) read(USERS + me, ViralUser.class).getViewPoints());
        ViralUser owner = read(USERS + "uA", ViralUser.class);
        assertEquals(8L, (long) owner.getViewPoints());
        assertEquals(8L, (long) owner.getTotalViralCount());
        assertEquals(2L, (long) read("ViralBooster/boostVideos/uA/a2", VideoOrChannel.class).getViralCount());

        activity.findViewById(R.id.iv_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://www.youtube.com/watch?v=a2"));

        // Confirming the delete dialog stores the video under videoDeletionRequests, keyed by its
        // id.
        activity.findViewById(R.id.iv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Title a2", read("ViralBooster/videoDeletionRequests/a2", VideoOrChannel.class).getTitle());
        assertEquals("Delete request submitted", ShadowToast.getTextOfLatestToast());

        // Next moves on to uB's b1, the only unwatched video left from a user with shared videos.
        activity.findViewById(R.id.btn_next).performClick();
        await(() -> "b1".equals(player.getCuedVideoId()));
        assertEquals("Title b1", text(activity, R.id.txt_video_title));

        player.play();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        await(() -> watchedCount("b1") == 1);
        // With a1, a2 and b1 in Room and uC having shared nothing, Next finds no video and shows
        // the dialog, even though c1 exists.
        activity.findViewById(R.id.btn_next).performClick();
        await(() -> ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.no_videos_available), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
    }

    @Test
    public void noOtherUserWithVideosShowsNoVideosDialog() throws Exception {
        // Only uC exists and it has shared nothing. The viewer, who has no record, gets the
        // dialog, and its positive button finishes the screen.
        ref(USERS + "uC").setValue(user("uC", 20, 0));
        signIn("viewer@example.com", "Vera Viewer");
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.no_videos_available), ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void stopCreditsOnlyVideoShorterThanCountdown() throws Exception {
        String me = seed();
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        YouTubePlayer player = player(activity);
        await(() -> "a1".equals(player.getCuedVideoId()));

        // A stop while a 1-second video has not started credits nothing.
        player.setDurationMillis(1000);
        activity.onStopped();
        player.play();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // After 30 seconds of play, a stop on a 10-minute video still credits nothing, so points
        // stay at 3.
        player.setDurationMillis(600000);
        activity.onStopped();
        idle();
        assertEquals(3L, (long) read(USERS + me, ViralUser.class).getViewPoints());

        player.play();
        // A stop on a 31-second video credits it: a1 goes into Room and the timer shows 0. The
        // further 61 seconds add no second point, leaving 4 points and a1's viralCount at 1.
        player.setDurationMillis(31000);
        activity.onStopped();
        await(() -> watchedCount("a1") == 1);
        assertEquals("0", text(activity, R.id.tv_timer));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(4L, (long) read(USERS + me, ViralUser.class).getViewPoints());
        assertEquals(1L, (long) read("ViralBooster/boostVideos/uA/a1", VideoOrChannel.class).getViralCount());
    }

    @Test
    public void playerScreenVmWidensItsPageUntilItGivesUpOnUsersWithoutVideos() throws Exception {
        ref(USERS + "uC").setValue(user("uC", 20, 0));
        signIn("viewer@example.com", "Vera Viewer");
        PlayerScreenVm vm = new PlayerScreenVm(RuntimeEnvironment.getApplication());
        // randomOrder is private, so reflection sets it to true before fetchUsers runs.
        Field highestFirst = PlayerScreenVm.class.getDeclaredField("randomOrder");
        highestFirst.setAccessible(true);
        highestFirst.setBoolean(vm, true);
        vm.fetchUsers();
        idle();
        // With uC as the only user and nothing to offer, fetchUsers posts this message paired with
        // true and leaves usersLoaded unset.
        assertEquals(new Pair<>("No user found. Please try again!", true), vm.getMessage().getValue());
        assertNull(vm.getUsersLoaded().getValue());
    }

    @Test
    public void playerScreenVmPausedAfterARepeatedPlayingReportNeverFinishes() {
        PlayerScreenVm vm = new PlayerScreenVm(RuntimeEnvironment.getApplication());
        YouTubePlayer player = YouTubePlayerSupportFragment.newInstance().getPlayer();
        player.setDurationMillis(30000);
        // A second playing report 5 seconds in, followed by a pause, must leave finished unset
        // even after 61 more seconds.
        vm.onVideoPlaying(player);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        vm.onVideoPlaying(player);
        vm.onVideoPaused();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertNull(vm.getFinished().getValue());
    }

    /**
     * The viewer has 3 points and shares nothing. uA (10 points, 2 shared) owns a1 and a2, with a2
     * already at viralCount 1. uB (5 points, 1 shared) owns b1, and uC (20 points, none shared)
     * owns c1.
     */
    private static String seed() {
        String me = signIn("viewer@example.com", "Vera Viewer").getUid();
        ref(USERS + me).setValue(user(me, 3, 0));
        ref(USERS + "uA").setValue(user("uA", 10, 2));
        ref(USERS + "uB").setValue(user("uB", 5, 1));
        ref(USERS + "uC").setValue(user("uC", 20, 0));
        video("uA", "a1", 0);
        video("uA", "a2", 1);
        video("uB", "b1", 0);
        video("uC", "c1", 0);
        idle();
        return me;
    }

    /**
     * totalViralCount is always 7 here, which is why the owner's total reads 8 after one view.
     */
    private static ViralUser user(String uid, long points, long shared) {
        ViralUser user = new ViralUser();
        user.setUserId(uid);
        user.setViewPoints(points);
        user.setTotalViralCount(7L);
        user.setSharedVideosCount(shared);
        return user;
    }

    private static void video(String owner, String id, long viralCount) {
        VideoOrChannel video = new VideoOrChannel();
        video.setId(id);
        video.setTitle("Title " + id);
        video.setUserId(owner);
        video.setViralCount(viralCount);
        video.setBoostX(2);
        ref("ViralBooster/boostVideos/" + owner + "/" + id).setValue(video);
    }

    private static YouTubePlayer player(PlayerActivity activity) {
        // Idling first lets the player fragment attach before it is looked up.
        idle();
        return ((YouTubePlayerSupportFragment) activity.getSupportFragmentManager().findFragmentById(R.id.youtube_layout)).getPlayer();
    }

    private static String text(PlayerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int watchedCount(String id) {
        return room(() -> MyDb.Companion.getDatabase(RuntimeEnvironment.getApplication()).videoOrChannelDao().countById(id));
    }

    /**
     * Room work runs on the io scheduler while the test blocks for the result, since Room refuses
     * main-thread queries by default.
     */
    private static int room(Callable<Integer> work) {
        return Single.fromCallable(work).subscribeOn(Schedulers.io()).blockingGet();
    }
}
