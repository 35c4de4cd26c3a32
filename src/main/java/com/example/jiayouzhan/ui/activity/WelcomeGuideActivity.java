package com.example.jiayouzhan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.jiayouzhan.MainActivity;
import com.example.jiayouzhan.R;
import com.example.jiayouzhan.base.BaseActivity;
import com.example.jiayouzhan.utils.SharedPreferencesUtil;

/**
 * First-launch guide, shown once after the consent dialog. It records that the first launch is
 * over and goes on to MainActivity with the extras that WelcomeActivity handed it.
 */
public class WelcomeGuideActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_guide);
        SharedPreferencesUtil.putBoolean(this, "first_open", false);
        findViewById(R.id.guide_start).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.guide_start:
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtras(getIntent());
                startActivity(intent);
                finish();
                break;
        }
    }
}
