/*
 * Pages through a list of records from the server and shows each as a row. Two lists move
 * together: list holds the rows the adapter draws and records holds the JSON each row came from.
 * Both are appended in the same order and cleared together, so a tapped row's position in one
 * finds its record in the other. Pull-to-refresh clears both and reloads page 1, while pulling up
 * asks for the next page and appends it. Subclasses change only title, path, row and onRecord.
 */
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
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The wallet's movements (wallet/moneyDetails), newest first and paged: what, when, and the amount
 * in or out. Other paged lists of the same rows change the title, the endpoint, the row and the tap.
 */
public class MingXiActivity extends BaseActivity implements View.OnClickListener {
    private final ArrayList<JiaYouXiangQingEntity> list = new ArrayList<>();
    /** The records as the server sent them, beside their rows. */
    private final ArrayList<JSONObject> records = new ArrayList<>();
    private RecyclerView recyclerView;
    private View rl_no_contant;
    /**
     * The page that the next request asks for; it starts at 1 and only a refresh sets it back.
     */
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ming_xi);
        ((TextView) findViewById(R.id.top_name)).setText(title());
        findViewById(R.id.fanhui).setOnClickListener(this);
        rl_no_contant = findViewById(R.id.rl_no_contant);
        recyclerView = findViewById(R.id.mx_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecorations(this, 1));
        MingXiRecycleAdapter adapter = new MingXiRecycleAdapter(this, list);
        adapter.setOnItemClickListener(new MingXiRecycleAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, JiaYouXiangQingEntity entity) {
                // indexOf finds the row by equals, and the same index in records is that row's
                // JSON; this holds only while both lists are filled in step as initData does.
                onRecord(records.get(list.indexOf(entity)));
            }
        });
        recyclerView.setAdapter(adapter);
        SmartRefreshLayout smartrefreshlayout = findViewById(R.id.smartrefreshlayout);
        smartrefreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                list.clear();
                records.clear();
                pageNo = 1;
                initData();
                // finishRefresh runs right after the request is sent, not when its reply arrives,
                // so the spinner stops before the new rows show.
                refreshLayout.finishRefresh(true);
            }
        });
        smartrefreshlayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number moves on before the request, whether or not that request then
                // succeeds.
                pageNo++;
                initData();
                refreshLayout.finishLoadMore(true);
            }
        });
        initData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fanhui:
                finish();
                break;
        }
    }

    private void initData() {
        String token = getSharedPreferences("TestXML", MODE_PRIVATE).getString("token", "");
        // Base address, path(), token and page, e.g. page 3 of the wallet gives
        // .../wallet/moneyDetails?token=...&pageNo=3.
        String url = "https://app.gasstation.example/gasStation/api/" + path() + "?token=" + Uri.encode(token) + "&pageNo=" + pageNo;
        HttpHelper.obtain().get(url, null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean bean) {
                if (bean.code != 200) {
                    Toast.makeText(getBaseContext(), "" + bean.message, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Nothing is cleared here: each reply appends, so page 1 relies on the lists
                // starting empty or being emptied by a refresh.
                try {
                    JSONArray page = new JSONObject(new Gson().toJson(bean.result)).getJSONArray("records");
                    for (int i = 0; i < page.length(); i++) {
                        JSONObject record = page.getJSONObject(i);
                        list.add(row(record));
                        records.add(record);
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

    /**
     * The text of the top bar, read once in onCreate.
     */
    protected String title() {
        return "余额明细";
    }

    /** The endpoint that pages the records. */
    protected String path() {
        return "wallet/moneyDetails";
    }

    /** The row that shows a record. */
    protected JiaYouXiangQingEntity row(JSONObject record) {
        JiaYouXiangQingEntity entity = new JiaYouXiangQingEntity();
        entity.setName(record.optString("title"));
        entity.setPrice(record.optString("money"));
        entity.setShijian(record.optString("createTime"));
        // Type "1" gets "+"; any other type, or none, gets "-".
        entity.setJiajian("1".equals(record.optString("type")) ? "+" : "-");
        return entity;
    }

    /** A tap on a record's row; the wallet's movements do nothing. */
    protected void onRecord(JSONObject record) {
    }
}
