/*
 * Shows a countdown to lastMillis. A Runnable redraws the text and posts itself again every second
 * until time is up, then shows outOfDateText and stops. Set the moment, the texts and the
 * out-of-date text before calling start, because each tick reads them. Detaching the view cancels
 * the pending tick.
 */
package com.example.jiayouzhan.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * Counts down to a moment: "{before}mm:ss{after}" each second, then the out-of-date text.
 */
public class TimerTextView extends AppCompatTextView {
    private long lastMillis;
    private String before = "";
    private String after = "";
    private String outOfDateText = "";

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = lastMillis - System.currentTimeMillis();
            // Once time is up the chain ends by not posting again. A lastMillis already past, or
            // never set (0), shows the out-of-date text at once.
            if (left <= 0) {
                setText(outOfDateText);
                return;
            }
            // Seconds are truncated and minutes are not capped at 59. Example: 125,900 ms gives
            // 125 s, shown as 02:05, and two hours shows 120:00.
            long seconds = left / 1000;
            setText(before + String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60) + after);
            postDelayed(this, 1000);
        }
    };

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The moment, in milliseconds since the epoch, when time runs out. */
    public void setLastMillis(long lastMillis) {
        this.lastMillis = lastMillis;
    }

    public void setContentBeforAfter(String before, String after) {
        this.before = before;
        this.after = after;
    }

    public void setOutOfDateText(String outOfDateText) {
        this.outOfDateText = outOfDateText;
    }

    /**
     * Removing any pending tick first keeps a second call from running two chains at once. The
     * first tick then runs immediately, not after a second.
     */
    public void start() {
        removeCallbacks(tick);
        tick.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the chain when the view leaves the window; call start again to resume.
        removeCallbacks(tick);
    }
}
