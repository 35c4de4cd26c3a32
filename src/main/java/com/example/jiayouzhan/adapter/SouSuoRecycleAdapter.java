/*
 * Shows each SouSuoEntity's sousuoName as a chip through XuanZeRecycleAdapter, with no chip picked
 * at first. A tap passes the entity to an optional listener.
 */
package com.example.jiayouzhan.adapter;

import android.content.Context;
import android.view.View;

import com.example.jiayouzhan.entity.SouSuoEntity;

import java.util.ArrayList;

/**
 * The hot search terms; a tap hands the term to the listener.
 */
public class SouSuoRecycleAdapter extends XuanZeRecycleAdapter<SouSuoEntity> {
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void OnItemClick(View view, SouSuoEntity entity);
    }

    public SouSuoRecycleAdapter(Context context, ArrayList<SouSuoEntity> list) {
        // -1 matches no row position, so no chip starts selected.
        super(context, list, -1);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    protected String text(SouSuoEntity item) {
        return item.sousuoName;
    }

    @Override
    protected void onPick(View view, int position, SouSuoEntity item) {
        // Without a listener, a tap still marks the chip but goes nowhere else.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.OnItemClick(view, item);
        }
    }
}
