/*
 * Shows a points-mall screen with a category list above a paged product list, and fills both from
 * HTTP GET calls. onCreate wires the views and listeners, registers with EventBus, then loads the
 * categories. When that request succeeds, the first category id goes into sp_id and the first
 * product page is requested. Products build up in NewsEntityList across pages, and each product
 * request is made from pageNo, sp_id and the search text. Refresh, the keyboard search action and
 * a String event each reset to page 1 and clear the list before fetching again.
 */
package com.example.jiayouzhan.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.jiayouzhan.R;
import com.example.jiayouzhan.adapter.CollectRecycleAdapter;
import com.example.jiayouzhan.adapter.JiFenRecycleAdapter;
import com.example.jiayouzhan.base.BaseActivity;
import com.example.jiayouzhan.bean.TypeBean;
import com.example.jiayouzhan.custom.DividerItemDecorations;
import com.example.jiayouzhan.custom.StatusBarUtils;
import com.example.jiayouzhan.entity.GoodsEntity;
import com.example.jiayouzhan.entity.NewsEntity;
import com.example.jiayouzhan.service.Bean;
import com.example.jiayouzhan.service.HttpCallback;
import com.example.jiayouzhan.service.HttpHelper;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JiFenShangChengActivity extends BaseActivity implements View.OnClickListener {
    private ImageView jfsc_fanhui;
    private RecyclerView jfsc_recyclerview;
    private JiFenRecycleAdapter mNewsRecyclerAdapter;
    /**
     * Product rows for every page loaded so far; only refresh, keyboard search or a category
     * change clears it, so load-more appends to it.
     */
    private ArrayList<NewsEntity> NewsEntityList = new ArrayList<>();
    private TextView ss_sousuo;//搜索
    EditText sou_editText;
    /**
     * Page number sent by initData; initNewsRecycler also reads it, and 1 means the list is
     * rebuilt with a new adapter rather than refreshed.
     */
    int pageNo = 1;

    private SmartRefreshLayout smartrefreshlayout;
    private RelativeLayout rl_no_contant;

    private RecyclerView mCollectRecyclerView;
    private CollectRecycleAdapter mCollectRecyclerAdapter;
    /**
     * Category rows, filled from initDatas; nothing clears them, so a second call to initDatas
     * would append duplicates.
     */
    private ArrayList<GoodsEntity> goodsEntityList = new ArrayList<>();
    /**
     * Category id sent as goodId; null until initDatas succeeds or a String event arrives, and by
     * default set from the first category.
     */
    String sp_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ji_fen_shang_cheng);

        StatusBarUtils.setRootViewFitsSystemWindows(JiFenShangChengActivity.this, true);
        jfsc_fanhui = findViewById(R.id.jfsc_fanhui);
        jfsc_fanhui.setOnClickListener(this);
        jfsc_recyclerview = findViewById(R.id.jfsc_recyclerview);
        sou_editText = findViewById(R.id.sou_editText);//搜索内容
        ss_sousuo = findViewById(R.id.ss_sousuo);//搜索
        ss_sousuo.setOnClickListener(this);

        mCollectRecyclerView = findViewById(R.id.collect_recyclerView);
        rl_no_contant = findViewById(R.id.rl_no_contant);

        smartrefreshlayout = findViewById(R.id.home_smartrefreshlayout);
        smartrefreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Going back to page 1 before fetching makes the reply replace the list instead of
                // extending it; finishRefresh runs right after the request is sent, not when its
                // reply arrives.
                NewsEntityList.clear();
                pageNo = 1;
                initData();
                refreshLayout.finishRefresh(true);
            }
        });
        smartrefreshlayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {//加载更多
                // The page number is raised before the request, e.g. from 2 to 3, so the rows for
                // page 3 are appended after those already held.
                pageNo++;
                initData();
                refreshLayout.finishLoadMore(true);
            }
        });
        sou_editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action re-queries this list; returning true consumes
                // it, and any other action is left to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    NewsEntityList.clear();
                    pageNo = 1;
                    initData();                    //搜索功能
                    return true;
                }
                return false;
            }
        });
        // Registration lets the two @Subscribe methods below receive events until onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        // Categories load first because their success sets sp_id and then issues the first product
        // request; initNewsRecycler runs now on the empty list, so the no-content view shows until
        // data arrives.
        initDatas();
        initNewsRecycler();
    }


    /**
     * eventbus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void TypeBeanEventBus(TypeBean typeBean) {
        System.out.println("------>" + typeBean);
        // Only a type of "4" opens LogActivity; any other TypeBean is just printed.
        if ("4".equals(typeBean.type)) {
            Intent intent = new Intent();
            intent.setClass(getBaseContext(), LogActivity.class);
            startActivity(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dsafEventBus(String type) {
        System.out.println("------>" + type);
        sp_id = type;
        pageNo = 1;
        NewsEntityList.clear();
        initData();
    }

    /**
     * Loads the categories: on code 200 the result is turned back into JSON text with Gson and its
     * shopGoodCommodityList array is read with org.json, each element becoming a GoodsEntity
     * holding name and id.
     */
    private void initDatas() {
        String status_url1 = "https://app.fuel-portal.example/gasStation/api/recommendShop/getShopGoods";
        Log.i("所有分类", status_url1);
        HttpHelper
                .obtain()
                .get(status_url1, null, new HttpCallback<Bean>() {
                    @Override
                    public void onFailed(String error) {
                        Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Bean taskSession) {
                        if (taskSession.code == 200) {
                            Gson gson = new Gson();
                            String jsonHouses = gson.toJson(taskSession.result);
                            try {
                                JSONObject jsonObject = new JSONObject(jsonHouses);
                                String shopGoodCommodityList = jsonObject.getString("shopGoodCommodityList");
                                JSONArray jsonArray = new JSONArray(shopGoodCommodityList);
                                // The first category's id becomes the default filter; an empty
                                // array makes get(0) throw, which the catch below swallows,
                                // leaving sp_id and the category list unchanged.
                                JSONObject firstCategory = (JSONObject) jsonArray.get(0);
                                String id = firstCategory.optString("id");
                                sp_id = id;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject3 = (JSONObject) jsonArray.get(i);
                                    String name = jsonObject3.optString("name");
                                    String categoryId = jsonObject3.optString("id");
                                    GoodsEntity consBeanList = new GoodsEntity();
                                    consBeanList.setGoodsName(name);
                                    consBeanList.setId(categoryId);
                                    goodsEntityList.add(consBeanList);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Runs after a caught parse failure too, so the first product page is
                            // still requested with whatever sp_id then holds.
                            initData();
                            initRecyclerView();
                        } else {
                            Toast.makeText(getBaseContext(), taskSession.message + "", Toast.LENGTH_SHORT).show();
                        }
                    }

                });
    }

    /**
     * Builds the category list view; a divider is added only when none exists, so calling this
     * again does not stack dividers.
     */
    private void initRecyclerView() {
        mCollectRecyclerAdapter = new CollectRecycleAdapter(this, goodsEntityList);
        mCollectRecyclerView.setAdapter(mCollectRecyclerAdapter);
        mCollectRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, (StaggeredGridLayoutManager.VERTICAL)));
        if (mCollectRecyclerView.getItemDecorationCount() == 0) {
            mCollectRecyclerView.addItemDecoration(new DividerItemDecorations(this, LinearLayoutManager.VERTICAL));
        }
    }

    /**
     * Requests one product page. The search text is encoded with Uri.encode, so a query such as "a
     * b" is sent as shopTitle=a%20b, followed by pageNo and goodId. A 200 reply carries a JSON
     * array, each element is appended as a NewsEntity with title, id, points and picture, and then
     * initNewsRecycler redraws.
     */
    private void initData() {
        String status_url1 = "https://app.fuel-portal.example/gasStation/api/integral/good/list" + "?shopTitle=" + Uri.encode(sou_editText.getText().toString()) + "&pageNo=" + pageNo + "&goodId=" + sp_id;
        Log.i("查询积分商城", status_url1);
        HttpHelper
                .obtain()
                .get(status_url1, null, new HttpCallback<Bean>() {
                    @Override
                    public void onFailed(String error) {
                        Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Bean taskSession) {
                        if (taskSession.code == 200) {
                            Gson gson = new Gson();
                            // Gson turns the parsed result back into JSON text so org.json can
                            // walk it; a result that is not an array throws, is caught, and leaves
                            // the list as it was, but the list is still redrawn.
                            String jsonHouses = gson.toJson(taskSession.result);
                            try {
                                JSONArray jsonArray = new JSONArray(jsonHouses);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject3 = (JSONObject) jsonArray.get(i);
                                    String shopTitle = jsonObject3.optString("shopTitle");      //商品名称
                                    String shopPicture = jsonObject3.optString("shopPicture");    //图片地址
                                    String shopPoint = jsonObject3.optString("shopPoint");//积分
                                    String id = jsonObject3.optString("id");
                                    NewsEntity consBeanList = new NewsEntity();
                                    consBeanList.setNewsName(shopTitle);
                                    consBeanList.setId(id);
                                    consBeanList.setJifen(shopPoint);
                                    consBeanList.setImgPath(shopPicture);
                                    NewsEntityList.add(consBeanList);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            initNewsRecycler();
                        } else {
                            Toast.makeText(getBaseContext(), taskSession.message + "", Toast.LENGTH_SHORT).show();
                        }
                    }

                });
    }

    private void initNewsRecycler() {
        // An empty list shows the no-content layout, e.g. after a page-1 search that matches
        // nothing.
        if (NewsEntityList.size() <= 0) {
            rl_no_contant.setVisibility(View.VISIBLE);
        } else {
            rl_no_contant.setVisibility(View.GONE);
        }

        // Page 1 wraps the list in a new adapter; later pages refresh it, so the view shows every
        // page loaded so far and keeps its place.
        if (pageNo > 1 && mNewsRecyclerAdapter != null) {
            mNewsRecyclerAdapter.notifyDataSetChanged();
            return;
        }
        // Reached on page 1 or when no adapter exists yet; the layout manager is set each time,
        // the divider only once.
        mNewsRecyclerAdapter = new JiFenRecycleAdapter(this, NewsEntityList);
        mNewsRecyclerAdapter.notifyDataSetChanged();
        jfsc_recyclerview.setAdapter(mNewsRecyclerAdapter);
        jfsc_recyclerview.setLayoutManager(new StaggeredGridLayoutManager(1, (StaggeredGridLayoutManager.VERTICAL)));
        if (jfsc_recyclerview.getItemDecorationCount() == 0) {
            jfsc_recyclerview.addItemDecoration(new DividerItemDecorations(JiFenShangChengActivity.this, LinearLayoutManager.VERTICAL));
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Back closes the screen. The search button does not query this list: it hides the
        // keyboard and passes the typed text to ChanPinLieBiaoActivity with classid "1".
        switch (v.getId()) {
            case R.id.jfsc_fanhui://返回
                finish();
                break;
            case R.id.ss_sousuo://搜索
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //隐藏小键盘
                intent = new Intent();
                intent.setClass(getBaseContext(), ChanPinLieBiaoActivity.class);
                intent.putExtra("setSousuoName", sou_editText.getText().toString());
                intent.putExtra("classid","1");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so the bus stops delivering events to this activity
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
