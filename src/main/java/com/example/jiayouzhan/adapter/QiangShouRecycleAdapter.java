/*
 * Gives XuanZeRecycleAdapter each attendant's name, and posts the pick on the default EventBus as
 * a QiangShouBean, so the receiving screen needs no reference to this adapter.
 */
package com.example.jiayouzhan.adapter;

import android.content.Context;
import android.view.View;

import com.example.jiayouzhan.bean.QiangShouBean;
import com.example.jiayouzhan.entity.GasEntity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * The station's attendants (加油员); a pick posts the staff number, name and row id as a
 * QiangShouBean.
 */
public class QiangShouRecycleAdapter extends XuanZeRecycleAdapter<GasEntity> {

    public QiangShouRecycleAdapter(Context context, ArrayList<GasEntity> list) {
        super(context, list, 0);
    }

    @Override
    protected String text(GasEntity item) {
        return item.getStaffName();
    }

    @Override
    protected void onPick(View view, int position, GasEntity item) {
        QiangShouBean bean = new QiangShouBean();
        // The bean carries both the staff id and the name, so the subscriber does not need the
        // list to show or use the choice.
        bean.setQiangshou(item.getStaffId());
        bean.setQiangshouname(item.getStaffName());
        bean.id = item.getId();
        EventBus.getDefault().post(bean);
    }
}
