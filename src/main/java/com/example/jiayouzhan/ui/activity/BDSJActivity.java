/*
 * The code button checks the phone with isMobileNO before asking getMobileCode for an SMS. The
 * bind button then posts bindMobile with the three WeChat extras, the phone and the typed code,
 * all Uri-encoded in the URL. On a 200 answer, the token and inviteCode from the result object are
 * written to the TestXML preferences; every open activity is then finished and MainActivity starts
 * with flag 0. Any other code shows the server message, and a network failure shows a fixed
 * message.
 */
package com.example.jiayouzhan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jiayouzhan.MainActivity;
import com.example.jiayouzhan.R;
import com.example.jiayouzhan.base.BaseActivity;
import com.example.jiayouzhan.service.Bean;
import com.example.jiayouzhan.service.HttpCallback;
import com.example.jiayouzhan.service.HttpHelper;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds a phone number to a WeChat account that has none (access_token, openid and unionid
 * extras): an SMS code, then the bind, which signs in as WXEntryActivity does.
 */
public class BDSJActivity extends BaseActivity implements View.OnClickListener {
    private EditText user_phone;
    private EditText yanzhengma;
    private TextView get_captcha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b_d_s_j);
        ((TextView) findViewById(R.id.top_name)).setText("绑定手机号");
        findViewById(R.id.fanhui).setOnClickListener(this);
        user_phone = findViewById(R.id.user_phone);
        yanzhengma = findViewById(R.id.yanzhengma);
        get_captcha = findViewById(R.id.get_captcha);
        get_captcha.setOnClickListener(this);
        findViewById(R.id.bangding).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fanhui:
                finish();
                break;
            case R.id.get_captcha:
                // Stops before any SMS request when the number fails isMobileNO.
                if (!isMobileNO(user_phone.getText().toString())) {
                    Toast.makeText(this, "请输入有效的手机号码！", Toast.LENGTH_SHORT).show();
                    return;
                }
                getMobileCode(user_phone.getText().toString(), "1", get_captcha);
                break;
            case R.id.bangding:
                bind();
                break;
        }
    }

    private void bind() {
        Intent intent = getIntent();
        String url = "https://app.gasstation.example/gasStation/api/wechat/bindMobile?accessToken=" + Uri.encode(intent.getStringExtra("access_token"))
                + "&openId=" + Uri.encode(intent.getStringExtra("openid")) + "&unionId=" + Uri.encode(intent.getStringExtra("unionid"))
                + "&mobile=" + Uri.encode(user_phone.getText().toString()) + "&code=" + Uri.encode(yanzhengma.getText().toString());
        HttpHelper.obtain().post(url, null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean bean) {
                // Any code other than 200 ends here; a null message shows as the text null because
                // of the string concatenation.
                if (bean.code != 200) {
                    Toast.makeText(getBaseContext(), "" + bean.message, Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // result was parsed into maps and lists, so it is written back to JSON text
                    // and read with org.json.
                    JSONObject result = new JSONObject(new Gson().toJson(bean.result));
                    SharedPreferences.Editor editor = getSharedPreferences("TestXML", Activity.MODE_PRIVATE).edit();
                    // getString throws when token is missing, which jumps to the catch before
                    // commit, so nothing is saved and the screen stays open.
                    editor.putString("token", result.getString("token"));
                    // optString yields an empty string when inviteCode is absent, so a missing
                    // code never blocks sign-in.
                    editor.putString("inviter", result.optString("inviteCode"));
                    // commit writes before returning, so the token is stored before the new
                    // MainActivity starts.
                    editor.commit();
                    finishAllActivity();
                    startActivity(new Intent(BDSJActivity.this, MainActivity.class).putExtra("flag", 0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String error) {
                // The error text from HttpHelper is dropped in favour of a fixed message.
                Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
