/*
 * Places the items left to right in adapter order and wraps to a new line when the next item would
 * pass the right padding edge. Each line is as tall as its tallest item. Every item is fetched,
 * attached and measured on each layout pass, so all of them are laid out at once and none are
 * recycled off-screen.
 */
package com.example.jiayouzhan.custom;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays chips out left to right, starting a new line when the next one does not fit.
 */
public class AutoLineFeedLayoutManager extends RecyclerView.LayoutManager {

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    /** The list wraps its lines: RecyclerView measures it from the laid-out chips. */
    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Detaching first lets getViewForPosition hand back the scrapped views, so a relayout does
        // not add duplicates.
        detachAndScrapAttachedViews(recycler);
        int width = getWidth() - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int w = getDecoratedMeasuredWidth(view);
            int h = getDecoratedMeasuredHeight(view);
            // A new line starts only when the item would cross the edge and is not already first
            // on its line. An item wider than the line sits alone and overflows. Example: width
            // 300, left 250, w 80 gives 330 > 300, so left resets and top moves down by
            // lineHeight.
            if (left + w > width && left > getPaddingLeft()) {
                left = getPaddingLeft();
                top += lineHeight;
                lineHeight = 0;
            }
            layoutDecoratedWithMargins(view, left, top, left + w, top + h);
            left += w;
            // The line grows to its tallest item, so shorter items align to the line's top.
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
