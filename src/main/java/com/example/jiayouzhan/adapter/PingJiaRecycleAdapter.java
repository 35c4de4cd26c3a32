/*
 * Gives XuanZeRecycleAdapter the text for each review tag and an empty pick handler, so a tap does
 * nothing beyond what the base class itself does.
 */
package com.example.jiayouzhan.adapter;

import android.content.Context;
import android.view.View;

import com.example.jiayouzhan.entity.GasEntity;

import java.util.ArrayList;

/**
 * The station's review tags, each with its count; nothing is picked.
 */
public class PingJiaRecycleAdapter extends XuanZeRecycleAdapter<GasEntity> {

    public PingJiaRecycleAdapter(Context context, ArrayList<GasEntity> list) {
        super(context, list, -1);
    }

    @Override
    protected String text(GasEntity item) {
        // The tag and its count are joined with brackets, so a count of 12 reads "<tag>(12)".
        return item.getGasleixing() + "(" + item.getGasnum() + ")";
    }

    @Override
    protected void onPick(View view, int position, GasEntity item) {
    }
}
