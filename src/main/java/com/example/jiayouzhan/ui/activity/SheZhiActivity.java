/*
 * Settings screen that shows the username passed in the "username" extra and routes taps to
 * closing, to GenHuanPhoneActivity or to ZhiFuSheZhiActivity. The username is kept in a field
 * because onClick forwards it to the phone screen under the same extra key.
 */
package com.example.jiayouzhan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.jiayouzhan.R;
import com.example.jiayouzhan.base.BaseActivity;

/**
 * Settings: the account (the "username" extra), which leads to the phone change, and the payment
 * settings.
 */
public class SheZhiActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read once in onCreate; it stays null when the starting intent lacks the extra, and is then
     * forwarded as null.
     */
    private String username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_she_zhi);
        ((TextView) findViewById(R.id.top_name)).setText("设置");
        findViewById(R.id.fanhui).setOnClickListener(this);
        username = getIntent().getStringExtra("username");
        ((TextView) findViewById(R.id.username)).setText(username);
        findViewById(R.id.zhanghao_layout).setOnClickListener(this);
        findViewById(R.id.zhifu_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each view registered in onCreate has a case here; any other id matches no case and does
        // nothing.
        switch (view.getId()) {
            case R.id.fanhui:
                finish();
                break;
            case R.id.zhanghao_layout:
                startActivity(new Intent(this, GenHuanPhoneActivity.class).putExtra("username", username));
                break;
            case R.id.zhifu_layout:
                startActivity(new Intent(this, ZhiFuSheZhiActivity.class));
                break;
        }
    }
}
