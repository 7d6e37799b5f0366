/*
 * Checks SearchActivity against a local SearchServer fed a JSON catalogue, with youtube.api.url
 * set to the server's base URL. An offline query gives a toast and no rows. A video search shows
 * pages of 50 and loads the rest when the last row is laid out, then load_more reports that
 * nothing is left. Channel mode lists channels, and a tap lists that channel's videos. Adding a
 * video writes it under boostVideos/<uid>, raises sharedVideosCount, toasts and finishes, while a
 * refused write toasts a failure and keeps the screen open.
 */
package com.talsalio.viralbooster.ui.userVideos.search;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.talsalio.viralbooster.AppTest;
import com.talsalio.viralbooster.R;
import com.talsalio.viralbooster.models.VideoOrChannel;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.io.StringReader;

import youtube.api.SearchServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: search videos and channels, load more pages, add a video. */
public class SearchTest extends AppTest {

    private SearchServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void searchesPagesPicksChannelAndAddsVideo() throws Exception {
        // The catalogue holds 55 cat videos on UCcat, 2 dog videos on UCdog and two channels. Both
        // channel titles contain "corner", so that query matches both; 55 makes a first page of 50
        // plus a second page of 5.
        StringBuilder json = new StringBuilder("{\"videos\":[");
        for (int i = 0; i < 55; i++) {
            json.append(entry("cat" + i, "UCcat", "Cat clip " + i)).append(',');
        }
        json.append(entry("dog0", "UCdog", "Dog run")).append(',').append(entry("dog1", "UCdog", "Dog nap"));
        json.append("],\"channels\":[").append(entry(null, "UCcat", "Cat corner")).append(',')
                .append(entry(null, "UCdog", "Dog corner")).append("]}");
        server = new SearchServer(new StringReader(json.toString()));
        System.setProperty("youtube.api.url", server.baseUrl());
        String uid = signIn("ann@example.com", "Ann Lee").getUid();

        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        SearchView searchView = activity.findViewById(R.id.search_view);
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real NetworkInfo is kept so that it can be put back after the offline check.
        NetworkInfo network = manager.getActiveNetworkInfo();
        ShadowConnectivityManager connectivity = shadowOf(manager);
        connectivity.setActiveNetworkInfo(null);
        searchView.setQuery("cat", true);
        idle();
        assertEquals("Check Network Connection!!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, recycler.getAdapter().getItemCount());

        connectivity.setActiveNetworkInfo(network);
        searchView.setQuery("dog", true);
        await(() -> recycler.getAdapter().getItemCount() == 2);
        // Only checks that position 1 has a laid-out row; if it has none, row() throws.
        row(recycler, 1);
        searchView.setQuery("cat", true);
        await(() -> recycler.getAdapter().getItemCount() == 50);
        // Scrolling to 49 and laying out the last row of the first page is expected to fetch the
        // second page, giving 50 + 5 = 55.
        recycler.scrollToPosition(49);
        row(recycler, 49);
        await(() -> recycler.getAdapter().getItemCount() == 55);
        activity.findViewById(R.id.load_more).performClick();
        assertEquals("No more available", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.channel_type_rb).performClick();
        searchView.setQuery("corner", true);
        await(() -> recycler.getAdapter().getItemCount() == 2);
        // Position 0 is expected to be "Cat corner" on UCcat, whose first page then starts with
        // "Cat clip 0".
        row(recycler, 0).performClick();
        await(() -> recycler.getAdapter().getItemCount() == 50 && "Cat clip 0".equals(title(recycler, 0)));
        activity.findViewById(R.id.load_more).performClick();
        await(() -> recycler.getAdapter().getItemCount() == 55);

        // Writes under boostVideos are refused, so the add must fail. A failure toast must appear,
        // sharedVideosCount must stay absent and the activity must stay open; denyWrites(null)
        // then lifts the refusal.
        FirebaseDatabase.getInstance().denyWrites("ViralBooster/boostVideos");
        row(recycler, 0).findViewById(R.id.im_add).performClick();
        idle();
        assertEquals("Video not added", ShadowToast.getTextOfLatestToast());
        assertNull(read("ViralBooster/viralUsers/" + uid + "/sharedVideosCount", Long.class));
        assertFalse(activity.isFinishing());
        FirebaseDatabase.getInstance().denyWrites(null);
        row(recycler, 0).findViewById(R.id.im_add).performClick();
        idle();
        VideoOrChannel added = read("ViralBooster/boostVideos/" + uid + "/cat0", VideoOrChannel.class);
        assertEquals("Cat clip 0", added.getTitle());
        assertEquals(uid, added.getUserId());
        assertEquals(Long.valueOf(1), read("ViralBooster/viralUsers/" + uid + "/sharedVideosCount", Long.class));
        assertEquals("Video added", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /**
     * Builds one catalogue entry. A null videoId is written as JSON null, which is how the channel
     * entries are made, and the title fills both channelTitle and title. Values are not escaped,
     * so no argument may contain a quote.
     */
    private static String entry(String videoId, String channelId, String title) {
        return "{\"videoId\":" + (videoId == null ? "null" : "\"" + videoId + "\"") + ",\"channelId\":\"" + channelId
                + "\",\"channelTitle\":\"" + title + "\",\"title\":\"" + title + "\",\"description\":\"\",\"thumbnail\":\"\"}";
    }

    /**
     * Lays the list out 2000 px tall and returns the row view at that position. If the position is
     * not laid out, its view holder is null and the call throws.
     */
    private static View row(RecyclerView recycler, int position) {
        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 2000);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(RecyclerView recycler, int position) {
        return ((TextView) row(recycler, position).findViewById(R.id.tv_title)).getText().toString();
    }
}
