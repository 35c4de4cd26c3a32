/*
 * Draws five marks as circles, filling those below the rounded starMark. The size is fixed at 14dp
 * tall. When the view is clickable, a touch turns its x position into a new mark. setStarMark
 * clamps every value to 0..5 and redraws, and touches go through the same method.
 */
package com.example.jiayouzhan.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.example.jiayouzhan.R;

/**
 * A five-mark rating: the first starMark marks are filled. When clickable, a touch sets the mark.
 */
public class StarBar extends View {
    private static final int COUNT = 5;
    private final Paint on = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint off = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float starMark;

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        on.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        off.setColor(ContextCompat.getColor(context, R.color.yq_guoqi_hui));
    }

    public void setStarMark(float mark) {
        starMark = Math.max(0, Math.min(COUNT, mark));
        invalidate();
    }

    public float getStarMark() {
        return starMark;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (14 * getResources().getDisplayMetrics().density);
        // The width fits five marks plus four half-size gaps. With density 2, size 28 gives 28*5 +
        // 14*4 = 196 by 28 px. The incoming measure specs are not consulted.
        setMeasuredDimension(size * COUNT + size / 2 * (COUNT - 1), size);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when not clickable passes the touch on, so the mark stays read-only.
        if (!isClickable()) {
            return false;
        }
        // Each mark takes a slot 1.5 times the height wide, and the touch x rounds up to a slot.
        // Example: height 28 gives 42 px slots, so x 50 becomes ceil(1.19) = 2. setStarMark then
        // clamps the result to 0..5.
        setStarMark((float) Math.ceil(event.getX() / (getHeight() * 1.5f)));
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = getHeight();
        for (int i = 0; i < COUNT; i++) {
            float cx = i * size * 1.5f + size / 2;
            // The filled count uses Math.round, so 2.5 fills three marks and 2.4 fills two.
            canvas.drawCircle(cx, size / 2, size / 2, i < Math.round(starMark) ? on : off);
        }
    }
}
