/*
 * getItemOffsets reserves one pixel after each row and onDraw paints that pixel in the beijing
 * colour. Both check orientation the same way: 1 gives a line below each row, and any other value
 * gives a line to its right. The two methods must stay in step, or the line would be drawn where
 * no space was left for it.
 */
package com.example.jiayouzhan.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.jiayouzhan.R;

/**
 * A one-pixel line between the rows of a list: below each row for orientation 1 (vertical), to
 * the right of each for 0 (horizontal).
 */
public class DividerItemDecorations extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int orientation;

    public DividerItemDecorations(Context context, int orientation) {
        this.orientation = orientation;
        paint.setColor(ContextCompat.getColor(context, R.color.beijing));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == 1) {
            // The 1px inset below each row is the room onDraw fills just under child.getBottom(),
            // so the next row does not cover the line.
            outRect.set(0, 0, 0, 1);
        } else {
            outRect.set(0, 0, 1, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are walked, so a line follows each visible row, the last one
        // included.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == 1) {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + 1, paint);
            } else {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + 1, child.getBottom(), paint);
            }
        }
    }
}
