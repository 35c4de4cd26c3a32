/*
 * Shows the logistics trail for one order. It puts up a loading dialog, requests the trace using
 * the orderId and type extras, and fills a list of Trace rows from the reply. The result is
 * re-serialised with Gson and read as JSON. Its msg field is itself JSON text, whose context field
 * is another JSON string holding the event array. The first event becomes a type 0 row and the
 * rest type 1, each with its time passed through stampToDate and its description, and a copy
 * button puts the shown order number on the clipboard.
 */
package com.example.jiayouzhan.ui.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.jiayouzhan.R;
import com.example.jiayouzhan.adapter.TraceAdapter;
import com.example.jiayouzhan.base.BaseActivity;
import com.example.jiayouzhan.bean.Trace;
import com.example.jiayouzhan.custom.StatusBarUtil;
import com.example.jiayouzhan.custom.StatusBarUtils;
import com.example.jiayouzhan.service.Bean;
import com.example.jiayouzhan.service.HttpCallback;
import com.example.jiayouzhan.service.HttpHelper;
import com.example.jiayouzhan.ui.dialog.CustomDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物流追踪页面
 */

public class DingDanZhuiZongActivity extends BaseActivity implements View.OnClickListener{

    private ImageView back_iv;
    private TextView wuliu;
    private TraceAdapter mAdapter;
    private RecyclerView traceRv;
    /**
     * Filled only on the success path of initData; whether it is empty decides if the wuliu
     * placeholder shows.
     */
    private List<Trace> mTraceList = new ArrayList<>();
    private TextView number;
    private TextView wuliugongsi;
    private String orderIds;
    private TextView copy;
    CustomDialog customDialog;
    String type ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ding_dan_zhui_zong);
        //加载
        customDialog = new CustomDialog(this, "正在加载...");
        customDialog.show();
        StatusBarUtils.setRootViewFitsSystemWindows(this,true);
        //设置状态栏透明
        StatusBarUtil.setTransparentForWindow(this);
        //沉浸式状态栏黑色字体
        StatusBarUtil.setDarkMode(this);
        back_iv = findViewById(R.id.back_iv);
        back_iv.setOnClickListener(this);
        wuliugongsi = findViewById(R.id.wuliugongsi);
        number = findViewById(R.id.number);
        wuliu = findViewById(R.id.wuliu);
        copy = findViewById(R.id.copy);
        copy.setOnClickListener(this);
        Intent intent = getIntent();
        orderIds = intent.getStringExtra("orderId");
        // Both extras go into the query string unchanged.
        type = intent.getStringExtra("type");
        initData();
    }

    private void initData() {
        String url = "https://app.fuelstation.example/gasStation/api/order/queryWlInfo"+"?orderId="+orderIds+"&type="+type;
        Log.i("查看物流", url);

        HttpHelper.obtain().get(url, null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean bean) {
                //加载
                customDialog.dismiss();
                if (bean.code == 200) {

                    Gson gson = new Gson();
                    String s = gson.toJson(bean.result);
                    try {
                        JSONObject jsonObject = new JSONObject(s);

                        String msg = jsonObject.optString("msg");

                        String orderNumber = jsonObject.optString("orderNumber");
                        String materialCompany = jsonObject.optString("materialCompany");

                        // msg holds nested JSON text, so it is parsed a second time; a msg that is
                        // not a JSON object throws and ends in the catch.
                        JSONObject jsonObject1 = new JSONObject(msg);
                        String com = jsonObject1.optString("com");
                        String _support_from = jsonObject1.optString("_support_from");
                        String context = jsonObject1.optString("context");

                        number.setText(orderNumber);


                        // context is likewise JSON text, parsed here into the event array.
                        JSONArray jsonElements = new JSONArray(context);

                        for (int i = 0; i < jsonElements.length(); i++) {
                            JSONObject getElements = (JSONObject) jsonElements.get(i);

                            // optLong yields 0 when an event has no time.
                            long time = getElements.optLong("time");
                            String desc = getElements.optString("desc");

                            // Only the event at index 0 gets row type 0; every later one gets 1.
                            if (i == 0) {
                                mTraceList.add(new Trace(0, stampToDate(time), desc));
                            } else {
                                mTraceList.add(new Trace(1, stampToDate(time), desc));
                            }

                      }

                        wuliugongsi.setText(materialCompany);

                        // The list is attached only after all events are parsed, so a
                        // JSONException leaves it unattached and the placeholder keeps its layout
                        // state.
                        initRecyclerView();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    Toast.makeText(getBaseContext(), ""+ bean.message, Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailed(String error) {
                //加载
                customDialog.dismiss();
                Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }

        });
    }
    private void initRecyclerView() {
        traceRv = findViewById(R.id.traceRv);

        // An empty result shows the wuliu placeholder instead of the list.
        if (mTraceList.size()<=0){
            wuliu.setVisibility(View.VISIBLE);
        }else {
            wuliu.setVisibility(View.GONE);
        }

        mAdapter = new TraceAdapter(this, mTraceList);
        // A single-column staggered grid lays the rows out vertically like a plain list.
        traceRv.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        traceRv.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_iv:
                finish();
                break;
            case R.id.copy:
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whatever the number view shows, which is empty text until a reply has
                // been parsed.
                cm.setText(number.getText().toString());
                Toast.makeText(mContext, "复制成功！", Toast.LENGTH_LONG).show();
                break;
        }
    }
}
