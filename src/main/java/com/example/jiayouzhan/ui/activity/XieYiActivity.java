/*
 * Agreement viewer. It sends the "type" extra to login/getUserAgreement and, on a 200 reply, puts
 * the returned title in the top bar and renders the returned HTML content in a WebView. Other
 * codes toast the server message, and network failures toast a fixed notice.
 */
package com.example.jiayouzhan.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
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
 * Shows the agreement that the "type" extra names ("1" user agreement, "4" privacy policy).
 */
public class XieYiActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xie_yi);
        TextView topName = findViewById(R.id.top_name);
        WebView webView = findViewById(R.id.webview);
        findViewById(R.id.fanhui).setOnClickListener(this);

        String url = "https://app.gasstation.example/gasStation/api/login/getUserAgreement?type=" + getIntent().getStringExtra("type");
        HttpHelper.obtain().get(url, null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean data) {
                if (data.code == 200) {
                    try {
                        // result is serialised back with Gson so title and content can be read by
                        // name. title uses optString and falls back to empty. content uses
                        // getString, so if it is missing an exception is thrown after the title is
                        // already set, and the page stays blank.
                        JSONObject object = new JSONObject(new Gson().toJson(data.result));
                        topName.setText(object.optString("title"));
                        // With a null base URL, relative links and images in the HTML have no site
                        // to resolve against; the markup is decoded as UTF-8.
                        webView.loadDataWithBaseURL(null, object.getString("content"), "text/html", "utf-8", null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getBaseContext(), "" + data.message, Toast.LENGTH_SHORT).show();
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
        }
    }
}
