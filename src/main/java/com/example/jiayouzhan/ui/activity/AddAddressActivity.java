/*
 * Fills the form from the launching Intent's extras, so an edit opens with the stored values. On
 * save it checks the receiver, the phone and the detailed address before building one address/save
 * URL. The id extra decides both the title and whether the request carries an id: null means a new
 * address and an empty id parameter. The token comes from the TestXML preferences, and the
 * finished URL goes to submit with no form parameters.
 */
package com.example.jiayouzhan.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jiayouzhan.R;
import com.example.jiayouzhan.base.BaseActivity;

/**
 * Adds an address, or edits the one that the extras describe (its "id"), with address/save.
 */
public class AddAddressActivity extends BaseActivity implements View.OnClickListener {
    private EditText name, phone, sheng, shi, qu, address_xd, postcode;
    private CheckBox moren;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        ((TextView) findViewById(R.id.top_name)).setText(id == null ? "新增地址" : "编辑地址");
        findViewById(R.id.fanhui).setOnClickListener(this);
        name = fill(R.id.name, intent.getStringExtra("name"));
        phone = fill(R.id.phone, intent.getStringExtra("phone"));
        sheng = fill(R.id.sheng, intent.getStringExtra("sheng"));
        shi = fill(R.id.shi, intent.getStringExtra("shi"));
        qu = fill(R.id.qu, intent.getStringExtra("qu"));
        address_xd = fill(R.id.address_xd, intent.getStringExtra("address_xd"));
        postcode = fill(R.id.postcode, intent.getStringExtra("postcode"));
        moren = findViewById(R.id.moren);
        // "1".equals is false for a missing extra, so the default box starts unchecked unless the
        // caller passed "1".
        moren.setChecked("1".equals(intent.getStringExtra("moren")));
        findViewById(R.id.baocun).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fanhui:
                finish();
                break;
            case R.id.baocun:
                save(id);
                break;
        }
    }

    private EditText fill(int viewId, String text) {
        EditText editText = findViewById(viewId);
        editText.setText(text);
        return editText;
    }

    private void save(String id) {
        // Stops the save before any request when the receiver or the detailed address is empty or
        // the phone fails isMobileNO; sheng, shi, qu and postcode may stay empty.
        if (name.length() == 0 || !isMobileNO(phone.getText().toString()) || address_xd.length() == 0) {
            Toast.makeText(this, "请填写收货人、有效的手机号和详细地址", Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty token is sent when none is stored.
        String token = getSharedPreferences("TestXML", MODE_PRIVATE).getString("token", "");
        // Each text value goes through Uri.encode, so spaces, & or non-ASCII characters don't
        // break the query; the phone goes in as typed. For example, a new address with the box
        // checked sends id= and defaultval=1.
        String url = "https://app.gasstation.example/gasStation/api/address/save?token=" + Uri.encode(token)
                + "&id=" + (id == null ? "" : id) + "&consignee=" + Uri.encode(name.getText().toString())
                + "&consigneePhone=" + phone.getText() + "&provinceName=" + Uri.encode(sheng.getText().toString())
                + "&cityName=" + Uri.encode(shi.getText().toString()) + "&areaName=" + Uri.encode(qu.getText().toString())
                + "&address=" + Uri.encode(address_xd.getText().toString()) + "&postcode=" + Uri.encode(postcode.getText().toString())
                + "&defaultval=" + (moren.isChecked() ? "1" : "0");
        submit(url, null);
    }
}
