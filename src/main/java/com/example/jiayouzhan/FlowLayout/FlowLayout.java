/*
 * Wraps children left to right into rows that fit the width inside the padding, starting a new row
 * when the next child plus its margins would overflow. onMeasure adds up the row heights. While
 * limit is on, it stops at the child that would open a third row and sets overFlow. onLayout
 * repeats the same wrapping, places the first two rows and makes later children GONE. The casts in
 * both passes rely on the layout-params overrides giving each child MarginLayoutParams.
 */
package com.example.jiayouzhan.FlowLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in lines, wrapping when a line is full. While limited, it shows only the
 * first two lines and tells whether more were left out.
 */
public class FlowLayout extends ViewGroup {
    private static final int LIMIT_LINES = 2;
    private boolean limit = true;
    /**
     * Set only by onMeasure, so it reflects the last measure pass.
     */
    private boolean overFlow;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLimit(boolean limit) {
        this.limit = limit;
        requestLayout();
    }

    public boolean isLimit() {
        return limit;
    }

    /** Whether lines beyond the limit were left out at the last measure. */
    public boolean isOverFlow() {
        return overFlow;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int height = 0;
        // No children leaves lines at 0 and the height at just the padding.
        int lines = getChildCount() > 0 ? 1 : 0;
        overFlow = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The lineWidth > 0 test lets a child wider than the row sit alone on a row instead of
            // opening an empty one. Example with 300px free and five 120px children: 120, 240,
            // then 360 > 300 opens row two. Then 120, 240, and the fifth child would open row
            // three, so with the limit on overFlow is set and the loop stops.
            if (lineWidth + w > width && lineWidth > 0) {
                if (limit && lines == LIMIT_LINES) {
                    overFlow = true;
                    break;
                }
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
                lines++;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
        }
        // The last row is added here because the loop adds a row's height only when the next row
        // starts.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // left starts at the left padding, so this test matches onMeasure's test against the inner
        // width.
        int width = r - l - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;
        int lines = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (left + w > width && left > getPaddingLeft()) {
                lines++;
                left = getPaddingLeft();
                top += lineHeight;
                lineHeight = 0;
            }
            // With limit off, every child is made VISIBLE again after an earlier limited pass.
            boolean shown = !limit || lines <= LIMIT_LINES;
            child.setVisibility(shown ? VISIBLE : GONE);
            if (shown) {
                child.layout(left + lp.leftMargin, top + lp.topMargin, left + lp.leftMargin + child.getMeasuredWidth(),
                        top + lp.topMargin + child.getMeasuredHeight());
            }
            left += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    /**
     * addView converts any other params through generateLayoutParams(LayoutParams), so the casts
     * in both passes hold.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
