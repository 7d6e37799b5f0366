/*
 * Checks SplashActivity's routing: with nobody signed in it starts MainActivity, and once an
 * account has signed in it starts IntermediateScreenActivity.
 */
package com.talsalio.viralbooster.ui;

import android.content.Intent;

import com.talsalio.viralbooster.AppTest;
import com.talsalio.viralbooster.ui.initialScreen.IntermediateScreenActivity;
import com.talsalio.viralbooster.ui.initialScreen.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the splash screen sends a user to sign-in or onwards. */
public class StartTest extends AppTest {

    @Test
    public void splashSendsSignedOutUserToSignInAndSignedInUserOnwards() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // AppTest cleared the auth singleton before the test, so the first splash saw no user;
        // signing in here changes only the second launch.
        signIn("ann@example.com", "Ann Lee");
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        next = shadowOf(splash).getNextStartedActivity();
        assertEquals(IntermediateScreenActivity.class.getName(), next.getComponent().getClassName());
    }
}
