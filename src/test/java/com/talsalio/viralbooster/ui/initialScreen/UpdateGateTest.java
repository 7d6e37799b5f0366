/*
 * Checks IntermediateScreenActivity's choice. A forced update with a newer version keeps the gate
 * open, shows the update group, and lets the button open the Play Store page with ACTION_VIEW.
 * Either an unforced update or a version that is not newer sends the gate straight on to
 * HomeScreenActivity and hides the group. The first test gets the flags in through the home
 * screen; the second writes the force_update_required and latest_version preferences directly.
 */
package com.talsalio.viralbooster.ui.initialScreen;

import android.content.Intent;
import android.view.View;

import com.talsalio.common.prefs.PreferencesManager;
import com.talsalio.viralbooster.AppTest;
import com.talsalio.viralbooster.R;
import com.talsalio.viralbooster.models.ViralExtraFlags;
import com.talsalio.viralbooster.ui.home.HomeScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: the update gate, fed by HomeScreenVm from ViralBooster/extras. */
public class UpdateGateTest extends AppTest {

    /**
     * With the update forced, 43 must count as newer than the installed version.
     */
    @Test
    public void forcedNewerVersionFromExtrasShowsUpdateOptionThatOpensStore() {
        ViralExtraFlags flags = new ViralExtraFlags();
        flags.setLatestVersionNo(43);
        flags.setUpdateRequired(true);
        ref("ViralBooster/extras").setValue(flags);
        signIn("ann@example.com", "Ann Lee");
        // The gate is built only after the home screen has run and idle() has returned, so it sees
        // what the home screen stored from the extras node.
        Robolectric.buildActivity(HomeScreenActivity.class).setup();
        idle();

        IntermediateScreenActivity gate = Robolectric.buildActivity(IntermediateScreenActivity.class).setup().get();
        idle();
        // When the update is forced, the gate must start nothing by itself.
        assertNull(shadowOf(gate).getNextStartedActivity());
        assertEquals(View.VISIBLE, gate.findViewById(R.id.group_update_option).getVisibility());
        assertEquals(View.VISIBLE, gate.findViewById(R.id.btn_update).getVisibility());
        gate.findViewById(R.id.btn_update).performClick();
        Intent store = shadowOf(gate).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.talsalio.viralbooster", store.getDataString());
    }

    @Test
    public void updateNotForcedOrNotNewerOpensHome() {
        // One case is not forced but much newer; the other is forced but 42 must not count as
        // newer. Each condition alone must let the user through.
        Object[][] cases = {{false, 50}, {true, 42}};
        for (Object[] c : cases) {
            PreferencesManager.Companion.getInstance(RuntimeEnvironment.getApplication()).createEditor()
                    .putBoolean("force_update_required", (Boolean) c[0]).putInt("latest_version", (Integer) c[1]).commit();
            IntermediateScreenActivity gate = Robolectric.buildActivity(IntermediateScreenActivity.class).setup().get();
            assertEquals(HomeScreenActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
            assertEquals(View.GONE, gate.findViewById(R.id.group_update_option).getVisibility());
        }
    }
}
