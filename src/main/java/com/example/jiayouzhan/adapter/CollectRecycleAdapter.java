package com.example.jiayouzhan.adapter;

import android.content.Context;
import android.view.View;

import com.example.jiayouzhan.entity.GoodsEntity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * A list of categories (or a shop's classes), the first one picked; a pick posts the category id
 * as a String and hands the category to the listener.
 */
public class CollectRecycleAdapter extends XuanZeRecycleAdapter<GoodsEntity> {
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void OnItemClick(View view, GoodsEntity data);
    }

    public CollectRecycleAdapter(Context context, ArrayList<GoodsEntity> list) {
        super(context, list, 0);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    protected String text(GoodsEntity item) {
        return item.getGoodsName();
    }

    @Override
    protected void onPick(View view, int position, GoodsEntity item) {
        EventBus.getDefault().post(item.getId());
        if (mOnItemClickListener != null) {
            mOnItemClickListener.OnItemClick(view, item);
        }
    }
}
