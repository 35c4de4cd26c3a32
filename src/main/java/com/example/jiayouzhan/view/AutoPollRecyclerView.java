/*
 * Once start is called, scrolls itself 2 pixels down every 16 ms and jumps back to the first item
 * when it can go no further. Detaching from the window stops it.
 */
package com.example.jiayouzhan.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that scrolls itself slowly once started, as a ticker, and starts over at its end.
 */
public class AutoPollRecyclerView extends RecyclerView {
    /**
     * About one frame at 60 frames per second, so the list moves about 125 pixels a second.
     */
    private static final long DELAY = 16;
    private boolean running;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (running) {
                if (canScrollVertically(1)) {
                    scrollBy(0, 2);
                } else {
                    scrollToPosition(0);
                }
                postDelayed(this, DELAY);
            }
        }
    };

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // This guard keeps a second start from posting a second runnable, which would double the
        // speed.
        if (!running) {
            running = true;
            postDelayed(poll, DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        running = false;
        removeCallbacks(poll);
    }
}
