package com.example.jiayouzhan.adapter;

import android.content.Context;
import android.view.View;

import com.example.jiayouzhan.bean.YouHao;
import com.example.jiayouzhan.entity.GasEntity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * The grades (油号) of the picked product; a pick posts its position, name and unit price as a
 * YouHao.
 */
public class YouHaoRecycleAdapter extends XuanZeRecycleAdapter<GasEntity> {

    public YouHaoRecycleAdapter(Context context, ArrayList<GasEntity> list, int selected) {
        super(context, list, selected);
    }

    @Override
    protected String text(GasEntity item) {
        return item.getGasyoupin();
    }

    @Override
    protected void onPick(View view, int position, GasEntity item) {
        YouHao bean = new YouHao();
        bean.setYouhao(position);
        bean.setNum(item.getGasyoupin());
        bean.setUnitPrice(item.getGasPrice());
        EventBus.getDefault().post(bean);
    }
}
