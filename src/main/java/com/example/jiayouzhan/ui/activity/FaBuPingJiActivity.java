/*
 * Shows the item named by the launch extras and lets the user set a star rating, which starts at
 * five, and write a text. The fabu button builds the order/evaluate request from them and hands it
 * to submit.
 */
package com.example.jiayouzhan.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.jiayouzhan.R;
import com.example.jiayouzhan.base.BaseActivity;
import com.example.jiayouzhan.custom.StarBar;

/**
 * Reviews an item (extras ddimg, ddname, ddcanshu, ddid) with its stars and a text, recorded with
 * order/evaluate.
 */
public class FaBuPingJiActivity extends BaseActivity implements View.OnClickListener {
    private StarBar starBar;
    private EditText neirong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fa_bu_ping_ji);
        ((TextView) findViewById(R.id.top_name)).setText("发表评价");
        findViewById(R.id.fanhui).setOnClickListener(this);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.tv_name)).setText(intent.getStringExtra("ddname"));
        ((TextView) findViewById(R.id.tv_canshu)).setText(intent.getStringExtra("ddcanshu"));
        Glide.with(this).load(intent.getStringExtra("ddimg")).placeholder(R.mipmap.zhanweitu).into((ImageView) findViewById(R.id.iv_image));
        starBar = findViewById(R.id.starBar);
        // Starts at five, so a bar the user never touches sends star=5.
        starBar.setStarMark(5);
        neirong = findViewById(R.id.neirong);
        findViewById(R.id.fabu).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fanhui:
                finish();
                break;
            case R.id.fabu:
                String token = getSharedPreferences("TestXML", MODE_PRIVATE).getString("token", "");
                // The star mark is rounded to a whole number, e.g. 3.5 becomes 4 and 3.4 becomes
                // 3; the text is percent-encoded so spaces and Chinese characters survive the
                // query, while ddid goes in unencoded.
                String url = "https://app.gasstation.example/gasStation/api/order/evaluate?token=" + Uri.encode(token)
                        + "&orderInfoId=" + getIntent().getStringExtra("ddid") + "&star=" + Math.round(starBar.getStarMark())
                        + "&content=" + Uri.encode(neirong.getText().toString());
                // The text is sent even when empty, as nothing here checks it.
                submit(url, null);
                break;
        }
    }
}
