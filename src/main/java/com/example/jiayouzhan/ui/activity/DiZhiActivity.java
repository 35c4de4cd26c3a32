/*
 * Shows the signed-in user's saved addresses in a list that is reloaded from the server each time
 * the screen comes to the front, so an address added in the form shows up on return. The adapter
 * holds the same list object: initData empties it, refills it and tells the adapter to redraw, and
 * the empty-state view is shown when nothing came back. The adapter also gets the launch extra and
 * reports taps through a listener, which closes the screen in the pick case.
 */
package com.example.jiayouzhan.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.jiayouzhan.R;
import com.example.jiayouzhan.adapter.DiZhiRadioAdapter;
import com.example.jiayouzhan.base.BaseActivity;
import com.example.jiayouzhan.custom.DividerItemDecorations;
import com.example.jiayouzhan.service.Bean;
import com.example.jiayouzhan.service.HttpCallback;
import com.example.jiayouzhan.service.HttpHelper;
import com.example.jiayouzhan.ui.bean.AddressBean;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The user's addresses (address/list). Opened with "dizhigenghaun" "2" from an order screen, a tap
 * hands the address back and closes the list; 编辑 and the add button open the address form.
 */
public class DiZhiActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Handed to the adapter by reference, so it is cleared and refilled in place and never
     * replaced; otherwise the adapter would keep drawing a stale list.
     */
    private final ArrayList<AddressBean> list = new ArrayList<>();
    private RecyclerView recyclerView;
    private View rl_no_contant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_di_zhi);
        ((TextView) findViewById(R.id.top_name)).setText("收货地址");
        findViewById(R.id.fanhui).setOnClickListener(this);
        findViewById(R.id.xinzeng).setOnClickListener(this);
        rl_no_contant = findViewById(R.id.rl_no_contant);
        recyclerView = findViewById(R.id.dz_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecorations(this, 1));
        // The extra is passed through as it is, null when the screen was opened without it; the
        // adapter decides from it what a tap does.
        DiZhiRadioAdapter adapter = new DiZhiRadioAdapter(this, list, getIntent().getStringExtra("dizhigenghaun"));
        adapter.setOnItemClickListener(new DiZhiRadioAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int position, ArrayList<AddressBean> myLiveList, int skip) {
                // Only skip 2 closes the screen here; any other value leaves it open.
                if (skip == 2) {
                    finish();
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fanhui:
                finish();
                break;
            case R.id.xinzeng:
                startActivity(new Intent(this, AddAddressActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list on every return, for example
        // after saving a new address in AddAddressActivity.
        initData();
    }

    private void initData() {
        // An absent token is sent as an empty value; Uri.encode escapes it so characters such as +
        // or & can't break the query. Only page 1 is asked for.
        String token = getSharedPreferences("TestXML", MODE_PRIVATE).getString("token", "");
        String url = "https://app.gasstation.example/gasStation/api/address/list?token=" + Uri.encode(token) + "&pageNo=1";
        HttpHelper.obtain().get(url, null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean bean) {
                // On an error code the list keeps what it had, since the return comes before
                // clear.
                if (bean.code != 200) {
                    Toast.makeText(getBaseContext(), "" + bean.message, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Cleared only after a good reply; if the parsing below throws midway, the records
                // read before the error stay in the list.
                list.clear();
                try {
                    JSONArray records = new JSONObject(new Gson().toJson(bean.result)).getJSONArray("records");
                    for (int i = 0; i < records.length(); i++) {
                        JSONObject record = records.getJSONObject(i);
                        AddressBean address = new AddressBean();
                        address.address_id = record.optString("id");
                        address.address_name = record.optString("consignee");
                        address.address_phone = record.optString("consigneePhone");
                        address.sheng = record.optString("provinceName");
                        address.shi = record.optString("cityName");
                        address.qu = record.optString("areaName");
                        address.address_xd = record.optString("address");
                        address.postcode = record.optString("postcode");
                        address.address_defaultval = record.optString("defaultval");
                        // Joins the four parts with single spaces, e.g. "A", "B", "C" and "No. 1"
                        // give "A B C No. 1"; a missing part reads as an empty string, leaving two
                        // spaces in a row.
                        address.address = address.sheng + " " + address.shi + " " + address.qu + " " + address.address_xd;
                        address.address_dizhi = address.address;
                        list.add(address);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                rl_no_contant.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                recyclerView.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onFailed(String error) {
                Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
