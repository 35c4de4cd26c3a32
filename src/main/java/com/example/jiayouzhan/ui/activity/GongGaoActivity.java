/*
 * Lists announcements of one category, fetched page by page from a news endpoint, with
 * pull-to-refresh and load-more. The "type" extra sets both the title text and the type query
 * parameter. pageNo is a shared page cursor: refresh resets it, load-more advances it, and
 * initData reads it together with type whenever it builds the URL. Each successful response
 * appends its records to the single list, then initRecyclerView rebuilds the adapter over that
 * list and toggles the empty-state view.
 */
package com.example.jiayouzhan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.jiayouzhan.R;
import com.example.jiayouzhan.adapter.GongGaoRecycleAdapter;
import com.example.jiayouzhan.base.BaseActivity;
import com.example.jiayouzhan.custom.DividerItemDecorations;
import com.example.jiayouzhan.custom.StatusBarUtil;
import com.example.jiayouzhan.custom.StatusBarUtils;
import com.example.jiayouzhan.entity.GongGaoEntity;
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

public class GongGaoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView gg_fanhui;
    private RecyclerView gg_recyclerview;
    private GongGaoRecycleAdapter mAdapter;
    private TextView top_text;
    private RelativeLayout rl_no_contant;
    private SmartRefreshLayout sc_smartrefreshlayout;
    /**
     * Holds every record loaded since the last refresh, with pages appended in arrival order. The
     * adapter is always given this same list.
     */
    private ArrayList<GongGaoEntity> ArrayList = new ArrayList<>();

    String type;
    /**
     * Page number sent to the server, starting at 1. For example, after a refresh and two
     * load-mores it is 3, so the query ends with pageNo=3.
     */
    int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gong_gao);

        // 根布局适配系统窗口
        StatusBarUtils.setRootViewFitsSystemWindows(this, true);
        //设置状态栏透明
        StatusBarUtil.setTransparentForWindow(this);
        StatusBarUtil.setDarkMode(this);

        gg_fanhui = findViewById(R.id.gg_fanhui);
        gg_fanhui.setOnClickListener(this);
        gg_recyclerview = findViewById(R.id.gg_recyclerview);
        gg_recyclerview.setOnClickListener(this);
        top_text = findViewById(R.id.top_text);
        rl_no_contant = findViewById(R.id.rl_no_contant);

        sc_smartrefreshlayout=findViewById(R.id.sc_smartrefreshlayout);
        sc_smartrefreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The list is emptied before the request, so a failed refresh leaves it empty. The
                // adapter is told at once, so the rows it shows match the list.
                ArrayList.clear();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                pageNo=1;
                initData();
                // finishRefresh is called as soon as initData returns, not from the response
                // callback. So the end of the refresh animation does not mean the data has
                // arrived.
                refreshLayout.finishRefresh(true);
            }
        });

        sc_smartrefreshlayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Incremented before the request. The first load-more after opening the screen
                // therefore asks for page 2, while the page-1 rows stay in the list.
                pageNo++;
                initData();
                refreshLayout.finishLoadMore(true);
            }
        });

        Intent intent = getIntent();

        type = intent.getStringExtra("type");
        // Any value other than "1" to "4", including a missing extra, leaves the title as the
        // layout defines it. The value is still sent unchanged in the query, and a null type
        // becomes the text "null" through string concatenation.
        if ("1".equals(type)){
            top_text.setText("系统通知");
        }else if ("2".equals(type)){
            top_text.setText("平台公告");
        }else if ("3".equals(type)){
            top_text.setText("媒体报道");
        }else if ("4".equals(type)){
            top_text.setText("行业资讯");
        }

        initData();

    }


    // 资讯公告的数据
    private void initData(){

        String url ="https://app.example/gasStation/api/gasenter/getNews?type="+type+"&pageNo="+pageNo;
        Log.i("资讯消息",url);
        HttpHelper.obtain().get(url,null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean user) {
                // Only code 200 is treated as data. Any other code shows the server's message, and
                // a null message shows as "null" because of the concatenation.
                if (user.code==200) {
                    Gson gson = new Gson();
                    // user.result is turned back into JSON text with Gson so that org.json can
                    // read its "records" field.
                    String s = gson.toJson(user.result);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String records = jsonObject.optString("records");
                        // If "records" is missing, optString returns "" and parsing that throws
                        // JSONException, which is caught below. The list then keeps its earlier
                        // rows, and initRecyclerView still runs.
                        JSONArray jsonArray = new JSONArray(records);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = (JSONObject) jsonArray.get(i);
                            String xiaoxi = object.optString("announcementType_dictText");
                            String tiem = object.optString("createTime");
                            String name = object.optString("title");
                            String webview = object.optString("announcementContent");
                            GongGaoEntity entity = new GongGaoEntity();
                            entity.setName(name);
                            entity.setXiaoxi(xiaoxi);
                            entity.setTiem(tiem);
                            entity.setWebview(webview);
                            // If an element fails partway through the loop, the entries added
                            // before it stay in the list.
                            ArrayList.add(entity);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    initRecyclerView();
                }else {
                    Toast.makeText(getBaseContext(),""+user.message,Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailed(String err) {
                Toast.makeText(getBaseContext(),"网络请求失败，请检查网络",Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void initRecyclerView() {
        // The empty-state view shows whenever the whole list is empty after a response, for
        // example when a refresh gets a first page with no records.
        if (ArrayList.size() <= 0) {
            rl_no_contant.setVisibility(View.VISIBLE);
        } else {
            rl_no_contant.setVisibility(View.GONE);
        }


        // A new adapter and layout manager are installed on every successful response. The list is
        // rebuilt rather than notified of only the appended rows.
        mAdapter = new GongGaoRecycleAdapter(GongGaoActivity.this, ArrayList);
        gg_recyclerview.setAdapter(mAdapter);
        // One span with orientation 1, which is StaggeredGridLayoutManager.VERTICAL, gives a
        // single vertical column.
        gg_recyclerview.setLayoutManager(new StaggeredGridLayoutManager(1, 1));

        // This method runs after every page, so the count check keeps a single divider decoration
        // instead of adding another one per response.
        if(gg_recyclerview.getItemDecorationCount() == 0){
            gg_recyclerview.addItemDecoration(new DividerItemDecorations(this, 1));
        }
    }


    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gg_fanhui:
                finish();
                break;
        }

    }


}
