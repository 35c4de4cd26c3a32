/*
 * Sign-in screen that registers the app with WeChat in onCreate. The WeChat button then sends an
 * authorisation request, which WeChat answers in WXEntryActivity; the other two buttons close the
 * screen or open the password reset.
 */
package com.example.jiayouzhan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.example.jiayouzhan.R;
import com.example.jiayouzhan.base.BaseActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Sign-in: the WeChat button asks WeChat for an authorisation, whose answer WXEntryActivity
 * handles; 忘记密码 opens the password reset.
 */
public class LogActivity extends BaseActivity implements View.OnClickListener {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        // Registration has to come before sendReq, which is why it runs here and not on the tap.
        api.registerApp(APP_ID);
        findViewById(R.id.fanhui).setOnClickListener(this);
        findViewById(R.id.wx_login).setOnClickListener(this);
        findViewById(R.id.wangji_mima).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fanhui:
                finish();
                break;
            case R.id.wx_login:
                // Without the WeChat client there is nothing to send the request to, so the tap
                // ends with a toast.
                if (!api.isWXAppInstalled()) {
                    Toast.makeText(this, "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
                    return;
                }
                SendAuth.Req req = new SendAuth.Req();
                // snsapi_userinfo asks for the user's profile, not only a silent login.
                req.scope = "snsapi_userinfo";
                // any state other than the two bind states signs in (WXEntryActivity)
                req.state = "wechat_sdk_login";
                api.sendReq(req);
                break;
            case R.id.wangji_mima:
                startActivity(new Intent(this, RetrievePasswordActivity.class));
                break;
        }
    }
}
