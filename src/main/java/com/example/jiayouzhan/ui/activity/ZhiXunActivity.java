/*
 * News-centre menu: four rows each open GongGaoActivity with a different "type" extra from "1" to
 * "4", and the back button closes the screen. The type is passed as a String, so the receiving
 * screen must read it with getStringExtra.
 */
package com.example.jiayouzhan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.jiayouzhan.R;
import com.example.jiayouzhan.base.BaseActivity;

/**
 * The news centre: one row for each kind of announcement.
 */
public class ZhiXunActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhi_xun);
        ((TextView) findViewById(R.id.top_name)).setText("资讯中心");
        findViewById(R.id.fanhui).setOnClickListener(this);
        findViewById(R.id.xitong_layout).setOnClickListener(this);
        findViewById(R.id.pingtai_layout).setOnClickListener(this);
        findViewById(R.id.meiti_layout).setOnClickListener(this);
        findViewById(R.id.hangye_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fanhui:
                finish();
                break;
            case R.id.xitong_layout:
                // Row-to-type map: xitong_layout sends 1, pingtai_layout 2, meiti_layout 3 and
                // hangye_layout 4. Changing a number changes which list GongGaoActivity is asked
                // for.
                startActivity(new Intent(this, GongGaoActivity.class).putExtra("type", "1"));
                break;
            case R.id.pingtai_layout:
                startActivity(new Intent(this, GongGaoActivity.class).putExtra("type", "2"));
                break;
            case R.id.meiti_layout:
                startActivity(new Intent(this, GongGaoActivity.class).putExtra("type", "3"));
                break;
            case R.id.hangye_layout:
                startActivity(new Intent(this, GongGaoActivity.class).putExtra("type", "4"));
                break;
        }
    }
}
