package com.example.jiayouzhan.adapter;

import android.content.Context;
import android.view.View;

import com.example.jiayouzhan.bean.YouHao;
import com.example.jiayouzhan.entity.GasEntity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * The specs of a goods in the spec sheet; a pick posts its position, id and points deduction as a
 * YouHao.
 */
public class GuiGeSRecycleAdapter extends XuanZeRecycleAdapter<GasEntity> {

    public GuiGeSRecycleAdapter(Context context, ArrayList<GasEntity> list) {
        super(context, list, 0);
    }

    @Override
    protected String text(GasEntity item) {
        return item.getGasName();
    }

    @Override
    protected void onPick(View view, int position, GasEntity item) {
        YouHao bean = new YouHao();
        bean.setYouhao(position);
        bean.setSpecId(item.getId());
        bean.setPointsDiscountPrice(item.getPointsDiscountPrice());
        EventBus.getDefault().post(bean);
    }
}
