/*
 * Licence viewer that uses Glide to load the image URL from the "gasQualification" extra into a
 * single ImageView, with a back button.
 */
package com.example.jiayouzhan.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.jiayouzhan.R;
import com.example.jiayouzhan.base.BaseActivity;

/**
 * The station's licence, the image that the "gasQualification" extra names.
 */
public class ZiZhiActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zi_zhi);
        ((TextView) findViewById(R.id.top_name)).setText("营业资质");
        findViewById(R.id.fanhui).setOnClickListener(this);
        // Glide.with(this) ties the load to this activity's lifecycle. The placeholder shows until
        // the image arrives, and it stays when the extra is null.
        Glide.with(this).load(getIntent().getStringExtra("gasQualification")).placeholder(R.mipmap.zhanweitu)
                .into((ImageView) findViewById(R.id.zizhi_image));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fanhui:
                finish();
                break;
        }
    }
}
