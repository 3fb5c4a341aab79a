/*
 * Gives each list item the same fixed offsets, in pixels as passed: horizontalSpace on both sides,
 * verticalSpace below and none above.
 */
package com.android.tuhukefu.widget.recycleview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Space around list items: left and right, and below.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalSpace;
    private final int verticalSpace;

    public SpacesItemDecoration(int horizontalSpace, int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Every item gets the same offsets, so two items side by side are 2 × horizontalSpace
        // apart, e.g. 8 gives a gap of 16.
        outRect.set(horizontalSpace, 0, horizontalSpace, verticalSpace);
    }
}
