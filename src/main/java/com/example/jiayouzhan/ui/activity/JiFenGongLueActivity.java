/*
 * Shows the points-strategy text, fetched as HTML from the server, in a WebView under a fixed
 * title. The back arrow finishes the activity.
 */
package com.example.jiayouzhan.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jiayouzhan.R;
import com.example.jiayouzhan.base.BaseActivity;
import com.example.jiayouzhan.custom.StatusBarUtil;
import com.example.jiayouzhan.custom.StatusBarUtils;
import com.example.jiayouzhan.service.Bean;
import com.example.jiayouzhan.service.HttpCallback;
import com.example.jiayouzhan.service.HttpHelper;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class JiFenGongLueActivity extends BaseActivity implements View.OnClickListener {
    private WebView webview;
    private TextView topname;
    private ImageView dh_fanhui;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ji_fen_gong_lue);
        StatusBarUtils.setRootViewFitsSystemWindows(this,true);
        StatusBarUtil.setTransparentForWindow(this);
        StatusBarUtil.setDarkMode(this);
        topname=findViewById(R.id.top_name);
        topname.setText("积分攻略");
        dh_fanhui=findViewById(R.id.dh_fanhui);
        dh_fanhui.setOnClickListener(this);
        webview=findViewById(R.id.webview);
        initData();
    }

    /**
     * Requests the content without a token. A non-200 response shows nothing and raises no toast.
     */
    private void initData() {
        String url = "https://app.gasstation.example/gasStation/api/appUserBusiness/getAPPGasIntegral";
        Log.i("获取积分攻略", url);
        HttpHelper.obtain().get(url, null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean Bean) {
                if (Bean.code == 200) {
                    Log.i("onSuccess: ", Bean.result.toString());
                    String weatherJSON = new Gson().toJson(Bean.result);
                    Log.i("weather：", weatherJSON + "");
                    try {
                        // getString throws JSONException if pointsStrategy is missing. The catch
                        // only prints the error, so the WebView stays empty.
                        JSONObject jsonObject = new JSONObject(weatherJSON);
                        String pointsStrategy = jsonObject.getString("pointsStrategy");

                        // Loads the string as HTML text rather than as a URL, with no base URL and
                        // no history URL.
                        webview.loadDataWithBaseURL(null, pointsStrategy, "text/html", "utf-8", null);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailed(String errMsg) {
                Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dh_fanhui:
                finish();
                break;
        }
    }
}
