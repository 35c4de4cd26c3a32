/*
 * Shows the user's points history as a paged list with pull-to-refresh and load-more. Each
 * response's "records" array becomes JiaYouXiangQingEntity rows, which are appended to a shared
 * list. initRecyclerView binds the adapter on page 1 and only notifies it on later pages. The
 * empty placeholder is shown when the accumulated list has no rows.
 */
package com.example.jiayouzhan.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.jiayouzhan.R;
import com.example.jiayouzhan.adapter.MingXiRecycleAdapter;
import com.example.jiayouzhan.base.BaseActivity;
import com.example.jiayouzhan.custom.DividerItemDecorations;
import com.example.jiayouzhan.custom.StatusBarUtil;
import com.example.jiayouzhan.custom.StatusBarUtils;
import com.example.jiayouzhan.entity.JiaYouXiangQingEntity;
import com.example.jiayouzhan.service.Bean;
import com.example.jiayouzhan.service.HttpCallback;
import com.example.jiayouzhan.service.HttpHelper;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JiFenMingXiActivity extends BaseActivity implements View.OnClickListener {
    private ImageView jf_fanhui;
    private RecyclerView jf_recyclerview;
    /**
     * The field is named ArrayList, the same as its type. Page-1 loads clear it, and later pages
     * append to it.
     */
    private ArrayList<JiaYouXiangQingEntity> ArrayList = new ArrayList<>();
    private MingXiRecycleAdapter mAdapter;
    private SmartRefreshLayout sc_smartrefreshlayout;
    private RelativeLayout rl_no_contant;
    String token;
    int pageNo=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ji_fen_ming_xi);
        StatusBarUtils.setRootViewFitsSystemWindows(this,true);
        StatusBarUtil.setTransparentForWindow(this);
        StatusBarUtil.setDarkMode(this);

        jf_fanhui = findViewById(R.id.jf_fanhui);
        jf_fanhui.setOnClickListener(this);

        jf_recyclerview = findViewById(R.id.jf_recyclerview);
        rl_no_contant = findViewById(R.id.rl_no_contant);
        sc_smartrefreshlayout = findViewById(R.id.sc_smartrefreshlayout);

        SharedPreferences sharedPreferences = getSharedPreferences("TestXML", MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        sc_smartrefreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clears the list and resets to page 1 before fetching, so the refresh replaces
                // the rows instead of adding to them.
                ArrayList.clear();
                pageNo = 1;
                initData();
                refreshLayout.finishRefresh(true);
            }
        });
        sc_smartrefreshlayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The list is not cleared, so the next page is appended and the adapter is only
                // notified.
                pageNo++;
                initData();
                refreshLayout.finishLoadMore(true);
            }
        });

        initData();
    }

    /**
     * Sends the token and pageNo in the query. Unlike the order list, it shows no loading dialog.
     */
    private void initData() {
        String url = "https://app.gasstation.example/gasStation/api/appUserBusiness/getUserIntegral?token=" + token+"&pageNo="+pageNo;
        Log.i("积分明细", url.replace("token=" + token, "token=***"));
        HttpHelper.obtain().get(url, null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean Bean) {
                if (Bean.code == 200) {
                    Log.i("onSuccess: ", Bean.result.toString());
                    // Serializes the result back to JSON text so that org.json can read the
                    // "records" array from it.
                    String weatherJSON = new Gson().toJson(Bean.result);
                    Log.i("weather：", weatherJSON + "");
                    try {
                        JSONObject jsonObject1 = new JSONObject(weatherJSON);
                        String records = jsonObject1.getString("records");
                        JSONArray jsonArray = new JSONArray(records);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = (JSONObject) jsonArray.get(i);
                            // getString throws if any of these four fields is missing. That ends
                            // the loop for this page, but rows added before it stay, and
                            // initRecyclerView still runs.
                            String quantity = object.getString("quantity");
                            String createTime = object.getString("createTime");
                            String title = object.getString("title");
                            String type = object.getString("type");
                            JiaYouXiangQingEntity jiaYouXiangQingEntity = new JiaYouXiangQingEntity();

                            jiaYouXiangQingEntity.setName(title);
                            jiaYouXiangQingEntity.setPrice(quantity);
                            jiaYouXiangQingEntity.setShijian(createTime);
                            // Only type "1" gets a plus sign. Every other value, including an
                            // empty one, is shown with a minus sign.
                            if ("1".equals(type)){
                                jiaYouXiangQingEntity.setJiajian("+");
                            }else {
                                jiaYouXiangQingEntity.setJiajian("-");
                            }


                            ArrayList.add(jiaYouXiangQingEntity);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    initRecyclerView();
                } else {
                    Toast.makeText(getBaseContext(), "" + Bean.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(String errMsg) {
                Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void initRecyclerView() {
        // Checks all pages loaded so far, so an empty later page keeps the placeholder hidden.
        if (ArrayList.size()>0){
            rl_no_contant.setVisibility(View.GONE);
        }else {
            rl_no_contant.setVisibility(View.VISIBLE);
        }
        // Later pages refresh the adapter, so the list keeps its place.
        if (pageNo > 1 && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            return;
        }
        mAdapter = new MingXiRecycleAdapter(this, ArrayList);
        jf_recyclerview.setAdapter(mAdapter);
        // Uses one span with VERTICAL orientation, which gives a single-column list.
        jf_recyclerview.setLayoutManager(new StaggeredGridLayoutManager(1, 1));

        // Each page-1 load rebinds the adapter. This check adds the divider only once.
        if (jf_recyclerview.getItemDecorationCount() == 0) {
            jf_recyclerview.addItemDecoration(new DividerItemDecorations(this, 1));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.jf_fanhui:
                finish();
                break;
        }
    }
}
