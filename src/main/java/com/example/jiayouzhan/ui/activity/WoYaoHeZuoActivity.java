/*
 * Cooperation screen that reads the "tel" and "remarks" strings from TestXML preferences, shows
 * both, and passes the number to BaseActivity's callPhone when its row is tapped.
 */
package com.example.jiayouzhan.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.jiayouzhan.R;
import com.example.jiayouzhan.base.BaseActivity;

/**
 * Cooperation: the hotline and the service note that the app stored at start; the hotline dials.
 */
public class WoYaoHeZuoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Kept from onCreate so the click handler uses the same number that is displayed; it is empty
     * when nothing was stored.
     */
    private String tel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wo_yao_he_zuo);
        ((TextView) findViewById(R.id.top_name)).setText("我要合作");
        findViewById(R.id.fanhui).setOnClickListener(this);
        SharedPreferences sp = getSharedPreferences("TestXML", MODE_PRIVATE);
        tel = sp.getString("tel", "");
        ((TextView) findViewById(R.id.tel_text)).setText(tel);
        ((TextView) findViewById(R.id.remarks_text)).setText(sp.getString("remarks", ""));
        findViewById(R.id.tel_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fanhui:
                finish();
                break;
            case R.id.tel_layout:
                // callPhone receives the empty string when no hotline was stored.
                callPhone(tel);
                break;
        }
    }
}
