/*
 * Payment-success screen that shows the paid amount and the order number from the "payPrice" and
 * "storeId" extras. The back button only closes it, while the wancheng button starts MainActivity
 * with a flag extra of 0 and then finishes this screen.
 */
package com.example.jiayouzhan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.jiayouzhan.MainActivity;
import com.example.jiayouzhan.R;
import com.example.jiayouzhan.base.BaseActivity;

/**
 * Payment done: the order's pay number ("storeId" extra) and the amount paid; 完成 goes home.
 */
public class YiZhiFuActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yi_zhi_fu);
        ((TextView) findViewById(R.id.top_name)).setText("支付成功");
        ((TextView) findViewById(R.id.pay_price)).setText("￥" + getIntent().getStringExtra("payPrice"));
        ((TextView) findViewById(R.id.pay_number)).setText("订单编号：" + getIntent().getStringExtra("storeId"));
        findViewById(R.id.fanhui).setOnClickListener(this);
        findViewById(R.id.wancheng).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fanhui:
                finish();
                break;
            case R.id.wancheng:
                // finish() after startActivity keeps this screen off the back stack beneath
                // MainActivity; the flag is an int extra, so the receiver must read it as an int.
                startActivity(new Intent(this, MainActivity.class).putExtra("flag", 0));
                finish();
                break;
        }
    }
}
