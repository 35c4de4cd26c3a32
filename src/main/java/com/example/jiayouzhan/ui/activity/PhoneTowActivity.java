package com.example.jiayouzhan.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jiayouzhan.R;
import com.example.jiayouzhan.base.BaseActivity;
import com.example.jiayouzhan.service.Bean;
import com.example.jiayouzhan.service.HttpCallback;
import com.example.jiayouzhan.service.HttpHelper;
import com.example.jiayouzhan.utils.CountDownTimerUtils;

/**
 * Second step of a phone change: the SMS code sent to the new number (the "phone" extra), then
 * the change.
 */
public class PhoneTowActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_tow);
        ((TextView) findViewById(R.id.top_name)).setText("更换手机号");
        findViewById(R.id.fanhui).setOnClickListener(v -> finish());
        String phone = getIntent().getStringExtra("phone");
        ((TextView) findViewById(R.id.new_phone)).setText(phone);
        EditText yanzhengma = findViewById(R.id.yanzhengma);
        TextView get_captcha = findViewById(R.id.get_captcha);
        get_captcha.setOnClickListener(v -> {
            String url = "https://app.gasstation.example/gasStation/api/login/getMobileCode?mobile=" + Uri.encode(phone) + "&type=3";
            HttpHelper.obtain().post(url, null, new HttpCallback<Bean>() {
                @Override
                public void onSuccess(Bean bean) {
                    if (bean.code == 200) {
                        new CountDownTimerUtils(get_captcha, 60000, 1000).start();
                    } else {
                        Toast.makeText(getBaseContext(), "" + bean.message, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailed(String error) {
                    Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            });
        });
        findViewById(R.id.queding).setOnClickListener(v -> {
            String token = getSharedPreferences("TestXML", MODE_PRIVATE).getString("token", "");
            String url = "https://app.gasstation.example/gasStation/api/appUserRelated/changePhone?token=" + Uri.encode(token)
                    + "&mobile=" + Uri.encode(phone) + "&code=" + Uri.encode(yanzhengma.getText().toString());
            submit(url);
        });
    }
}
