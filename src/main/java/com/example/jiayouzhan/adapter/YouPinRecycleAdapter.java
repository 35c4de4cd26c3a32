/*
 * Lists products as GasEntity chips named by getGasyoupin, with the first one picked. Each tap
 * posts, on the default EventBus, a YHQBean holding the tapped index and name.
 */
package com.example.jiayouzhan.adapter;

import android.content.Context;
import android.view.View;

import com.example.jiayouzhan.bean.YHQBean;
import com.example.jiayouzhan.entity.GasEntity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * The station's products (油品); a pick posts its position and name as a YHQBean.
 */
public class YouPinRecycleAdapter extends XuanZeRecycleAdapter<GasEntity> {

    public YouPinRecycleAdapter(Context context, ArrayList<GasEntity> list) {
        // 0 marks the first product from the start, before any tap.
        super(context, list, 0);
    }

    @Override
    protected String text(GasEntity item) {
        return item.getGasyoupin();
    }

    @Override
    protected void onPick(View view, int position, GasEntity item) {
        YHQBean bean = new YHQBean();
        // The position is the tapped row's index within this adapter's list.
        bean.setYoupin(position);
        bean.setName(item.getGasyoupin());
        EventBus.getDefault().post(bean);
    }
}
