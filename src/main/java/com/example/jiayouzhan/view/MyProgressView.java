/*
 * Draws a full-width rounded track and, over it, a rounded fill whose width is progress
 * thousandths of the view.
 */
package com.example.jiayouzhan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.example.jiayouzhan.R;

/**
 * A bar filled to progress out of 1000.
 */
public class MyProgressView extends View {
    private static final int MAX = 1000;
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint done = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public MyProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setColor(ContextCompat.getColor(context, R.color.beijing));
        done.setColor(ContextCompat.getColor(context, R.color.tian_blue));
    }

    public void setProgress(int progress) {
        // Clamped to 0..1000, so 1500 becomes 1000 and -5 becomes 0; invalidate redraws with the
        // new value.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the height as the corner radius gives fully rounded ends.
        float r = getHeight() / 2f;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), r, r, track);
        // The float division keeps the fraction, so a 300 px view at progress 250 fills 75 px.
        canvas.drawRoundRect(0, 0, getWidth() * progress / (float) MAX, getHeight(), r, r, done);
    }
}
