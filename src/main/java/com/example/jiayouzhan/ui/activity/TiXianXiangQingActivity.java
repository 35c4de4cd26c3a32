/*
 * Shows the details of a withdrawal fetched with the saved token: amount, channel, name, time and
 * optional WeChat and phone contacts. onCreate binds the views and then calls initData. initData
 * shows a loading dialog and fills the views from the server reply, dismissing the dialog on both
 * success and failure. Tapping the phone row passes the shown number to callPhone; tapping
 * complete opens MainActivity with flag 2.
 */
package com.example.jiayouzhan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jiayouzhan.MainActivity;
import com.example.jiayouzhan.R;
import com.example.jiayouzhan.base.BaseActivity;
import com.example.jiayouzhan.service.Bean;
import com.example.jiayouzhan.service.HttpCallback;
import com.example.jiayouzhan.service.HttpHelper;
import com.example.jiayouzhan.ui.dialog.CustomDialog;
import com.example.jiayouzhan.view.MyProgressView;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class TiXianXiangQingActivity extends BaseActivity implements View.OnClickListener {

    private MyProgressView progress;
    String token;
    private TextView moneys;
    private TextView reach;
    private TextView user_name;
    private TextView createTimes;
    private TextView phone_hao;
    private TextView wx_hao;
    private LinearLayout phone_layout;
    private LinearLayout wx_layout;//微信布局
    private LinearLayout complete_layout;//完成按钮
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ti_xian_xiang_qing);
        SharedPreferences settings = getSharedPreferences("TestXML", Context.MODE_PRIVATE);
        token=settings.getString("token","");

        progress = findViewById(R.id.progress);
        progress.setProgress(401);
        //提现的钱
        moneys = findViewById(R.id.money);
        //提现方式
        reach = findViewById(R.id.reach);
        //用户名
        user_name = findViewById(R.id.user_name);
        //提现日期
        createTimes = findViewById(R.id.createTime);
        //联系电话号码
        phone_hao = findViewById(R.id.phone_hao);
        //微信号码
        wx_hao = findViewById(R.id.wx_hao);

        phone_layout = findViewById(R.id.phone_layout);
        phone_layout.setOnClickListener(this);

        wx_layout = findViewById(R.id.wx_layout);

        complete_layout = findViewById(R.id.complete_layout);
        complete_layout.setOnClickListener(this);



        initData();
    }

    private void initData() {
        final CustomDialog customDialog=new CustomDialog(TiXianXiangQingActivity.this,"正在加载...");
        customDialog.show();

        // The token is the only request parameter. It is Uri.encode'd so that characters such as &
        // or + cannot break the query.
        String url = "https://api.fuelapp.example/gasStation/api/wallet/withdrawDetails" + "?token=" + Uri.encode(token);
        //日志中不输出token
        Log.i("提现详情", "https://api.fuelapp.example/gasStation/api/wallet/withdrawDetails");
        HttpHelper.obtain().get(url, null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean data) {
                // Dismissed before the code check so the loading dialog closes whether the reply
                // is accepted or not.
                customDialog.dismiss();
                if (data.code == 200) {
                    Log.i("onSuccess: ", data.result.toString());
                    //将返回的data值（由于类型是object）转换成json字符串
                    Gson gson = new Gson();
                    String result = gson.toJson(data.result);
                    Log.i("weather：", "" + result);
                    //解析数据
                    try {
                        JSONObject object = new JSONObject(result);

                        // optString yields "" for a missing key, so a missing field shows as empty
                        // text rather than throwing.
                        String money = "" + object.optString("money");
                        // optInt yields 0 when mode is missing. Only 1 reads as WeChat, and every
                        // other value, including 0, reads as Alipay.
                        int mode = object.optInt("mode");
                        String name = object.optString("name");
                        String createTime = object.optString("createTime");
                        String wechat = object.optString("wechat");
                        String affairsTel = object.optString("affairsTel");

                        // An empty WeChat or phone value hides its whole row instead of showing a
                        // blank entry. A hidden phone row also cannot be tapped to call.
                        if ("".equals(wechat)){
                            wx_layout.setVisibility(View.GONE);
                        }else {
                            wx_hao.setText(wechat);
                        }

                        if ("".equals(affairsTel)){
                            phone_layout.setVisibility(View.GONE);
                        }else {
                            phone_hao.setText(affairsTel);
                        }

                        // For example, a money value of "50" displays as "50元".
                        moneys.setText(money + "元");
                        if (mode == 1) {
                            reach.setText("提现到微信");
                        } else {
                            reach.setText("提现到支付宝");
                        }
                        user_name.setText(name);
                        createTimes.setText(createTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Non-200 replies show the server message, and the views keep their layout
                    // defaults.
                    Toast.makeText(getBaseContext(), ""+data.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(String msg) {
                customDialog.dismiss();
                Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.phone_layout:
                // Uses the text already shown in the row, which initData filled from affairsTel.
                callPhone(phone_hao.getText().toString());
                break;
            case R.id.complete_layout:
                // This screen is not finished, so it stays beneath MainActivity in the back stack.
                intent=new Intent();
                intent.setClass(TiXianXiangQingActivity.this, MainActivity.class);
                intent.putExtra("flag",2);
                startActivity(intent);
                break;
            default:
        }
    }
}
