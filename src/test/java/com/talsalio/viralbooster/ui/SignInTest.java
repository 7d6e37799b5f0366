/*
 * Drives MainActivity's Google sign-in through Robolectric activity results and checks the user
 * record left in the realtime database. A successful pick creates or keeps the record at
 * viralUsers/uid, opens HomeScreenActivity and finishes the sign-in screen. A cancelled pick or a
 * refused write leaves the user on sign-in with a toast.
 */
package com.talsalio.viralbooster.ui;

import android.app.Activity;
import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.talsalio.viralbooster.AppTest;
import com.talsalio.viralbooster.R;
import com.talsalio.viralbooster.models.ViralUser;
import com.talsalio.viralbooster.ui.home.HomeScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: Google sign-in on MainActivity reads or creates the user's record, then opens Home. */
public class SignInTest extends AppTest {

    /**
     * Clicking the button must start the Google sign-in intent; that intent is then answered with
     * receiveResult as the picker's reply.
     */
    private static Intent pick(MainActivity main) {
        main.findViewById(R.id.sign_in_button).performClick();
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", picker.getAction());
        return picker;
    }

    @Test
    public void signInCreatesUserRecordAndOpensHomeAfterACancelledTry() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A cancelled pick only shows a toast, and the same screen can be tried again.
        shadowOf(main).receiveResult(pick(main), Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("sign in failed ! Try Again ", ShadowToast.getTextOfLatestToast());

        // The second, successful answer writes uid, email and display name into the record before
        // Home opens.
        shadowOf(main).receiveResult(pick(main), Activity.RESULT_OK, account("ann@example.com", "Ann Lee"));
        idle();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        ViralUser user = read("ViralBooster/viralUsers/" + uid, ViralUser.class);
        assertEquals(uid, user.getUserId());
        assertEquals("ann@example.com", user.getEmail());
        assertEquals("Ann Lee", user.getUserName());
        assertEquals(HomeScreenActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(true, main.isFinishing());
    }

    @Test
    public void refusedRecordWriteStaysOnSignIn() {
        // Writes under viralUsers are refused, so the record cannot be created: the screen shows a
        // toast, starts nothing and stays open.
        FirebaseDatabase.getInstance().denyWrites("ViralBooster/viralUsers");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).receiveResult(pick(main), Activity.RESULT_OK, account("ann@example.com", "Ann Lee"));
        idle();
        assertEquals("Login Failed! Retry", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    @Test
    public void secondSignInFindsTheRecordTheFirstWroteAndKeepsIt() {
        // Signing in again with the same account yields the same uid, so the record written here
        // under that uid is the one the later sign-in finds.
        String uid = signIn("bob@example.com", "Bob Roe").getUid();
        FirebaseAuth.getInstance().signOut();
        ref("ViralBooster/viralUsers/" + uid).setValue(new ViralUser(uid, "bob@example.com", "Bob Roe", "", 1L, 7L, 0L, 0L, true, 1.0, 0.0, 0.0, 0));
        idle();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).receiveResult(pick(main), Activity.RESULT_OK, account("bob@example.com", "Bob Roe"));
        idle();
        // The stored record's viewPoints of 7 survives the second sign-in, so an existing record
        // is kept rather than replaced.
        assertEquals(Long.valueOf(7), read("ViralBooster/viralUsers/" + uid + "/viewPoints", Long.class));
        assertEquals(HomeScreenActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
