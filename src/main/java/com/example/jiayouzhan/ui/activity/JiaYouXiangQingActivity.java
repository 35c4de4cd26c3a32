package com.example.jiayouzhan.ui.activity;

import android.content.Intent;

import com.example.jiayouzhan.entity.JiaYouXiangQingEntity;

import org.json.JSONObject;

import java.text.DecimalFormat;

/**
 * The user's fuel orders (gasOrder/getGasOrderList), paged as the wallet's movements are; an unpaid
 * one opens its payment screen with the order as ShuRuJinEActivity hands it on.
 */
public class JiaYouXiangQingActivity extends MingXiActivity {
    /** The extras of JYDingDanXiangQingActivity, as the order list names them. */
    private static final String[] ORDER_EXTRAS = {"xuanyouhao", "xuanqianghao", "jine", "picture", "gasName", "address", "isCoupon",
            "youhuiquan", "jifendi", "memberPoint", "payNumber", "payPrice", "gasProportion", "discountPrice"};

    @Override
    protected String title() {
        return "加油订单";
    }

    @Override
    protected String path() {
        return "gasOrder/getGasOrderList";
    }

    @Override
    protected JiaYouXiangQingEntity row(JSONObject order) {
        JiaYouXiangQingEntity entity = new JiaYouXiangQingEntity();
        entity.setName(order.optString("gasName") + " " + order.optString("xuanyouhao"));
        entity.setPrice(order.optString("payPrice"));
        entity.setShijian(order.optString("createTime") + (order.optInt("payStatus") == 0 ? "  待支付" : "  已支付"));
        entity.setJiajian("￥");
        return entity;
    }

    @Override
    protected void onRecord(JSONObject order) {
        if (order.optInt("payStatus") == 0) {
            Intent intent = new Intent(this, JYDingDanXiangQingActivity.class);
            for (String key : ORDER_EXTRAS) {
                intent.putExtra(key, order.optString(key));
            }
            // the discount as ShuRuJinEActivity hands it on: 0.96 as "9.6", 0.9 as "9"
            intent.putExtra("discount", new DecimalFormat("#0.##").format(order.optDouble("discount") * 10));
            startActivity(intent);
        }
    }
}
