/*
 * Checks the home screen's menu and buttons by the intents they start, read back from
 * Robolectric's shadow activity. installApp registers handler activities in the package manager,
 * because feedback starts its mail intent only when some activity can take it. The privacy link,
 * by contrast, opens with no handler installed. The language test picks a language in the dialog
 * and checks that it is stored and applied to the home screen and to screens built later. The
 * log-out test checks that the account is signed out and sign-in reopens.
 */
package com.talsalio.viralbooster.ui.home;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.talsalio.common.prefs.PreferencesManager;
import com.talsalio.viralbooster.AppTest;
import com.talsalio.viralbooster.R;
import com.talsalio.viralbooster.ui.AboutUsActivity;
import com.talsalio.viralbooster.ui.EarnTaskActivity;
import com.talsalio.viralbooster.ui.FaqActivity;
import com.talsalio.viralbooster.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: the home menu's screens, links, e-mail, share, rate dialog, language and log out. */
public class HomeMenuTest extends AppTest {

    /**
     * Registers one activity under org.other whose filter takes the action with the DEFAULT
     * category, each comma-separated scheme and, if given, the MIME type. DEFAULT is what implicit
     * activity starts require to resolve.
     */
    private static void installApp(String action, String scheme, String type) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName app = new ComponentName("org.other", "org.other." + action);
        pm.addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        for (String s : scheme.split(",")) {
            filter.addDataScheme(s);
        }
        if (type != null) {
            filter.addDataType(type);
        }
        pm.addIntentFilterForActivity(app, filter);
    }

    /**
     * Pops the next intent the activity started, or null if it started none.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The next started intent must be ACTION_VIEW, with exactly the given address as its data.
     */
    private static void assertView(Activity activity, String url) {
        Intent intent = next(activity);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void menuOpensScreensLinksMailShareAndRateDialog() throws Exception {
        Activity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        // FAQ and About are explicit intents for their own activities.
        shadowOf(home).clickMenuItem(R.id.action_faq);
        assertEquals(FaqActivity.class.getName(), next(home).getComponent().getClassName());
        shadowOf(home).clickMenuItem(R.id.action_about);
        assertEquals(AboutUsActivity.class.getName(), next(home).getComponent().getClassName());
        shadowOf(home).clickMenuItem(R.id.action_privacy_policy);
        assertView(home, "https://privacy.example/home");
        // With no app able to take mail, feedback starts nothing.
        shadowOf(home).clickMenuItem(R.id.action_feedback);
        assertNull(next(home));

        // These add handlers for web links, mailto and plain-text sharing, after which the same
        // feedback click starts a SENDTO intent.
        installApp(Intent.ACTION_VIEW, "http,https", null);
        installApp(Intent.ACTION_SENDTO, "mailto", null);
        installApp(Intent.ACTION_SEND, "", "text/plain");
        shadowOf(home).clickMenuItem(R.id.action_feedback);
        Intent mail = next(home);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@example.com", mail.getDataString());
        shadowOf(home).clickMenuItem(R.id.action_share);
        Intent share = next(home);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Get more views for your YouTube videos with Viral Booster: https://play.google.com/store/apps/details?id=com.talsalio.viralbooster",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // The help-yourself card opens the rate dialog, and its positive button opens the store
        // page with ACTION_VIEW.
        home.findViewById(R.id.cl_help_yourself).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertView(home, "https://play.google.com/store/apps/details?id=com.talsalio.viralbooster");

        // Each library link on About opens its site with ACTION_VIEW.
        Activity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        about.findViewById(R.id.support_lib_website).performClick();
        assertView(about, "https://developer.android.com");
        about.findViewById(R.id.glide_website).performClick();
        assertView(about, "https://github.com/bumptech/glide");
    }

    @Test
    public void chosenLanguageIsKeptAndAppliedAfterRecreateAndOnLaterScreens() {
        ActivityController<HomeScreenActivity> controller = Robolectric.buildActivity(HomeScreenActivity.class).setup();
        shadowOf(controller.get()).clickMenuItem(R.id.action_change_language);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // List position 1 maps to the code "ur", which confirming stores under the language key.
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("ur", PreferencesManager.Companion.getInstance(RuntimeEnvironment.getApplication()).getPreferences().getString("language", null));
        // The same controller's activity now reports the stored locale and shows the txt_add_video
        // label in that language.
        assertEquals("ur", controller.get().getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("ویڈیو شامل کریں", ((TextView) controller.get().findViewById(R.id.txt_add_video)).getText().toString());
        // A screen built afterwards gets the language from preferences through its wrapped base
        // context.
        Activity later = Robolectric.buildActivity(EarnTaskActivity.class).setup().get();
        assertEquals("ur", later.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void logOutSignsOutAndReturnsToSignIn() {
        signIn("ann@example.com", "Ann Lee");
        Activity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        // Log out clears the current user, starts MainActivity and finishes home.
        shadowOf(home).clickMenuItem(R.id.action_logout);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(MainActivity.class.getName(), next(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}
