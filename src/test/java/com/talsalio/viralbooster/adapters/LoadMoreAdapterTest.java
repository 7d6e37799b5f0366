/*
 * Checks how ChannelAdapter pages in channel mode. A null entry at the end of its list marks the
 * progress row. addMoreItems replaces that row with the next page, or, given an empty page,
 * removes it and ends paging.
 */
package com.talsalio.viralbooster.adapters;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;

import com.talsalio.viralbooster.AppTest;
import com.talsalio.viralbooster.models.VideoOrChannel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 7 rules: LoadMoreAdapter's progress row and the end of paging. */
public class LoadMoreAdapterTest extends AppTest {

    @Test
    public void progressRowIsReplacedByNextPageAndEmptyPageEndsPaging() {
        RecyclerView recycler = new RecyclerView(RuntimeEnvironment.getApplication());
        recycler.setLayoutManager(new LinearLayoutManager(recycler.getContext()));
        // The adapter works on this very list, so later asserts on items see its changes; the
        // trailing null is the progress row.
        List<VideoOrChannel> items = new ArrayList<>(Arrays.asList(video("a"), video("b"), null));
        ChannelAdapter adapter = new ChannelAdapter(items, recycler);
        adapter.setChannelMode(true);
        adapter.enableLoadMore();
        // Position 2, the null, has view type 1, and a holder of that type is a ProgressBar.
        assertEquals(1, adapter.getItemViewType(2));
        assertTrue(adapter.onCreateViewHolder(recycler, 1).itemView instanceof ProgressBar);

        List<Integer> removed = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                removed.add(positionStart);
            }
        });
        // A one-item page removes the null at position 2, reported as a removal starting at 2, and
        // appends c, giving a, b, c with hasMore still true.
        adapter.addMoreItems(Collections.singletonList(video("c")));
        assertEquals(Arrays.asList(video("a"), video("b"), video("c")), items);
        assertEquals(Collections.singletonList(2), removed);
        assertTrue(adapter.hasMore);

        // A new null marks a fresh progress row; the empty page removes it, leaves three items and
        // turns hasMore off.
        items.add(null);
        adapter.addMoreItems(Collections.emptyList());
        assertEquals(3, adapter.getItemCount());
        assertFalse(adapter.hasMore);
    }

    /**
     * Fresh instances with the same id compare equal in the list asserts above.
     */
    private static VideoOrChannel video(String id) {
        VideoOrChannel video = new VideoOrChannel();
        video.setId(id);
        return video;
    }
}
