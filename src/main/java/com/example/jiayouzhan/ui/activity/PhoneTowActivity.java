/*
 * Second step of changing the phone number. The new number arrives as the phone extra and is
 * shown, and the code button asks getMobileCode to send an SMS code to it. The queding button
 * builds the changePhone request from the token, that number and the typed code, and hands it to
 * submit.
 */
package com.example.jiayouzhan.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.jiayouzhan.R;
import com.example.jiayouzhan.base.BaseActivity;

/**
 * Second step of a phone change: the SMS code sent to the new number (the "phone" extra), then
 * the change.
 */
public class PhoneTowActivity extends BaseActivity implements View.OnClickListener {
    private String phone;
    private EditText yanzhengma;
    private TextView get_captcha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_tow);
        ((TextView) findViewById(R.id.top_name)).setText("更换手机号");
        findViewById(R.id.fanhui).setOnClickListener(this);
        phone = getIntent().getStringExtra("phone");
        ((TextView) findViewById(R.id.new_phone)).setText(phone);
        yanzhengma = findViewById(R.id.yanzhengma);
        get_captcha = findViewById(R.id.get_captcha);
        get_captcha.setOnClickListener(this);
        findViewById(R.id.queding).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fanhui:
                finish();
                break;
            case R.id.get_captcha:
                // The code is requested for the new number, the same one sent as mobile below,
                // with the button passed along to getMobileCode.
                getMobileCode(phone, "3", get_captcha);
                break;
            case R.id.queding:
                String token = getSharedPreferences("TestXML", MODE_PRIVATE).getString("token", "");
                // All three values are percent-encoded; the typed code is sent as typed, even when
                // empty, since nothing here checks it.
                String url = "https://app.gasstation.example/gasStation/api/appUserRelated/changePhone?token=" + Uri.encode(token)
                        + "&mobile=" + Uri.encode(phone) + "&code=" + Uri.encode(yanzhengma.getText().toString());
                submit(url, null);
                break;
        }
    }
}
