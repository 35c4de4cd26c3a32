/*
 * Lists coupons as MyLiveList chips titled by getTitle, with none picked at first. The tapped
 * coupon goes to an optional listener, while XuanZeRecycleAdapter moves the chip mark.
 */
package com.example.jiayouzhan.adapter;

import android.content.Context;
import android.view.View;

import com.example.jiayouzhan.custom.MyLiveList;

import java.util.ArrayList;

/**
 * A shop's coupons to choose from; a tap hands the coupon to the listener.
 */
public class YHJRecycleAdapter extends XuanZeRecycleAdapter<MyLiveList> {
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void OnItemClick(View view, MyLiveList myLiveList);
    }

    public YHJRecycleAdapter(Context context, ArrayList<MyLiveList> list) {
        // -1 matches no row, so no coupon shows as chosen until the first tap.
        super(context, list, -1);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    protected String text(MyLiveList item) {
        return item.getTitle();
    }

    @Override
    protected void onPick(View view, int position, MyLiveList item) {
        // The null check lets the list work before any listener is set.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.OnItemClick(view, item);
        }
    }
}
