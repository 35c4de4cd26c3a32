package com.example.jiayouzhan.ui.activity;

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
 * The wallet's movements (wallet/moneyDetails), newest first and paged: what, when, and the amount
 * in or out.
 */
public class MingXiActivity extends BaseActivity {
    private final ArrayList<JiaYouXiangQingEntity> list = new ArrayList<>();
    private RecyclerView recyclerView;
    private View rl_no_contant;
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ming_xi);
        ((TextView) findViewById(R.id.top_name)).setText("余额明细");
        findViewById(R.id.fanhui).setOnClickListener(v -> finish());
        rl_no_contant = findViewById(R.id.rl_no_contant);
        recyclerView = findViewById(R.id.mx_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecorations(this, 1));
        recyclerView.setAdapter(new MingXiRecycleAdapter(this, list));
        SmartRefreshLayout smartrefreshlayout = findViewById(R.id.smartrefreshlayout);
        smartrefreshlayout.setOnRefreshListener(refreshLayout -> {
            list.clear();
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
        String url = "https://app.gasstation.example/gasStation/api/wallet/moneyDetails?token=" + Uri.encode(token) + "&pageNo=" + pageNo;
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
                        JSONObject record = records.getJSONObject(i);
                        JiaYouXiangQingEntity entity = new JiaYouXiangQingEntity();
                        entity.setName(record.optString("title"));
                        entity.setPrice(record.optString("money"));
                        entity.setShijian(record.optString("createTime"));
                        entity.setJiajian("1".equals(record.optString("type")) ? "+" : "-");
                        list.add(entity);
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
