/*
 * Shows one announcement or activity detail in a WebView, titled from the "name" extra. HTML
 * passed in the "webview" extra is loaded directly after an image-sizing style is spliced in. A
 * JSON string in the "ceshi" extra triggers a request, and a successful response replaces the
 * title and page content. ArticleWebViewClient keeps links inside this WebView and runs imgReset
 * after each page finishes, so images from either source are limited to the view width.
 */
package com.example.jiayouzhan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jiayouzhan.R;
import com.example.jiayouzhan.base.BaseActivity;
import com.example.jiayouzhan.custom.StatusBarUtil;
import com.example.jiayouzhan.service.Bean;
import com.example.jiayouzhan.service.HttpCallback;
import com.example.jiayouzhan.service.HttpHelper;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class GongGaoXiangQingActivity extends BaseActivity implements View.OnClickListener {


    private WebView webview;
    private ImageView fanhui;
    private TextView topname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gong_gao_xiang_qing);

        //设置状态栏透明
        StatusBarUtil.setTransparentForWindow(this);
        StatusBarUtil.setDarkMode(this);

        Intent intent = getIntent();
        String name1 = intent.getStringExtra("name");
        String webview1 = intent.getStringExtra("webview");

        String ceshi = intent.getStringExtra("ceshi");
        topname = findViewById(R.id.top_name);
        topname.setText(name1);

        fanhui = findViewById(R.id.fanhui);
        fanhui.setOnClickListener(this);
        webview = findViewById(R.id.webview);
        webview.setWebViewClient(new ArticleWebViewClient());
        // The empty-string test runs first, and "".equals(null) is false. So it is the null check
        // that keeps a missing extra from being loaded.
        if (!"".equals(webview1)&&webview1!=null){
            // 中间是自适应文体内容
            String replace = webview1.replace("<img", "<style> *{margin: 0; } </style><img style='max-width:100%;height:auto'");
            Log.i("webviews---->", replace);
            webview.loadDataWithBaseURL(null, replace, "text/html", "utf-8", null);
        }

        // 进入是加载详情
        if (!"".equals(ceshi)&&ceshi!=null){
            try {
                JSONObject jsonObject1 = new JSONObject(ceshi);
                // optString returns "" when "key" is absent, and the request is then sent with an
                // empty activityId. A string that is not JSON throws here, and no request is made.
                String webview3 = jsonObject1.optString("key");
                // If both extras are present, the HTML from "webview" shows first and is replaced
                // by the fetched content once a code-200 response arrives.
                initData(webview3);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 图片自适应
     */
    private void imgReset() {
        // Runs a script in the loaded page that sets max-width 100% and auto height on every img.
        // This matches the string replacement in onCreate, but it also covers content loaded
        // without that replacement, such as the fetched announcementContent.
        webview.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++) " +
                "{"
                + "var img = objs[i];  " +
                "img.style.maxWidth = '100%'; img.style.height = 'auto'; " +
                "}" +
                "})()");
    }

    // 广告详情数据
    private void initData(String key){
        String url ="https://app.example/gasStation/api/gasenter/activityJump?activityId="+key;
        Log.i("加油站首页轮播图跳转到活动详情",url);
        HttpHelper.obtain().get(url,null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean user) {

                if (user.code==200) {
                    Gson gson = new Gson();
                    String s = gson.toJson(user.result);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String title = jsonObject.optString("title");
                        String content = jsonObject.optString("announcementContent");
                        jsonObject.optString("sendTime");
                        // The server's title replaces the one taken from the "name" extra.
                        topname.setText(title);
                        webview.loadDataWithBaseURL(null,content, "text/html", "utf-8", null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    Toast.makeText(getBaseContext(),""+user.message,Toast.LENGTH_SHORT).show();
                }


            }
            @Override
            public void onFailed(String err) {
                Toast.makeText(getBaseContext(),"网络请求失败，请检查网络",Toast.LENGTH_SHORT).show();
            }
        });

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fanhui:
                finish();
                break;

        }
    }

    private class ArticleWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            imgReset();//重置webview中img标签的图片大小
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link opens in this same WebView, and returning true stops the URL from being
            // handed to another app.
            view.loadUrl(url);//載入網頁
            return true;//自己处理 不在另外浏览器中打开
        }
    }

}
