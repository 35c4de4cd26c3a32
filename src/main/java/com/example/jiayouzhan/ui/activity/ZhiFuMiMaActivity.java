/*
 * Payment-password form. On submit it first checks that the password is exactly six digits and
 * then that the confirmation matches. Only when both pass does it send the stored token and
 * password to appUserRelated/setPayPassword through BaseActivity's submit.
 */
package com.example.jiayouzhan.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jiayouzhan.R;
import com.example.jiayouzhan.base.BaseActivity;

import java.util.Map;

/**
 * Sets the six-digit payment password that balance payments and withdrawals check.
 */
public class ZhiFuMiMaActivity extends BaseActivity implements View.OnClickListener {
    private EditText mima;
    private EditText queren_mima;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhi_fu_mi_ma);
        ((TextView) findViewById(R.id.top_name)).setText("支付密码");
        findViewById(R.id.fanhui).setOnClickListener(this);
        mima = findViewById(R.id.mima);
        queren_mima = findViewById(R.id.queren_mima);
        findViewById(R.id.tijiao).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fanhui:
                finish();
                break;
            case R.id.tijiao:
                String password = mima.getText().toString();
                // matches requires the whole string to fit, so 12345, 1234567 and 12a456 are
                // rejected, while 123456 passes.
                if (!password.matches("\\d{6}")) {
                    Toast.makeText(this, "请输入6位数字密码", Toast.LENGTH_SHORT).show();
                } else if (!password.equals(queren_mima.getText().toString())) {
                    Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                } else {
                    String token = getSharedPreferences("TestXML", MODE_PRIVATE).getString("token", "");
                    String url = "https://app.gasstation.example/gasStation/api/appUserRelated/setPayPassword";
                    // The token and password go into the map from tokenAndPassword and are handed
                    // to submit as its second argument; they are not placed in the URL.
                    Map<String, String> secret = tokenAndPassword(token, password);
                    submit(url, secret);
                }
                break;
        }
    }
}
