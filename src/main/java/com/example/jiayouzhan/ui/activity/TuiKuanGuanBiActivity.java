/*
 * Refund-closed screen: it shows the order number from the "idsa" extra after a fixed label and
 * offers only a way back.
 */
package com.example.jiayouzhan.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.jiayouzhan.R;
import com.example.jiayouzhan.base.BaseActivity;

/**
 * A refund that was withdrawn: closed, for the order that the "idsa" extra names.
 */
public class TuiKuanGuanBiActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tui_kuan_guan_bi);
        ((TextView) findViewById(R.id.top_name)).setText("退款关闭");
        findViewById(R.id.fanhui).setOnClickListener(this);
        ((TextView) findViewById(R.id.dd_bianhao)).setText("订单编号：" + getIntent().getStringExtra("idsa"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fanhui:
                finish();
                break;
        }
    }
}
