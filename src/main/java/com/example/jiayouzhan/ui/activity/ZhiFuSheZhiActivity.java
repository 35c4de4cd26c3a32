/*
 * Payment-settings menu with one entry, which opens the payment-password form, and a back button.
 */
package com.example.jiayouzhan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.jiayouzhan.R;
import com.example.jiayouzhan.base.BaseActivity;

/**
 * Payment settings: the payment password.
 */
public class ZhiFuSheZhiActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhi_fu_she_zhi);
        ((TextView) findViewById(R.id.top_name)).setText("支付设置");
        findViewById(R.id.fanhui).setOnClickListener(this);
        findViewById(R.id.mima_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks are routed by view id; an id not registered in onCreate does nothing.
        switch (view.getId()) {
            case R.id.fanhui:
                finish();
                break;
            // No extras are passed, because the password form reads the token from preferences
            // itself.
            case R.id.mima_layout:
                startActivity(new Intent(this, ZhiFuMiMaActivity.class));
                break;
        }
    }
}
