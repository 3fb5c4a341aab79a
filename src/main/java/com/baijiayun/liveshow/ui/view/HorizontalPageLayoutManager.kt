/*
 * Places every adapter item at a fixed cell computed from its position, with pages of rows ×
 * columns set side by side, and scrolls by shifting all children horizontally. onLayoutChildren
 * attaches every item on each layout, records the total width of all pages and clamps the stored
 * offset into it. scrollHorizontallyBy reads that width to limit each scroll. The offset is kept
 * across layouts, so a relayout stays on the current page.
 */
package com.baijiayun.liveshow.ui.view

import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView

/** Lays items out in pages of rows × columns, side by side, scrolled horizontally. */
class HorizontalPageLayoutManager(private val rows: Int, private val columns: Int) : RecyclerView.LayoutManager() {
    private var offsetX = 0
    private var totalWidth = 0

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)

    override fun canScrollHorizontally(): Boolean = true

    private fun pageWidth() = width - paddingLeft - paddingRight

    /**
     * For rows 2, columns 4 and position 10 there are 8 items per page, so it is page 1, index 2.
     * The item sits in row 0, column 2 of the second page, one page width further right.
     */
    private fun frameOf(position: Int): Rect {
        val perPage = rows * columns
        val page = position / perPage
        val index = position % perPage
        val itemWidth = pageWidth() / columns
        val itemHeight = (height - paddingTop - paddingBottom) / rows
        val left = paddingLeft + page * pageWidth() + (index % columns) * itemWidth
        val top = paddingTop + (index / columns) * itemHeight
        return Rect(left, top, left + itemWidth, top + itemHeight)
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        if (itemCount == 0 || state.isPreLayout) return
        // Rounds up, so 9 items at 2 × 4 need 2 pages.
        val pages = (itemCount + rows * columns - 1) / (rows * columns)
        totalWidth = pages * pageWidth()
        offsetX = offsetX.coerceIn(0, (totalWidth - pageWidth()).coerceAtLeast(0))
        for (i in 0 until itemCount) {
            val frame = frameOf(i)
            val view = recycler.getViewForPosition(i)
            addView(view)
            measureChildWithMargins(view, pageWidth() - frame.width(), height - frame.height())
            layoutDecorated(view, frame.left - offsetX, frame.top, frame.right - offsetX, frame.bottom)
        }
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        val max = (totalWidth - pageWidth()).coerceAtLeast(0)
        // Consumes only the part of dx that keeps the offset within 0..max, and returns it so
        // RecyclerView sees where the edge was reached.
        val consumed = (offsetX + dx).coerceIn(0, max) - offsetX
        offsetX += consumed
        offsetChildrenHorizontal(-consumed)
        return consumed
    }
}
