/*
 * Shows the user's coupons under three tabs, fetched page by page from the server, and for a
 * coupon on the first tab opens a bottom sheet listing the gas stations where it can be used.
 * onCreate wires the views, reads the token and calls initData. Tab clicks, pull-to-refresh and
 * load-more change the shared type and pageNo fields and then call initData again. initData
 * appends the parsed coupons to the shared list and calls initRecyclerView, which rebuilds the
 * adapter on page 1 and only notifies it on later pages. A generation counter makes answers to a
 * superseded page-1 request be ignored.
 */
package com.example.jiayouzhan.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.jiayouzhan.R;
import com.example.jiayouzhan.adapter.KeShiYongRecycleAdapter;
import com.example.jiayouzhan.adapter.YouHuiJiaYouZhanRecycleAdapter;
import com.example.jiayouzhan.base.BaseActivity;
import com.example.jiayouzhan.bean.BoolsBean;
import com.example.jiayouzhan.custom.DividerItemDecorations;
import com.example.jiayouzhan.custom.StatusBarUtil;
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

public class YouHuiQuanActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;

    /**
     * Belongs to the bottom-sheet dialog and is assigned only in showDialog, so initRecyclerViewS
     * depends on showDialog having run first.
     */
    private RecyclerView youhui_recyclerView;

    //用来存储recyclerview至arraylist
    private ArrayList<GongGaoEntity> ArrayList = new ArrayList<>();
    /**
     * Station names for the dialog. showDialog clears it before each fetch, so stations from a
     * previously opened coupon do not remain.
     */
    private ArrayList<BoolsBean> list = new ArrayList<>();

    /**
     * Read once in onCreate from the TestXML preferences and added to both request URLs.
     */
    String token;

    // 刷新框
    private SmartRefreshLayout sc_smartrefreshlayout;

    //redcycleview 适配器
    private KeShiYongRecycleAdapter mAdapter;

    private TextView topname;
    private ImageView fanhui;
    private RelativeLayout rl_no_contant;

    /**
     * The ke, wei and yi tabs map to type "1", "2" and "3" in onClick. The text colour and the
     * underline view mark which tab is selected.
     */
    private LinearLayout yhq_ke_layout, yhq_wei_layout, yhq_yi_layout;
    private TextView yhq_ke_text, yhq_wei_text, yhq_yi_text;
    private View yhq_ke_view, yhq_wei_view, yhq_yi_view;
    private YouHuiJiaYouZhanRecycleAdapter adapter;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_you_hui_quan);
        StatusBarUtil.setTransparentForWindow(this);
        //沉浸式状态兰黑色字
        StatusBarUtil.setDarkMode(this);
        topname = findViewById(R.id.top_name);
        topname.setText("优惠券");
        fanhui = findViewById(R.id.fanhui);
        fanhui.setOnClickListener(this);
        rl_no_contant = findViewById(R.id.rl_no_contant);
        recyclerView = findViewById(R.id.yhq_recyclerview);
        yhq_ke_layout = findViewById(R.id.yhq_ke_layout);
        yhq_wei_layout = findViewById(R.id.yhq_wei_layout);
        yhq_yi_layout = findViewById(R.id.yhq_yi_layout);
        yhq_ke_layout.setOnClickListener(this);
        yhq_wei_layout.setOnClickListener(this);
        yhq_yi_layout.setOnClickListener(this);
        yhq_ke_text = findViewById(R.id.yhq_ke_text);
        yhq_wei_text = findViewById(R.id.yhq_wei_text);
        yhq_yi_text = findViewById(R.id.yhq_yi_text);
        yhq_ke_view = findViewById(R.id.yhq_ke_view);
        yhq_wei_view = findViewById(R.id.yhq_wei_view);
        yhq_yi_view = findViewById(R.id.yhq_yi_view);
        sc_smartrefreshlayout = findViewById(R.id.sc_smartrefreshlayout);
        SharedPreferences sp = getSharedPreferences("TestXML", Context.MODE_PRIVATE);
        token = sp.getString("token", "") ;

        //刷新
        sc_smartrefreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                //刷新
                ArrayList.clear();
                pageNo = 1;
                initData();
                // Completion is reported at once, before the request answers; the list itself only
                // changes later, in onSuccess.
                refreshLayout.finishRefresh(true);
            }
        });
        // 加载
        sc_smartrefreshlayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The list is not cleared, so the next page's coupons are appended after the
                // existing ones. generation is not bumped, so this answer is kept unless a page-1
                // request has started since.
                pageNo +=1 ;
                initData();
                //传入false表示加载失败
                refreshLayout.finishLoadMore(true);
            }
        });

        initData();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fanhui:
                finish();
                break;

            case R.id.yhq_ke_layout:
                // Every tab follows the same order: clear the list, reset all tabs with initMan,
                // set type, return to page 1, fetch, then highlight this tab. initMan must run
                // before the highlight, or it would erase it.
                ArrayList.clear();
                initMan();
                type = "1";
                pageNo = 1;
                initData();
                yhq_ke_text.setTextColor(getResources().getColor(R.color.tian_blue));
                yhq_ke_view.setVisibility(View.VISIBLE);
                break;

            case R.id.yhq_wei_layout:
                ArrayList.clear();
                initMan();
                type = "2";
                pageNo = 1;
                initData();
                yhq_wei_text.setTextColor(getResources().getColor(R.color.tian_blue));
                yhq_wei_view.setVisibility(View.VISIBLE);
                break;

            case R.id.yhq_yi_layout:
                ArrayList.clear();
                initMan();
                type = "3";
                pageNo = 1;
                initData();
                yhq_yi_text.setTextColor(getResources().getColor(R.color.tian_blue));
                yhq_yi_view.setVisibility(View.VISIBLE);
                break;
        }
    }
    /**
     * Tab value sent as the type query parameter and passed to the adapter; pageNo starts at 1 and
     * only load-more raises it.
     */
    String type = "1";
    int pageNo = 1;
    // Each page-1 request (open, tab, refresh) starts a new list; answers to an older one are dropped.
    int generation = 0;

    private void initData() {
        String url = "https://app.station-service.example/gasStation/api/appUserBusiness/list?token=" + token + "&type=" + type + "&pageNo=" + pageNo;
        // token stays out of the log
        Log.i("获取我的满减卷", "type=" + type + "&pageNo=" + pageNo);
        if (pageNo == 1) {
            // Example: opening the screen raises generation to 1, and switching tabs before that
            // answer arrives raises it to 2. The first reply carries mine = 1 and is dropped at
            // the check below.
            generation++;
        }
        final int mine = generation;
        HttpHelper.obtain().get(url, null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean bean) {
                if (mine != generation) {
                    return;
                }

                if (bean.code == 200) {
                    Log.i("onSuccess: ", bean.result.toString());
                    // bean.result is turned back into JSON text with Gson so that org.json can
                    // read its records field.
                    String jsonStr = new Gson().toJson(bean.result);
                    Log.i("weather：",""+jsonStr);

                    GongGaoEntity entity;

                    try {
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        // If records is missing, getString throws, the catch adds nothing, and
                        // initRecyclerView still runs; the empty view then shows if the list is
                        // empty.
                        String records = jsonObject.getString("records");

                        JSONArray jsonArray = new JSONArray(records);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                            // optString gives an empty string for a missing key and optInt gives
                            // 0, so a partial record still becomes an entity.
                            String amount = jsonObject1.optString("amount");

                            String expireTime = jsonObject1.optString("expireTime");

                            String title = jsonObject1.optString("title");
                            String laveAmount = jsonObject1.optString("laveAmount");
                            int jsons3 = jsonObject1.optInt("type");
                            String status = jsonObject1.optString("status");
                            String fettle = jsonObject1.optString("fettle");
                            String id = jsonObject1.optString("id");



                            entity = new GongGaoEntity();
                            // For example, an amount of "100" becomes "满100可用".
                            entity.setName("满" + amount + "可用");
                            entity.setXiaoxi(title);
                            entity.setTiem("有效期至 " + expireTime);
                            entity.setJiage(laveAmount) ;
                            entity.setFettle(fettle);
                            entity.setStatus(status);
                            // Kept as a string so the click listener can compare it with "1".
                            entity.setType(""+jsons3);

                            entity.setId(id);
                            ArrayList.add(entity);


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    initRecyclerView(type);
                } else if(bean.code == 403){
                    // On 403 the server message is shown and LogActivity is started; this screen
                    // itself stays open.
                    Toast.makeText(getBaseContext(), "" + bean.message, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent() ;
                    intent.setClass(YouHuiQuanActivity.this.getBaseContext(),LogActivity.class) ;
                    startActivity(intent);
                }else {
                    Toast.makeText(getBaseContext(), "" + bean.message, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailed(String msg) {
                Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initRecyclerView(String type) {

        // The empty view is updated on every answer, later pages included, based on the whole
        // accumulated list.
        if(ArrayList.size()<=0){
            rl_no_contant.setVisibility(View.VISIBLE);
        }else {
            rl_no_contant.setVisibility(View.GONE);
        }

        // Later pages only refresh the adapter, so the list keeps its place. Page 1 builds a new
        // adapter and layout manager for the current type.
        if (pageNo > 1 && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            return;
        }
        // The adapter holds this same list instance, so coupons appended by later pages appear
        // after notifyDataSetChanged.
        mAdapter = new KeShiYongRecycleAdapter(getBaseContext(),ArrayList,type) ;
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        // 添加分隔线
        if (recyclerView.getItemDecorationCount() == 0) {
            // The count check keeps each page-1 rebuild from stacking an extra divider.
            recyclerView.addItemDecoration(new DividerItemDecorations(getBaseContext(), 1));
        }

        //点击事件
        mAdapter.setOnItemClickListener(new KeShiYongRecycleAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View v, GongGaoEntity gongGaoEntity) {
                // Here type is the parameter captured when this adapter was built. So the dialog
                // opens only on the first tab, and only for coupons whose own type is "1".
                if(type.equals("1")&&gongGaoEntity.type.equals("1")){
                    showDialog(gongGaoEntity.id) ;
                }
            }
        });

    }

    /**
     * Sets all three tabs to the grey colour and hides every underline; the caller then highlights
     * the chosen tab.
     */
    private void initMan() {
        yhq_ke_text.setTextColor(getResources().getColor(R.color.yq_guoqi_hui));
        yhq_wei_text.setTextColor(getResources().getColor(R.color.yq_guoqi_hui));
        yhq_yi_text.setTextColor(getResources().getColor(R.color.yq_guoqi_hui));

        yhq_ke_view.setVisibility(View.GONE);
        yhq_wei_view.setVisibility(View.GONE);
        yhq_yi_view.setVisibility(View.GONE);
    }


    /**
     * Holds the most recently shown dialog; the close button's listener cancels it through this
     * field.
     */
    Dialog dialog;

    private void showDialog(String id) {

        dialog = new Dialog(this, R.style.BottomDialog);

        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        // Screen size in pixels, used to size the sheet.
        defaultDisplay.getSize(point);
        int x = point.x;
        int y = point.y;

        View inflate = LayoutInflater.from(this).inflate(R.layout.you_hui_dialog, null);

        dialog.setContentView(inflate);

        ViewGroup.LayoutParams layoutParams = inflate.getLayoutParams();
        layoutParams.width = x;
        // Full width and 60% of the height; for example, a height of 1920 gives 1152.
        layoutParams.height = (int) (y * 0.6);

        inflate.setLayoutParams(layoutParams);

        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCancelable(true);
        dialog.show();

        ImageView quxiao = inflate.findViewById(R.id.quxiao);
        youhui_recyclerView = inflate.findViewById(R.id.youhui_recyclerView) ;

        list.clear();

        // The fetch starts after the dialog is shown, and the stations fill youhui_recyclerView
        // when the answer arrives.
        initYouHui(id);

        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

    }

    /**
     * Requests the stations for one coupon id and turns each gasName into a BoolsBean in list,
     * then calls initRecyclerViewS; error codes are handled the same way as in initData.
     */
    private void initYouHui(String id) {
        String url = "https://app.station-service.example/gasStation/api/appUserBusiness/geyGasList?token=" + token + "&id=" + id;
        // token stays out of the log
        Log.i("获取我的满减卷获取可用加油站的列表", "id=" + id);
        HttpHelper.obtain().get(url, null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean bean) {

                if (bean.code == 200) {
                    Log.i("onSuccess: ", bean.result.toString());
                    String jsonStr = new Gson().toJson(bean.result);
                    Log.i("weather：",""+jsonStr);
                    try {
                        // Here the result is a plain array, not an object with a records field as
                        // in initData.
                        JSONArray jsonArray = new JSONArray(jsonStr);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                            String amount = jsonObject1.optString("gasName");

                            BoolsBean entity = new BoolsBean() ;
                            entity.setName(amount);

                            list.add(entity) ;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    initRecyclerViewS();
                } else if(bean.code == 403){
                    Toast.makeText(getBaseContext(), "" + bean.message, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent() ;
                    intent.setClass(YouHuiQuanActivity.this.getBaseContext(),LogActivity.class) ;
                    startActivity(intent);
                }else {
                    Toast.makeText(getBaseContext(), "" + bean.message, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailed(String msg) {
                Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initRecyclerViewS() {
        // A new adapter is built each time and attached to the recycler view of the dialog
        // inflated most recently.
        adapter = new YouHuiJiaYouZhanRecycleAdapter(getBaseContext(),list) ;
        youhui_recyclerView.setAdapter(adapter);
        youhui_recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        // 添加分隔线
        if (youhui_recyclerView.getItemDecorationCount() == 0) {
            youhui_recyclerView.addItemDecoration(new DividerItemDecorations(getBaseContext(), 1));
        }
    }
}
