/*
 * Checks UserVideosActivity. It must show the entries under ViralBooster/boostVideos/<uid> and
 * follow additions while it runs. After the remove icon and the dialog's positive button, it must
 * delete the node and lower sharedVideosCount. After destroy its view model must stop receiving
 * updates. ViralCountDecrement is tested alone for clamping at zero.
 */
package com.talsalio.viralbooster.ui.userVideos.list;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.talsalio.viralbooster.AppTest;
import com.talsalio.viralbooster.R;
import com.talsalio.viralbooster.models.VideoOrChannel;
import com.talsalio.viralbooster.models.ViralUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** Job 8: the user's videos live, removal after a confirm dialog lowering sharedVideosCount. */
public class UserVideosTest extends AppTest {

    @Test
    public void listsVideosLiveAndRemovesOneAfterConfirm() throws Exception {
        String uid = signIn("ann@example.com", "Ann Lee").getUid();
        // The record holds only sharedVideosCount 3, so the one removal must leave 2.
        ViralUser user = new ViralUser();
        user.setSharedVideosCount(3L);
        ref("ViralBooster/viralUsers/" + uid).setValue(user);
        ref("ViralBooster/boostVideos/" + uid + "/v1").setValue(video("v1", "Bread"));
        ref("ViralBooster/boostVideos/" + uid + "/v2").setValue(video("v2", "Soup"));
        idle();

        ActivityController<UserVideosActivity> controller = Robolectric.buildActivity(UserVideosActivity.class).setup();
        UserVideosActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.rv_user_videos);
        // Rows arrive some time after setup, so titles() is polled, and it lays the list out again
        // on every poll.
        await(() -> titles(list).equals(Arrays.asList("Bread", "Soup")));
        ref("ViralBooster/boostVideos/" + uid + "/v3").setValue(video("v3", "Tea"));
        await(() -> titles(list).equals(Arrays.asList("Bread", "Soup", "Tea")));

        // Position 1 is "Soup", the video that is removed.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.im_remove).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> titles(list).equals(Arrays.asList("Bread", "Tea")));
        assertNull(read("ViralBooster/boostVideos/" + uid + "/v2", VideoOrChannel.class));
        assertEquals(Long.valueOf(2), read("ViralBooster/viralUsers/" + uid + "/sharedVideosCount", Long.class));

        // The view model is taken before destroy so that its list can be checked afterwards.
        UserVideosVm vm = UserVideosActivity.getVm(activity);
        controller.pause().stop().destroy();
        List<VideoOrChannel> shown = vm.getVideos().getValue();
        ref("ViralBooster/boostVideos/" + uid + "/v4").setValue(video("v4", "Jam"));
        idle();
        // The same list instance after v4 is written shows that the destroyed screen's listener no
        // longer updates the view model.
        assertSame(shown, vm.getVideos().getValue());
    }

    @Test
    public void countDecrementNeverGoesBelowZero() {
        // 1 goes to 0; 0, −2 and a missing value all end at 0 as well.
        for (Long count : new Long[]{1L, 0L, -2L, null}) {
            ref("count").setValue(count);
            ref("count").runTransaction(new ViralCountDecrement());
            idle();
            assertEquals(Long.valueOf(0), read("count", Long.class));
        }
    }

    private static VideoOrChannel video(String id, String title) {
        VideoOrChannel video = new VideoOrChannel();
        video.setId(id);
        video.setTitle(title);
        return video;
    }

    /**
     * Lays the list out 2000 px tall so that visible rows become children, then reads tv_title
     * from each child in order.
     */
    private static List<String> titles(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }
}
