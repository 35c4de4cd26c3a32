/*
 * Screen for entering the courier company and waybill number of a returned item. onCreate fills
 * the item summary from the ddname, ddcanshu, ddshifu and ddimg extras. Once both fields are
 * non-empty, onClick builds an order/returnLogistics URL from the stored token, the ddid order id
 * and the two fields, and hands it to BaseActivity's submit with no map.
 */
package com.example.jiayouzhan.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.jiayouzhan.R;
import com.example.jiayouzhan.base.BaseActivity;

/**
 * The return's waybill: the courier and number of the parcel that sends the item (extras ddimg,
 * ddname, ddcanshu, ddid, ddshifu) back, recorded with order/returnLogistics.
 */
public class TuiHuoWuLiuActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Courier company and waybill inputs; they are only read when the submit button is tapped.
     */
    private EditText gongsi;
    private EditText danhao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tui_huo_wu_liu);
        ((TextView) findViewById(R.id.top_name)).setText("填写退货单号");
        findViewById(R.id.fanhui).setOnClickListener(this);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.tv_name)).setText(intent.getStringExtra("ddname"));
        ((TextView) findViewById(R.id.tv_canshu)).setText(intent.getStringExtra("ddcanshu"));
        ((TextView) findViewById(R.id.tv_price)).setText("￥" + intent.getStringExtra("ddshifu"));
        // Glide shows the placeholder image until the ddimg URL has loaded.
        Glide.with(this).load(intent.getStringExtra("ddimg")).placeholder(R.mipmap.zhanweitu).into((ImageView) findViewById(R.id.iv_image));
        gongsi = findViewById(R.id.wuliu_gongsi);
        danhao = findViewById(R.id.wuliu_danhao);
        findViewById(R.id.tijiao).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fanhui:
                finish();
                break;
            case R.id.tijiao:
                // EditText.length() counts typed characters, so an empty field stops here with a
                // toast, but input made only of spaces passes.
                if (gongsi.length() == 0 || danhao.length() == 0) {
                    Toast.makeText(this, "请填写物流公司和运单号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Token from the shared TestXML preferences; the empty string when nothing is
                // stored.
                String token = getSharedPreferences("TestXML", MODE_PRIVATE).getString("token", "");
                // Free text is passed through Uri.encode so spaces, ampersands or Chinese
                // characters cannot break the query; for example a company typed as A&B is sent as
                // A%26B.
                String url = "https://app.gasstation.example/gasStation/api/order/returnLogistics?token=" + Uri.encode(token)
                        + "&orderInfoId=" + getIntent().getStringExtra("ddid") + "&materialCompany=" + Uri.encode(gongsi.getText().toString())
                        + "&materialNumber=" + Uri.encode(danhao.getText().toString());
                submit(url, null);
                break;
        }
    }
}
