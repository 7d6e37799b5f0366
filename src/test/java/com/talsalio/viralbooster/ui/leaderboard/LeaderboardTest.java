/*
 * Checks PointsLeaderBoardActivity. It must list the 50 users with the most viewPoints, highest
 * first, with two-digit ranks and with points shown in full past the int range, and put the
 * initials of the top three in the header views. ViewPointsComparator and ExtensionsKt.initials
 * are then tested alone.
 */
package com.talsalio.viralbooster.ui.leaderboard;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talsalio.viralbooster.AppTest;
import com.talsalio.viralbooster.R;
import com.talsalio.viralbooster.models.ViralUser;
import com.talsalio.viralbooster.util.ExtensionsKt;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Job 9: the leaderboard of the 50 users with most view points and the top three's initials. */
public class LeaderboardTest extends AppTest {

    @Test
    public void showsFiftyHighestFirstWithRanksAndTopThreeInitials() {
        // The loop counts down from 51 to 0 and writes 52 users, so expected is already in
        // descending points order. u51 to u49 get the three named users; u50, for example, is
        // "grace hopper" with 500 points. The two lowest, u1 and u0, must be cut.
        String[] top = {"ada lovelace", "grace hopper", "alan"};
        List<String> expected = new ArrayList<>();
        for (int i = 51; i >= 0; i--) {
            String name = i > 48 ? top[51 - i] : "user " + i;
            // 5,000,000,000 is above Integer.MAX_VALUE (2,147,483,647), so the top entry checks
            // that points stay long.
            ref("ViralBooster/viralUsers/u" + i).setValue(user(name, i == 51 ? 5_000_000_000L : i * 10L));
            expected.add(name);
        }
        idle();

        PointsLeaderBoardActivity activity = Robolectric.buildActivity(PointsLeaderBoardActivity.class).setup().get();
        idle();
        RecyclerView list = activity.findViewById(R.id.rv_leader_board);
        // A RecyclerView creates children only for rows that fit, so the list is laid out 20000 px
        // tall so that all 50 rows become children.
        list.measure(0, 0);
        list.layout(0, 0, 480, 20000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.txt_leaderboard_user_name));
        }
        assertEquals(expected.subList(0, 50), names);
        assertEquals(50, list.getAdapter().getItemCount());
        assertEquals("5000000000", text(list.getChildAt(0), R.id.txt_leaderboard_points));
        // Ranks are zero-padded to two digits, "01" for the first row, while the tenth shows "10".
        assertEquals("01", text(list.getChildAt(0), R.id.txt_leaderboard_user_rank));
        assertEquals("10", text(list.getChildAt(9), R.id.txt_leaderboard_user_rank));
        assertEquals("AL", text(activity.getWindow().getDecorView(), R.id.iv_first_rank));
        assertEquals("GH", text(activity.getWindow().getDecorView(), R.id.iv_second_rank));
        // "alan" has one word, so only "A" is expected.
        assertEquals("A", text(activity.getWindow().getDecorView(), R.id.iv_third_rank));
    }

    @Test
    public void comparatorPutsHigherFirstAndNullLast() {
        // 4,294,967,296 is 2^32, whose low 32 bits are all zero, so c sorts first only if points
        // are compared as longs. b has null points and must come last.
        List<ViralUser> users = new ArrayList<>(Arrays.asList(user("a", 1L), user("b", null), user("c", 4_294_967_296L), user("d", 3L)));
        users.sort(new ViewPointsComparator<>());
        List<String> names = new ArrayList<>();
        for (ViralUser user : users) {
            names.add(user.getUserName());
        }
        assertEquals(Arrays.asList("c", "d", "a", "b"), names);
    }

    @Test
    public void initialsTakeFirstLettersOfTwoWords() {
        assertEquals("AL", ExtensionsKt.initials("ada lovelace"));
        assertEquals("A", ExtensionsKt.initials("ada"));
        // A single lowercase letter is expected back as it is, not uppercased, and a blank name
        // gives an empty string.
        assertEquals("a", ExtensionsKt.initials("a"));
        assertEquals("", ExtensionsKt.initials("  "));
    }

    private static ViralUser user(String name, Long points) {
        ViralUser user = new ViralUser();
        user.setUserName(name);
        user.setViewPoints(points);
        return user;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
