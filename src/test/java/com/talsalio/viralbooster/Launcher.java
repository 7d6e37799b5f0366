/*
 * Drives the app screen by screen under Robolectric and prints the text each screen shows. It
 * serves the catalog resource through SearchServer and publishes that server's address in the
 * youtube.api.url system property before any screen starts. It then launches SplashActivity and
 * follows each activity the previous one started. The loop stops when a screen starts nothing, or
 * starts an intent with no explicit component.
 */
package com.talsalio.viralbooster;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsalio.viralbooster.ui.initialScreen.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import youtube.api.SearchServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host: the host's part and no more. Not a test; run it with
 * {@code mvn -q test -Dtest=Launcher}. It starts the YouTube search stand-in, launches SplashActivity,
 * follows each activity that is started and prints each screen's visible text.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        SearchServer search = new SearchServer(new InputStreamReader(
                SearchServer.class.getResourceAsStream("/youtube/api/catalog.json"), StandardCharsets.UTF_8));
        // The property is set before the first screen so that code reading it sees the server's
        // address.
        System.setProperty("youtube.api.url", search.baseUrl());
        try {
            Intent next = new Intent(Intent.ACTION_MAIN).setClassName("com.talsalio.viralbooster",
                    SplashActivity.class.getName());
            while (next != null && next.getComponent() != null) {
                Class<? extends Activity> screen =
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // setup takes the activity through create, start and resume. The idle after it
                // drains work those steps posted, so the printed text reflects it.
                Activity activity = Robolectric.buildActivity(screen, next).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                StringBuilder text = new StringBuilder();
                visibleText(activity.getWindow().getDecorView(), text);
                System.out.println("== " + screen.getSimpleName() + "\n" + text);
                next = shadowOf(activity).getNextStartedActivity();
            }
        } finally {
            // The server is stopped in finally so it shuts down even if a screen throws.
            search.stop();
        }
    }

    private static void visibleText(View view, StringBuilder out) {
        // isShown is false when the view or any ancestor is hidden, so returning here skips a
        // hidden subtree whole.
        if (!view.isShown()) {
            return;
        }
        // Buttons and other TextView subclasses count too; views with empty text add no line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
