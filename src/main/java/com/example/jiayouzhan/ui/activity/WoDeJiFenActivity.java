/*
 * Points screen. onCreate requests appUserRelated/getUserInfo with the stored token and shows the
 * memberPoints value from the reply, while three rows open the points history, guide and mall
 * screens. The reply comes back through an HttpCallback that writes into the jifen view captured
 * in onCreate. A non-200 code or a network failure ends in a toast, and the view is left
 * unchanged.
 */
package com.example.jiayouzhan.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jiayouzhan.R;
import com.example.jiayouzhan.base.BaseActivity;
import com.example.jiayouzhan.service.Bean;
import com.example.jiayouzhan.service.HttpCallback;
import com.example.jiayouzhan.service.HttpHelper;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * My points (appUserRelated/getUserInfo), leading to their history, the guide and the points mall.
 */
public class WoDeJiFenActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wo_de_ji_fen);
        ((TextView) findViewById(R.id.top_name)).setText("我的积分");
        findViewById(R.id.fanhui).setOnClickListener(this);
        findViewById(R.id.mingxi_layout).setOnClickListener(this);
        findViewById(R.id.gonglue_layout).setOnClickListener(this);
        findViewById(R.id.shangcheng_layout).setOnClickListener(this);
        TextView jifen = findViewById(R.id.jifen);
        // Token from TestXML preferences, or the empty string when it is absent; Uri.encode keeps
        // it intact inside the query.
        String token = getSharedPreferences("TestXML", MODE_PRIVATE).getString("token", "");
        String url = "https://app.gasstation.example/gasStation/api/appUserRelated/getUserInfo?token=" + Uri.encode(token);
        HttpHelper.obtain().get(url, null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean bean) {
                // Server-side errors still arrive in onSuccess, with a code other than 200. Their
                // message is toasted and the points view keeps its layout text.
                if (bean.code != 200) {
                    Toast.makeText(getBaseContext(), "" + bean.message, Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // bean.result is serialised back with Gson and parsed as a JSONObject so one
                    // field can be read by name. optString gives an empty string when memberPoints
                    // is missing and turns a number such as 120 into "120". A result that is not a
                    // JSON object throws JSONException, which is only printed.
                    jifen.setText(new JSONObject(new Gson().toJson(bean.result)).optString("memberPoints"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String error) {
                Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fanhui:
                finish();
                break;
            case R.id.mingxi_layout:
                startActivity(new Intent(this, JiFenMingXiActivity.class));
                break;
            case R.id.gonglue_layout:
                startActivity(new Intent(this, JiFenGongLueActivity.class));
                break;
            case R.id.shangcheng_layout:
                startActivity(new Intent(this, JiFenShangChengActivity.class));
                break;
        }
    }
}
