/*
 * Adds the space only on the side chosen in the constructor and leaves the item at adapter
 * position 0 without any.
 */
package com.dortemex.android.lib.widget.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A fixed space (px) on one side of every item but the first.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final Decoration side;

    public SpaceItemDecoration(int space, Decoration side) {
        this.space = space;
        this.side = side;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only position 0 is skipped; an item with no adapter position (-1) still gets the space.
        if (parent.getChildAdapterPosition(view) == 0) {
            return;
        }
        switch (side) {
            case TOP:
                outRect.top = space;
                break;
            case BOTTOM:
                outRect.bottom = space;
                break;
            case LEFT:
                outRect.left = space;
                break;
            // RIGHT falls to the default branch; a null side throws at the switch.
            default:
                outRect.right = space;
                break;
        }
    }
}
