/*
 * Fills a flipper with one view per adapter item and flips through them, and a tap on the flipper
 * reports the index of the child showing.
 */
package com.example.jiayouzhan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ViewFlipper;

/**
 * An announcement ticker: shows the adapter's items one at a time, flipping on by itself; a tap
 * reports the item showing.
 */
public class BulletinView extends ViewFlipper {
    private OnBulletinItemClickListener listener;

    public interface OnBulletinItemClickListener {
        void onBulletinItemClick(int position);
    }

    public BulletinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && getChildCount() > 0) {
                    // Children are added in adapter order, so the displayed child's index is the
                    // adapter position.
                    listener.onBulletinItemClick(getDisplayedChild());
                }
            }
        });
    }

    public void setAdapter(BaseAdapter adapter) {
        // Views from an earlier adapter are removed first, and each item's view is built with no
        // recycled view.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
        // A single item stays still; flipping starts only with two or more.
        if (getChildCount() > 1) {
            startFlipping();
        }
    }

    public void setOnBulletinItemClickListener(OnBulletinItemClickListener listener) {
        this.listener = listener;
    }
}
