/*
 * Checks the earning screen against the realtime database. A rewarded ad adds its reward to the
 * signed-in user's view points. The invitation flow stores each returned invitation id under
 * inviteCodes, mapped to the inviter's uid.
 */
package com.talsalio.viralbooster.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.talsalio.viralbooster.AppTest;
import com.talsalio.viralbooster.R;
import com.talsalio.viralbooster.models.ViralUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: a rewarded ad adds its reward to the view points; invitations are stored. */
public class EarnTaskTest extends AppTest {

    @Test
    public void rewardedAdAddsPointsAndInvitationsAreStored() {
        String uid = signIn("ann@example.com", "Ann Lee").getUid();
        ViralUser user = new ViralUser();
        user.setViewPoints(5L);
        ref("ViralBooster/viralUsers/" + uid).setValue(user);
        idle();
        // The rewarded ad is set to pay 7 before the screen is built, so 7 is the reward credited
        // below.
        MobileAds.getRewardedVideoAdInstance(RuntimeEnvironment.getApplication()).setRewardAmount(7);

        EarnTaskActivity activity = Robolectric.buildActivity(EarnTaskActivity.class).setup().get();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_video_ad).getVisibility());
        // Watching the ad adds 7 to the stored 5, so viewPoints becomes 12 and the toast names the
        // amount.
        activity.findViewById(R.id.btn_video_ad_watch).performClick();
        idle();
        assertEquals(Long.valueOf(12), read("ViralBooster/viralUsers/" + uid + "/viewPoints", Long.class));
        assertEquals(" 7 view point added", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.card_invite).performClick();
        // The invite card starts the invitation activity for a result. Answering RESULT_OK with
        // two ids makes the screen write one inviteCodes entry per id, then toast.
        Intent invite = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(invite, Activity.RESULT_OK,
                new Intent().putExtra(AppInviteInvitation.EXTRA_INVITATION_IDS, new String[]{"inv1", "inv2"}));
        idle();
        assertEquals(uid, read("ViralBooster/inviteCodes/inv1", String.class));
        assertEquals(uid, read("ViralBooster/inviteCodes/inv2", String.class));
        assertEquals(activity.getString(R.string.invite_sent), ShadowToast.getTextOfLatestToast());
    }
}
