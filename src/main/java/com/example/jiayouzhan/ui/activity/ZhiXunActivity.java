package com.example.jiayouzhan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.example.jiayouzhan.R;
import com.example.jiayouzhan.base.BaseActivity;

/**
 * The news centre: one row for each kind of announcement.
 */
public class ZhiXunActivity extends BaseActivity {
    private static final int[] ROWS = {R.id.xitong_layout, R.id.pingtai_layout, R.id.meiti_layout, R.id.hangye_layout};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhi_xun);
        ((TextView) findViewById(R.id.top_name)).setText("资讯中心");
        findViewById(R.id.fanhui).setOnClickListener(v -> finish());
        for (int i = 0; i < ROWS.length; i++) {
            String type = String.valueOf(i + 1);
            findViewById(ROWS[i]).setOnClickListener(v -> startActivity(new Intent(this, GongGaoActivity.class).putExtra("type", type)));
        }
    }
}
