/*
 * Gives XuanZeRecycleAdapter each gun's number as text, and posts the picked gun on the default
 * EventBus; a subscriber for QiangHaoBean must be registered to receive it.
 */
package com.example.jiayouzhan.adapter;

import android.content.Context;
import android.view.View;

import com.example.jiayouzhan.bean.QiangHaoBean;
import com.example.jiayouzhan.entity.GasEntity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * The guns (枪号) of the picked grade; a pick posts it as a QiangHaoBean.
 */
public class QiangHaoRecycleAdapter extends XuanZeRecycleAdapter<GasEntity> {

    public QiangHaoRecycleAdapter(Context context, ArrayList<GasEntity> list) {
        super(context, list, 0);
    }

    @Override
    protected String text(GasEntity item) {
        // Gun 3 reads "3号".
        return item.getGasqianghao() + "号";
    }

    @Override
    protected void onPick(View view, int position, GasEntity item) {
        QiangHaoBean bean = new QiangHaoBean();
        bean.setQianghao(item.getGasqianghao());
        EventBus.getDefault().post(bean);
    }
}
