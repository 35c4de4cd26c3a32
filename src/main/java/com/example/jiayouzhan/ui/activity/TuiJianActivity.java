/*
 * Invite screen that shows the "inviter" value from the TestXML preferences as the user's invite
 * code, with a back button.
 */
package com.example.jiayouzhan.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.jiayouzhan.R;
import com.example.jiayouzhan.base.BaseActivity;

/**
 * Recommend a friend: the user's invite code, as sign-in stored it.
 */
public class TuiJianActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tui_jian);
        ((TextView) findViewById(R.id.top_name)).setText("邀请好友");
        findViewById(R.id.fanhui).setOnClickListener(this);
        ((TextView) findViewById(R.id.yaoqingma)).setText(getSharedPreferences("TestXML", MODE_PRIVATE).getString("inviter", ""));
    }

    @Override
    public void onClick(View view) {
        // Only the back button is wired, so this switch has a single case.
        switch (view.getId()) {
            case R.id.fanhui:
                finish();
                break;
        }
    }
}
