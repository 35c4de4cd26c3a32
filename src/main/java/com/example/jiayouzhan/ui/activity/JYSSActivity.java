/*
 * Searches stations by name around the user's position and lists them. The position comes from a
 * location request started in onCreate, but only when fine-location permission is already granted;
 * its callback stores the position in two fields that later searches read. A search, fired by the
 * keyboard's search key or by the search button, builds the query from those fields and the typed
 * text. It turns each returned record into a GasEntity with prices formatted to two decimals and
 * refills the list the adapter shows.
 */
package com.example.jiayouzhan.ui.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.example.jiayouzhan.R;
import com.example.jiayouzhan.adapter.GasRecycleAdapter;
import com.example.jiayouzhan.base.BaseActivity;
import com.example.jiayouzhan.custom.DividerItemDecorations;
import com.example.jiayouzhan.custom.StatusBarUtil;
import com.example.jiayouzhan.entity.GasEntity;
import com.example.jiayouzhan.service.Bean;
import com.example.jiayouzhan.service.HttpCallback;
import com.example.jiayouzhan.service.HttpHelper;
import com.example.jiayouzhan.utils.AmapLocationUtil;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Station search: finds stations by name near the user (gasenter/getGasList); a result opens the
 * station.
 */
public class JYSSActivity extends BaseActivity implements View.OnClickListener {
    private EditText sousuo;
    private RelativeLayout rl_no_contant;
    private RecyclerView jyss_recyclerview;
    /**
     * The adapter holds this same list; each search clears and refills it in place.
     */
    private final ArrayList<GasEntity> GasEntityList = new ArrayList<>();
    /**
     * Stays 0.0 until a location fix succeeds, so a search before that, or without the permission,
     * is sent with lat=0.0 and lng=0.0.
     */
    private double latitude;
    private double longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_j_y_s_s);
        StatusBarUtil.setDarkMode(this);
        sousuo = findViewById(R.id.sousuo);
        rl_no_contant = findViewById(R.id.rl_no_contant);
        jyss_recyclerview = findViewById(R.id.jyss_recyclerview);
        jyss_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        jyss_recyclerview.addItemDecoration(new DividerItemDecorations(this, 1));
        jyss_recyclerview.setAdapter(new GasRecycleAdapter(this, GasEntityList));
        findViewById(R.id.fanhui).setOnClickListener(this);
        findViewById(R.id.ss_sousuo).setOnClickListener(this);
        sousuo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action runs a query; returning false for other actions leaves
                // them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    initData();
                    return true;
                }
                return false;
            }
        });
        // the distances are measured from the user's position, when it can be had
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Nothing here asks for the permission, so without it no location request is started
            // at all.
            AmapLocationUtil amapLocationUtil = new AmapLocationUtil(this);
            amapLocationUtil.initLocation();
            amapLocationUtil.startLocation();
            amapLocationUtil.setOnCallBackListener(new AmapLocationUtil.onCallBackListener() {
                @Override
                public void onCallBack(double lng, double lat, AMapLocation location, boolean isSucdess, String address) {
                    // A failed fix leaves the last good values in place rather than overwriting
                    // them.
                    if (isSucdess) {
                        latitude = lat;
                        longitude = lng;
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fanhui:
                finish();
                break;
            case R.id.ss_sousuo:
                initData();
                break;
        }
    }

    private void initData() {
        // The doubles go in as Java prints them, e.g. 30.5 as "30.5"; only the typed name is
        // encoded, and an empty box sends an empty gasName. Only page 1 is asked for.
        String url = "https://app.gasstation.example/gasStation/api/gasenter/getGasList?lat=" + latitude + "&lng=" + longitude
                + "&pageNo=1&gasName=" + Uri.encode(sousuo.getText().toString());
        HttpHelper.obtain().get(url, null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean data) {
                if (data.code != 200) {
                    Toast.makeText(getBaseContext(), data.message + "", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Cleared only after a good reply, so an error code leaves the previous results on
                // screen.
                GasEntityList.clear();
                try {
                    JSONArray records = new JSONObject(new Gson().toJson(data.result)).getJSONArray("records");
                    // "#0.00" keeps exactly two decimals and at least one integer digit, e.g. 7.5
                    // gives "7.50" and 0.3 gives "0.30".
                    DecimalFormat df = new DecimalFormat("#0.00");
                    for (int i = 0; i < records.length(); i++) {
                        JSONObject station = records.getJSONObject(i);
                        GasEntity gas = new GasEntity();
                        gas.setGasName(station.optString("gasName"));
                        // The two address fields are joined with no separator.
                        gas.setGasAddress(station.optString("addr") + station.optString("address"));
                        gas.setGasDistance(station.optString("distance"));
                        gas.setGasPrice(df.format(station.optDouble("money")));
                        gas.setCNgasPrice(df.format(station.optDouble("price")));
                        gas.setJiangGasPrice(df.format(station.optDouble("cutPrice")));
                        gas.setId(station.optString("id"));
                        gas.setIsNewGas(station.optString("isNewGas"));
                        // Each station is given the user's position, not its own, so every row
                        // carries the same pair.
                        gas.setLatitude(latitude);
                        gas.setLongitude(longitude);
                        GasEntityList.add(gas);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                rl_no_contant.setVisibility(GasEntityList.isEmpty() ? View.VISIBLE : View.GONE);
                jyss_recyclerview.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onFailed(String error) {
                Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
