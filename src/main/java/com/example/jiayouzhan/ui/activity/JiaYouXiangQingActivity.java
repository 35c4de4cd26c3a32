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
import com.example.jiayouzhan.adapter.MingXiRecycleAdapter;
import com.example.jiayouzhan.base.BaseActivity;
import com.example.jiayouzhan.custom.DividerItemDecorations;
import com.example.jiayouzhan.entity.JiaYouXiangQingEntity;
import com.example.jiayouzhan.service.Bean;
import com.example.jiayouzhan.service.HttpCallback;
import com.example.jiayouzhan.service.HttpHelper;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The user's fuel orders (gasOrder/getGasOrderList), paged; an unpaid one opens its payment
 * screen with the order as ShuRuJinEActivity hands it on.
 */
public class JiaYouXiangQingActivity extends BaseActivity {
    /** The extras of JYDingDanXiangQingActivity, as the order list names them. */
    private static final String[] ORDER_EXTRAS = {"xuanyouhao", "xuanqianghao", "jine", "picture", "gasName", "address", "isCoupon",
            "youhuiquan", "jifendi", "memberPoint", "payNumber", "payPrice", "gasProportion", "discount", "discountPrice"};
    private final ArrayList<JiaYouXiangQingEntity> list = new ArrayList<>();
    private final ArrayList<JSONObject> orders = new ArrayList<>();
    private RecyclerView recyclerView;
    private View rl_no_contant;
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ming_xi);
        ((TextView) findViewById(R.id.top_name)).setText("加油订单");
        findViewById(R.id.fanhui).setOnClickListener(v -> finish());
        rl_no_contant = findViewById(R.id.rl_no_contant);
        recyclerView = findViewById(R.id.mx_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecorations(this, 1));
        MingXiRecycleAdapter adapter = new MingXiRecycleAdapter(this, list);
        adapter.setOnItemClickListener((view, entity) -> {
            JSONObject order = orders.get(list.indexOf(entity));
            if (order.optInt("payStatus") == 0) {
                Intent intent = new Intent(this, JYDingDanXiangQingActivity.class);
                for (String key : ORDER_EXTRAS) {
                    intent.putExtra(key, order.optString(key));
                }
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
        SmartRefreshLayout smartrefreshlayout = findViewById(R.id.smartrefreshlayout);
        smartrefreshlayout.setOnRefreshListener(refreshLayout -> {
            list.clear();
            orders.clear();
            pageNo = 1;
            initData();
            refreshLayout.finishRefresh(true);
        });
        smartrefreshlayout.setOnLoadMoreListener(refreshLayout -> {
            pageNo++;
            initData();
            refreshLayout.finishLoadMore(true);
        });
        initData();
    }

    private void initData() {
        String token = getSharedPreferences("TestXML", MODE_PRIVATE).getString("token", "");
        String url = "https://app.gasstation.example/gasStation/api/gasOrder/getGasOrderList?token=" + Uri.encode(token) + "&pageNo=" + pageNo;
        HttpHelper.obtain().get(url, null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean bean) {
                if (bean.code != 200) {
                    Toast.makeText(getBaseContext(), "" + bean.message, Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONArray records = new JSONObject(new Gson().toJson(bean.result)).getJSONArray("records");
                    for (int i = 0; i < records.length(); i++) {
                        JSONObject order = records.getJSONObject(i);
                        JiaYouXiangQingEntity entity = new JiaYouXiangQingEntity();
                        entity.setName(order.optString("gasName") + " " + order.optString("xuanyouhao"));
                        entity.setPrice(order.optString("payPrice"));
                        entity.setShijian(order.optString("createTime") + (order.optInt("payStatus") == 0 ? "  待支付" : "  已支付"));
                        entity.setJiajian("￥");
                        list.add(entity);
                        orders.add(order);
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
