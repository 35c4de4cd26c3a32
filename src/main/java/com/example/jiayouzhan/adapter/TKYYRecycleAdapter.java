package com.example.jiayouzhan.adapter;

import android.content.Context;
import android.view.View;

import com.example.jiayouzhan.custom.MyLiveList;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * The refund reasons (or methods), the first one picked; a pick posts its title as a String and
 * hands it to the listener.
 */
public class TKYYRecycleAdapter extends XuanZeRecycleAdapter<MyLiveList> {
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void OnItemClick(View view, MyLiveList liveList);
    }

    public TKYYRecycleAdapter(Context context, ArrayList<MyLiveList> list) {
        super(context, list, 0);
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
        EventBus.getDefault().post(item.getTitle());
        if (mOnItemClickListener != null) {
            mOnItemClickListener.OnItemClick(view, item);
        }
    }
}
