/*
 * Shows the string received in the "username" extra and checks a phone number the user types. A
 * valid number is passed on to PhoneTowActivity under the "phone" extra. The background of
 * xiayibu_layout only reflects whether the field is filled, through a callback registered with
 * WorksSizeCheckUtil. The real checks run in onClick when phone_xiayibu is tapped.
 */
package com.example.jiayouzhan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jiayouzhan.R;
import com.example.jiayouzhan.base.BaseActivity;
import com.example.jiayouzhan.custom.WorksSizeCheckUtil;

public class GenHuanPhoneActivity extends BaseActivity implements View.OnClickListener {

    private ImageView phone_fanhui;
    private EditText user_phone;
    private TextView yuan_phone;
    private LinearLayout xiayibu_layout;
    private TextView phone_xiayibu;
    String username;
    Intent intent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gen_huan);

        phone_fanhui = findViewById(R.id.phone_fanhui);
        phone_fanhui.setOnClickListener(this);
        user_phone = findViewById(R.id.user_phone);
        yuan_phone = findViewById(R.id.yuan_phone);
        xiayibu_layout = findViewById(R.id.xiayibu_layout);
        phone_xiayibu = findViewById(R.id.phone_xiayibu);
        phone_xiayibu.setOnClickListener(this);

        username = getIntent().getStringExtra("username");
        yuan_phone.setText(username);

        initEdittext();
    }

    private void initEdittext() {
        // The listener is built around xiayibu_layout and watches user_phone as its only field.
        // The callback set on the next line switches the layout to radius_blue when it reports
        // true and to radius_blue_wei otherwise.
        WorksSizeCheckUtil.layoutChangeListener todoLayoutListener = new WorksSizeCheckUtil.layoutChangeListener(xiayibu_layout);
        todoLayoutListener.addAllEditText(user_phone);
        WorksSizeCheckUtil.setChangeListener(new WorksSizeCheckUtil.IEditTextChangeListener() {
            @Override
            public void textChange(boolean hasAllEditTextFill) {
                if (hasAllEditTextFill) {
                    xiayibu_layout.setBackgroundResource(R.drawable.radius_blue);
                } else {
                    xiayibu_layout.setBackgroundResource(R.drawable.radius_blue_wei);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone_fanhui:
                finish();
                break;
            case R.id.phone_xiayibu:
                // Empty input is caught first and gets its own toast. The isMobileNO result is
                // only used for non-empty text: false shows the invalid-number toast, and true
                // opens PhoneTowActivity with the text exactly as typed.
                boolean matches = isMobileNO(user_phone.getText().toString());
                String phone = user_phone.getText().toString();
                if ("".equals(phone)) {
                    Toast.makeText(mContext, "联系电话不能为空", Toast.LENGTH_LONG).show();
                } else {
                    if (!("".equals(phone))) {
                        if (matches == false) {
                            Toast.makeText(mContext, "请输入有效的手机号码！", Toast.LENGTH_LONG).show();
                        } else {
                            // A new Intent is created on each valid tap and kept in the field,
                            // replacing the one from the previous tap.
                            intent = new Intent();
                            intent.setClass(this, PhoneTowActivity.class);
                            intent.putExtra("phone", phone);
                            startActivity(intent);
                        }
                    }
                }

                break;
        }
    }


}
