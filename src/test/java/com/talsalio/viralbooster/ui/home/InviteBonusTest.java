/*
 * Checks the invite bonus. An invitation link whose invitation_id maps to the sender's uid under
 * ViralBooster/inviteCodes is followed from the splash screen to home, and the sender and the new
 * user both gain points, once. Direct calls to HomeScreenVm.maybeGrantInviteBonus show which
 * records qualify. Direct InviteBonusTransaction runs show the fields it sets and that it leaves a
 * missing record missing.
 */
package com.talsalio.viralbooster.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.talsalio.viralbooster.AppTest;
import com.talsalio.viralbooster.R;
import com.talsalio.viralbooster.models.ViralUser;
import com.talsalio.viralbooster.ui.initialScreen.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: the invite bonus, granted once, and to both sides of an invitation link. */
public class InviteBonusTest extends AppTest {

    private static final String USERS = "ViralBooster/viralUsers/";

    private static ViralUser user(String uid, Long viewPoints, Boolean bonusGiven) {
        ViralUser user = new ViralUser(uid, uid + "@example.com", uid, "", null, viewPoints, 0L, 2L, bonusGiven, 1.0, 0.0, 0.0, 0);
        ref(USERS + uid).setValue(user);
        return user;
    }

    private static Long points(String uid) {
        return read(USERS + uid + "/viewPoints", Long.class);
    }

    @Test
    public void invitationLinkGivesSenderAndNewUserTheBonusOnce() throws Exception {
        String uid = signIn("bea@example.com", "Bea Kim").getUid();
        user(uid, 0L, false);
        user("sender", 5L, true);
        ref("ViralBooster/inviteCodes/inv1").setValue("sender");
        idle();

        // The link carries invitation_id inv1, which the inviteCodes entry written above maps to
        // "sender".
        FirebaseDynamicLinks.getInstance().setPendingLink(Uri.parse("https://example.com/invite?invitation_id=inv1"));
        Intent next = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        // Starting from SplashActivity, each screen is built from the intent the previous one
        // started, until HomeScreenActivity comes up. If a screen in the chain starts nothing,
        // next is null and next.getComponent() throws, which fails the test.
        Activity screen = null;
        while (!(screen instanceof HomeScreenActivity)) {
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            next = shadowOf(screen).getNextStartedActivity();
        }
        HomeScreenActivity home = (HomeScreenActivity) screen;
        idle();
        // The sender goes from 5 to 15 and the new user from 0 to 20; the label must show the same
        // 20.
        assertEquals(Long.valueOf(15), points("sender"));
        assertEquals(Long.valueOf(20), points(uid));
        assertEquals(true, read(USERS + uid + "/bonusGiven", Boolean.class));
        assertEquals("20", ((TextView) home.findViewById(R.id.txt_view_point)).getText().toString());

        // Writing an unrelated field sends the record through the screen's listener again. Points
        // stay at 20 because bonusGiven is now true.
        ref(USERS + uid + "/totalViralCount").setValue(4L);
        idle();
        assertEquals(Long.valueOf(20), points(uid));
    }

    @Test
    public void bonusGoesOnlyToUsersWithoutBonusGivenOrViewPoints() {
        HomeScreenVm vm = new HomeScreenVm(RuntimeEnvironment.getApplication());
        // An array, so that the lambda can increment a count it captures.
        int[] calls = {0};
        Function0<Unit> callback = () -> {
            calls[0]++;
            return Unit.INSTANCE;
        };
        // The expected grants follow from the flags. hasPoints (3, null) and given (3, true) get
        // nothing; fresh (null, null) goes to 10 and notGiven (3, false) to 13, and the callback
        // runs once for each grant, twice in all.
        ViralUser[] users = {user("hasPoints", 3L, null), user("fresh", null, null), user("notGiven", 3L, false), user("given", 3L, true)};
        for (ViralUser u : users) {
            vm.maybeGrantInviteBonus(u, callback);
        }
        idle();
        assertEquals(Long.valueOf(3), points("hasPoints"));
        assertEquals(Long.valueOf(10), points("fresh"));
        assertEquals(Long.valueOf(13), points("notGiven"));
        assertEquals(Long.valueOf(3), points("given"));
        assertEquals(2, calls[0]);
    }

    @Test
    public void transactionsUpdateTheUserAndLeaveAMissingUserMissing() {
        int[] calls = {0};
        Function0<Unit> callback = () -> {
            calls[0]++;
            return Unit.INSTANCE;
        };
        user("u1", 5L, false);
        ref(USERS + "u1").runTransaction(new InviteBonusTransaction(callback));
        idle();
        ViralUser u1 = read(USERS + "u1", ViralUser.class);
        assertEquals(Long.valueOf(15), u1.getViewPoints());
        assertEquals(true, u1.getBonusGiven());
        // 15 points give an expected viewFactor of 15 × 16/100 = 2.4 and a negativeViewFactor of
        // −2.4.
        assertEquals(15 * (16 / 100.0), u1.getViewFactor(), 1e-9);
        assertEquals(-15 * (16 / 100.0), u1.getNegativeViewFactor(), 1e-9);
        assertEquals(1, calls[0]);

        // Both transactions run on a path with no data, and the node must still read as null
        // afterwards.
        ref(USERS + "nobody").runTransaction(new InviteBonusTransaction(callback));
        ref(USERS + "nobody").runTransaction(new ActiveTimeTransaction());
        idle();
        assertNull(read(USERS + "nobody", ViralUser.class));
    }
}
