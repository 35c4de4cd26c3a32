/*
 * Finds the device position, loads the nearby pickup sites for it and shows them in a list.
 * onCreate registers for EventBus events and starts location through onRecyte. Each successful fix
 * stores the coordinates and calls initData, which fills arrayList and also prefills the shared
 * ZTBean with the first site. When a MyLiveList event arrives, THEventBus copies that site into
 * the ZTBean, posts it and closes the screen. onDestroy unregisters from EventBus.
 */
package com.example.jiayouzhan.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.amap.api.location.AMapLocation;
import com.example.jiayouzhan.R;
import com.example.jiayouzhan.adapter.ZTRecycleAdapter;
import com.example.jiayouzhan.base.BaseActivity;
import com.example.jiayouzhan.bean.ZTBean;
import com.example.jiayouzhan.custom.DividerItemDecorations;
import com.example.jiayouzhan.custom.MyLiveList;
import com.example.jiayouzhan.custom.StatusBarUtil;
import com.example.jiayouzhan.custom.StatusBarUtils;
import com.example.jiayouzhan.service.Bean;
import com.example.jiayouzhan.service.HttpCallback;
import com.example.jiayouzhan.service.HttpHelper;
import com.example.jiayouzhan.utils.AmapLocationUtil;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZTDActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ddtx_fanhui;
    private RecyclerView zt_recyclerview;

    private SmartRefreshLayout smartrefreshlayout;

    //redcycleview 适配器
    private ZTRecycleAdapter adapters;
    /**
     * Site rows for the adapter; only the refresh listener clears it.
     */
    private ArrayList<MyLiveList> arrayList = new ArrayList<>();
    /**
     * One shared ZTBean: initData fills it with the first site as a default, and THEventBus
     * overwrites it with the chosen site before posting it.
     */
    ZTBean list =new ZTBean();
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_z_t_d);
        StatusBarUtils.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setTransparentForWindow(this);
        //沉浸式状态兰黑色字
        StatusBarUtil.setDarkMode(this);
        ddtx_fanhui = findViewById(R.id.ddtx_fanhui);
        ddtx_fanhui.setOnClickListener(this);
        zt_recyclerview = findViewById(R.id.zt_recyclerview);

        smartrefreshlayout = findViewById(R.id.smartrefreshlayout);

        smartrefreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                //刷新
                arrayList.clear();
                // Refresh reuses the last stored coordinates rather than locating again.
                pageNo = 1;
                //网络请求
                initData();

                //传入false表示刷新失败
                refreshLayout.finishRefresh(true);
            }
        });


        // Registered before location starts so that events are received while the screen is open;
        // onDestroy undoes it.
        EventBus.getDefault().register(this);//注册EventBus
        onRecyte();

    }
    /**
     * Runs on the main thread for each MyLiveList post. It copies the title, id, site type and
     * distance into list, then posts that ZTBean instance.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void THEventBus(MyLiveList mylive){
        System.out.println("------>"+mylive);
        list.setName(mylive.getTitle());
        list.setId(mylive.getId());
        list.setSiteType(mylive.getSiteTypes());
        list.setLonLatDistance(mylive.getLonLatDistance());
        EventBus.getDefault().post(list) ;
        finish();

    }
    private AmapLocationUtil amapLocationUtil;
    int pageNo = 1;
    /**
     * Overwritten by each parsed record, so after the loop they hold the last record's
     * coordinates.
     */
    double lat,lng;
    private void initData() {
        // Before the first successful fix these coordinates are still the double default of 0.
        String url = "https://app.station-service.example/gasStation/api/order/siteList?lat=" + latitude + "&lon=" + longitude;
        Log.i("自提点", url);
        HttpHelper.obtain().get(url, null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean bean) {

                if (bean.code == 200) {
                    String jsonStr = new Gson().toJson(bean.result);
                    Log.i("weather-------------->", jsonStr);
                    MyLiveList entity;
                    try {
                        JSONArray jsonArray = new JSONArray(jsonStr);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                            String lonLatDistance = jsonObject1.optString("lonLatDistance");
                            String siteId = jsonObject1.optString("siteId");
                            String siteName = jsonObject1.optString("siteName");
                            int siteType = jsonObject1.optInt("siteType");
                            String siteAddress = jsonObject1.optString("siteAddress");
                            String img = jsonObject1.optString("img");
                             // optDouble returns NaN when the key is missing.
                             lng= jsonObject1.optDouble("lng");
                             lat= jsonObject1.optDouble("lat");
                                entity = new MyLiveList();
                                // For example, a distance of "3.2" becomes "3.2KM".
                                entity.setLonLatDistance(lonLatDistance+"KM");
                                entity.setId(siteId);
                                entity.setTitle(siteName);
                                entity.setSiteTypes(siteType);
                                entity.setSource(siteAddress);
                                entity.setImg(img);
                                entity.setLon(lng);
                                entity.setLat(lat);
                                //获取当前位置
                                entity.setLatitude(latitude);
                                entity.setLongitude(longitude);
                                arrayList.add(entity);

                        }
                        // The first record becomes the default pick, and its distance has no KM
                        // suffix. If the array is empty, get(0) throws a JSONException that is
                        // caught, list keeps its earlier values, and initRecyclerView still runs.
                        JSONObject jsonObject1 =(JSONObject) jsonArray.get(0);
                        String lonLatDistance = jsonObject1.optString("lonLatDistance");
                        String siteId = jsonObject1.optString("siteId");
                        String siteName = jsonObject1.optString("siteName");
                        int siteType = jsonObject1.optInt("siteType");
                        list.setName(siteName);
                        list.setId(siteId);
                        list.setSiteType(siteType);
                        list.setLonLatDistance(lonLatDistance);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    initRecyclerView();

                }else {
                    Toast.makeText(ZTDActivity.this, "失败:" + bean.message, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailed(String msg) {
                Toast.makeText(ZTDActivity.this, "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initRecyclerView() {

        // Each answer builds a new adapter over the same arrayList.
        adapters = new ZTRecycleAdapter(this, arrayList);
        zt_recyclerview.setAdapter(adapters);
        zt_recyclerview.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        // 添加分隔线
        if (zt_recyclerview.getItemDecorationCount() == 0) {
            zt_recyclerview.addItemDecoration(new DividerItemDecorations(ZTDActivity.this, 1));
        }

        adapters.setOnItemClickListener(new ZTRecycleAdapter.OnItemClickListener() {
            @Override

            public void OnItemClick(View v, MyLiveList entity) {
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ddtx_fanhui:
                finish();
        }
    }

    double longitude;
    double  latitude;
    /**
     * Creates the location helper once, then starts locating and installs the callback.
     */
    private void onRecyte() {

        if (amapLocationUtil == null) {
            amapLocationUtil = new AmapLocationUtil(getBaseContext());
        }
        //定位
        amapLocationUtil.initLocation();
        amapLocationUtil.startLocation();
        amapLocationUtil.setOnCallBackListener(new AmapLocationUtil.onCallBackListener() {
            @Override
            public void onCallBack(double longitude, double latitude, AMapLocation aMapLocation, boolean isSucdess, String address) {
                if (isSucdess) {
                    // Each successful fix stores the coordinates and requests the site list for
                    // them.
                    ZTDActivity.this.latitude = latitude;
                    ZTDActivity.this.longitude = longitude;
                    initData();//网络请求获取列表
                    Log.e("--->", "longitude" + ZTDActivity.this.longitude + "\nlatitude" + ZTDActivity.this.latitude + "\nisSucdess" + isSucdess + "\naddress" + address);
                    Log.e("--->", "" + aMapLocation.getProvince() + "\n" + aMapLocation.getCity() + "\n" + aMapLocation.getDistrict());
                } else {
                    // On failure, location is started again, so it keeps retrying until it gets a
                    // fix.
                    ZTDActivity.this.amapLocationUtil.startLocation();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
