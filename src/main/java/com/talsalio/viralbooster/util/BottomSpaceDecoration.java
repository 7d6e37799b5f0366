/*
 * Adds a fixed pixel gap below the last row of a RecyclerView and no offset to any other row.
 */
package com.talsalio.viralbooster.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BottomSpaceDecoration extends RecyclerView.ItemDecoration {

    private int bottomSpace;

    public BottomSpaceDecoration(int bottomSpace) {
        this.bottomSpace = bottomSpace;
    }

    // Adds the bottom space below the last item only
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int count = state.getItemCount();
        int maxIndex = count - 1;
        int position = parent.getChildAdapterPosition(view);

        // count > 0 stops an empty list from matching a view with no adapter position, since both
        // would give -1. Example: with 5 items, only position 4 gets the gap.
        if (count > 0 && position == maxIndex) {
            outRect.set(0, 0, 0, bottomSpace);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }
}
