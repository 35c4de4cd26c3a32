/*
 * Lists stations as BoolsBean chips named by getName, with none picked at first. A tap only moves
 * the mark, since onPick has an empty body.
 */
package com.example.jiayouzhan.adapter;

import android.content.Context;
import android.view.View;

import com.example.jiayouzhan.bean.BoolsBean;

import java.util.ArrayList;

/**
 * The stations where a coupon can be used.
 */
public class YouHuiJiaYouZhanRecycleAdapter extends XuanZeRecycleAdapter<BoolsBean> {

    public YouHuiJiaYouZhanRecycleAdapter(Context context, ArrayList<BoolsBean> list) {
        // -1 leaves every chip unmarked at the start.
        super(context, list, -1);
    }

    @Override
    protected String text(BoolsBean item) {
        return item.getName();
    }

    @Override
    protected void onPick(View view, int position, BoolsBean item) {
    }
}
