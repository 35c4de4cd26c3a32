/*
 * Builds the home screen of a gas-station app: a banner carousel, a horizontal navigation strip
 * with a scroll indicator, and a paged list of nearby stations, all fetched with HTTP GETs.
 * onCreateView binds views, reads a saved token and the host activity's intent extras, and may
 * start an app-update check. It then checks location services and permission. Once the AMap
 * location listener gets a fix, it stores the coordinates and triggers initData, initBiao and
 * initJYZ. Those callbacks fill shared lists and hand them to display methods. Pull-to-refresh,
 * load-more and EventBus messages all reuse pageNo and GasEntityList.
 */
package com.example.jiayouzhan.ui.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.cretin.www.cretinautoupdatelibrary.interfaces.AppDownloadListener;
import com.cretin.www.cretinautoupdatelibrary.interfaces.AppUpdateInfoListener;
import com.cretin.www.cretinautoupdatelibrary.interfaces.MD5CheckListener;
import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo;
import com.cretin.www.cretinautoupdatelibrary.utils.AppUpdateUtils;
import com.example.jiayouzhan.R;
import com.example.jiayouzhan.adapter.BannerImageAdapter;
import com.example.jiayouzhan.adapter.BiaoTiAdapter;
import com.example.jiayouzhan.adapter.GasRecycleAdapter;
import com.example.jiayouzhan.base.BaseFragment;
import com.example.jiayouzhan.bean.MsgEvenBus;
import com.example.jiayouzhan.custom.DividerItemDecorations;
import com.example.jiayouzhan.custom.StatusBarUtil;
import com.example.jiayouzhan.entity.GasEntity;
import com.example.jiayouzhan.entity.HomeEntity;
import com.example.jiayouzhan.service.Bean;
import com.example.jiayouzhan.service.HttpCallback;
import com.example.jiayouzhan.service.HttpHelper;
import com.example.jiayouzhan.ui.activity.GongGaoXiangQingActivity;
import com.example.jiayouzhan.ui.activity.JYSSActivity;
import com.example.jiayouzhan.ui.bean.BannerBean;
import com.example.jiayouzhan.update.ListModel;
import com.example.jiayouzhan.utils.AmapLocationUtil;
import com.example.jiayouzhan.utils.Jump2PermissionSetting;
import com.google.gson.Gson;
import com.mumu.dialog.MMAlertDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements  View.OnClickListener{

    /**
     * Track for the navigation-strip indicator; the scroll listener subtracts the width of
     * mIndicatorView from its width to get how far the thumb can move.
     */
    private RelativeLayout mIndicatorLayout;
    /**
     * Thumb view that the navigation strip's scroll listener moves horizontally with
     * setTranslationX.
     */
    private View mIndicatorView;
    private BiaoTiAdapter biaoTiAdapter;
    private RecyclerView mhome_recyclerview;
    private LinearLayout two_lin;
    private LinearLayout three_lin;
    private LinearLayout four_lin;
    private LinearLayout one_lin;
    private LinearLayout six_lin;
    private LinearLayout fove_lin;
    private RecyclerView home_biao;
    /**
     * Banner entries; initData clears and refills this list, and initView passes it to
     * BannerImageAdapter.
     */
    private ArrayList<BannerBean> list_path = new ArrayList<>();
    /**
     * Image URL from the intent extra "image"; Glide loads it into the activity popup in
     * showSetDeBugDialog.
     */
    String image;
    /**
     * Starts as "1" but is overwritten by the intent extra in onCreateView, so it becomes null
     * when the extra is absent; initTC shows the popup only when this equals "1".
     */
    String ZJ = "1";
    /**
     * Passed as the "webview" extra to GongGaoXiangQingActivity when the popup image is tapped.
     */
    String activityContent;
    String createTime;
    /**
     * The update check in onCreateView runs only when this intent extra equals "2".
     */
    String androidStatus;
    /**
     * Version name from the intent; onCreateView compares it with getVersion(), and update() uses
     * it as the product version name.
     */
    String version;
    /**
     * Read from SharedPreferences "TestXML"; an empty string skips the activity-popup request.
     */
    String token;
    /**
     * Intent value (0 if absent) that update() copies into DownloadInfo.
     */
    int ProdVersionCode;
    /**
     * Intent value (0 if absent) that update() copies into DownloadInfo as the file size.
     */
    int FileSize;
    /**
     * One-based page index appended to the station-list URL; reset to 1 on refresh, location fix
     * and EventBus reload, and incremented on load-more.
     */
    int pageNo = 1;
    private GasRecycleAdapter mGasRecyclerAdapter;
    /**
     * Accumulates station rows across pages; the adapter holds this same list object, so
     * notifyDataSetChanged shows additions and clears.
     */
    private ArrayList<GasEntity> GasEntityList = new ArrayList<>();
    /**
     * Navigation entries; the location listener clears this list before initBiao appends fresh
     * ones.
     */
    private ArrayList<HomeEntity> arrayList = new ArrayList<>();
    private SmartRefreshLayout home_smartrefreshlayout;
    private TextView tv_edittext;
    /**
     * Embedded update description with isForceUpdate 1; update() passes it to checkUpdate when the
     * source type is 12 and the model is forced.
     */
    public String jsonDataForce = "{\"versionCode\": 25,\"isForceUpdate\": 1,\"preBaselineCode\": 24,\"versionName\": \"v2.3.1\",\"downurl\": \"http://apk.updates.example/apk/app-release_231_jiagu_sign.apk\",\"updateLog\": \"1、优化细节和体验，更加稳定\n2、引入大量优质用户\r\n3、修复已知bug\n4、风格修改\",\"size\": \"31338250\",\"hasAffectCodes\": \"1|2|3|4|5|6|7|8|9|10|11|12|13|14|15|16|17|18|19|20|21|22|23|24\"}";
    /**
     * Same description with isForceUpdate 0, used by the type-12 branch when the model is not
     * forced.
     */
    public String jsonDataUnForce = "{\"versionCode\": 25,\"isForceUpdate\": 0,\"preBaselineCode\": 24,\"versionName\": \"v2.3.1\",\"downurl\": \"http://apk.updates.example/apk/app-release_231_jiagu_sign.apk\",\"updateLog\": \"1、优化细节和体验，更加稳定\n2、引入大量优质用户\r\n3、修复已知bug\n4、风格修改\",\"size\": \"31338250\",\"hasAffectCodes\": \"1|2|3|4|5|6|7|8|9|10|11|12|13|14|15|16|17|18|19|20|21|22|23|24\"}";
    public String jsonDataNoUpdate = "{\"versionCode\": 1,\"isForceUpdate\": 0,\"preBaselineCode\": 0,\"versionName\": \"v" +
            "1.0.0\",\"downurl\": \"http://apk.updates.example/apk/app-release_231_jiagu_sign.apk\",\"updateLog\":" +
            " \"1、优化细节和体验，更加稳定\n2、引入大量优质用户\r\n3、修复已知bug\n4、风格修改\",\"size\": \"31338250\",\"has" +
            "AffectCodes\": \"\"}";
    private ListModel data = new ListModel();
    private ImageView shuaxin;
    Banner banner;
    /**
     * Stays 0 until the first successful fix; initJYZ puts these values in the URL, so a request
     * before a fix sends lat=0.0&lng=0.0.
     */
    double latitude = 0;
    double longitude = 0;
    private AmapLocationUtil amapLocationUtil;
    /**
     * Created in openAccess only after the location permission is granted; the listener calls
     * stopLocation on it after the first fix.
     */
    private AMapLocationClient mapLocationClient=null;
    private TextView ceshi1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.home_fragment, container, false);
        StatusBarUtil.setDarkMode(getActivity());
        mhome_recyclerview = inflate.findViewById(R.id.home_recyclerview);
        home_biao = inflate.findViewById(R.id.home_biao);
        tv_edittext=inflate.findViewById(R.id.tv_edittext);
        tv_edittext.setOnClickListener(this);
        mIndicatorLayout  = inflate.findViewById(R.id.parent_layout);
        mIndicatorView = inflate.findViewById(R.id.main_line);

        shuaxin = inflate.findViewById(R.id.shuaxin);
        shuaxin.setOnClickListener(this);
        banner =   inflate.findViewById(R.id.banner);
        // This local variable shadows the version field: it holds getVersion(), while this.version
        // at the next assignment holds the intent extra, and the comparison below is between the
        // two.
        String version = getVersion();
        SharedPreferences token1 = getContext().getSharedPreferences("TestXML", Context.MODE_PRIVATE);
        token = token1.getString("token", "");
        //刷新
        home_smartrefreshlayout = inflate.findViewById(R.id.home_smartrefreshlayout);
        // A refresh clears the list and notifies the adapter first, so old rows vanish before the
        // new page arrives. Without location services it shows the settings prompt instead.
        home_smartrefreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (isLocationEnabled(getContext())){
                    GasEntityList.clear();
                    if (mGasRecyclerAdapter != null) {
                        mGasRecyclerAdapter.notifyDataSetChanged();
                    }
                    pageNo = 1;
                    initJYZ();
                }else {
                    showDialogss();
                }

                // Called synchronously, so the refresh spinner stops before the HTTP response
                // returns.
                refreshLayout.finishRefresh(true);
            }
        });

        //上拉加载
        home_smartrefreshlayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // No upper bound is kept; each swipe requests the next page and appends its rows
                // to GasEntityList, and finishLoadMore is called before the response.
                pageNo++;
                initJYZ();
                refreshLayout.finishLoadMore(true);
            }
        });
        // The activity popup is fetched only for a stored, non-empty token.
        if (!token.equals("")){
            initTC();
        }
        // getStringExtra returns null for missing keys, and getIntExtra returns the default 0.
        Intent intent = getActivity().getIntent();
        image = intent.getStringExtra("image");
        ZJ = intent.getStringExtra("ZJ");
        activityContent = intent.getStringExtra("activityContent");
        createTime = intent.getStringExtra("createTime");
        this.version = intent.getStringExtra("version");
        androidStatus = intent.getStringExtra("androidStatus");
        ProdVersionCode = intent.getIntExtra("ProdVersionCode", 0);
        FileSize = intent.getIntExtra("FileSize", 0);
        Log.i("qqqqqqqqqqqqqqqqqqqq",version);
        // Forces an update only when the intent carries a version, androidStatus is "2", and the
        // version differs from getVersion(). For example, "1.0.1" against an extra of "1.0.2"
        // builds a forced model with source type 10, which takes the DownloadInfo branch of
        // update().
        if (this.version != null) {
            if ("2".equals(androidStatus)) {
                if (!version.equals(this.version)){
                    ListModel listModel = new ListModel();
                    listModel.setForceUpdate(true);
                    listModel.setUiTypeValue(309);
                    listModel.setCheckFileMD5(false);
                    listModel.setSourceTypeVaule(10);
                    update(listModel);
                }
            }
        }
        // Location starts only when system location services are on; otherwise the user is sent
        // toward the location settings.
        if (isLocationEnabled(getContext())){
            openAccess() ;
        }else {
            showDialogss();
        }

        ceshi1 =inflate.findViewById(R.id.ceshi1);

        // JPush debug mode and init run each time the view is created.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(getContext());
        // The guard matters because onCreateView can run again for the same instance, and EventBus
        // rejects registering a subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return inflate;

    }
    /**
     * Prompts for location services and opens the system location-source settings screen, starting
     * it with request code 887.
     */
    private void showDialogss() {
        MMAlertDialog.showDialog(getContext(), "温馨提示",
                "打开定位服务，发现更多优惠加油站", null, "确定", false, null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
//                                跳转设置页面
                        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                        // Starts the settings screen with request code 887 and then closes the
                        // dialog.
                        startActivityForResult(intent, 887);
                        dialog.dismiss();
                    }
                });

    }


//    判断是否刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void GttsEventBus(MsgEvenBus msgEvenBus) {
        // Runs on the main thread because of ThreadMode.MAIN, so it may touch views directly. Type
        // "2" reloads the list from page 1, type "3" shows the permission-denied prompt, and other
        // types are ignored.
        System.out.println("------>" + msgEvenBus);
        if ("2".equals(msgEvenBus.type)) {
            GasEntityList.clear();
            pageNo = 1;
            initJYZ();
        }
        else if ("3".equals(msgEvenBus.type)){
            showDialog();

        }
    }
    /**
     * 加油站列表
     */
        private void initJYZ() {
            // The URL is built by string concatenation. For example, lat 30.5, lng 114.3 and page
            // 2 give "?lat=30.5&lng=114.3&pageNo=2".
            String url = "https://app.gasstation.example/gasStation/api/gasenter/getGasList" + "?lat=" +  latitude + "&lng=" +  longitude + "&pageNo=" + pageNo;
            Log.i("首页加油站列表",url);
            HttpHelper.obtain().get(url, null, new HttpCallback<Bean>() {
                @Override
                public void onSuccess(Bean data) {
                    // The fragment may have been detached before the response arrived; returning
                    // avoids using a null context.
                    if (getContext() == null) {//页面已离开
                        return;
                    }
                    if (data.code == 200) {
                        // data.result is serialised back to JSON with Gson so org.json can read
                        // it; the result is expected to be an object whose "records" holds the
                        // station array.
                        Gson gson = new Gson();
                        String result = gson.toJson(data.result);
                        try {
                            JSONObject json = new JSONObject(result);
                            // optString gives "" when "records" is missing; new JSONArray("") then
                            // throws. The exception is caught, and initNewsRecycler still runs
                            // with the existing rows.
                            String records = json.optString("records");
                            JSONArray jsonArray = new JSONArray(records);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                //下标取出来
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                String gasName = jsonObject.optString("gasName");
                                String addr = jsonObject.optString("addr");
                                String address = jsonObject.optString("address");
                                // optDouble returns NaN when a key is missing or not numeric.
                                double money = jsonObject.optDouble("money");
                                double price = jsonObject.optDouble("price");
                                double cutPrice = jsonObject.optDouble("cutPrice");
                                String distance = jsonObject.optString("distance");
                                String id = jsonObject.optString("id");
                                String isNewGas = jsonObject.optString("isNewGas");
                                Double lon = jsonObject.optDouble("lng");
                                Double lat = jsonObject.optDouble("lat");
                                // Formats to two decimals with at least one integer digit: 7.5
                                // becomes "7.50", and 0.456 becomes "0.46".
                                DecimalFormat df = new DecimalFormat("#0.00");

                                GasEntity loveNews = new GasEntity();
                                loveNews.setGasName(gasName);
                                loveNews.setCNgasPrice(df.format(price) + "");
                                // The two address parts are joined with no separator.
                                loveNews.setGasAddress(addr + address);
                                loveNews.setGasDistance(distance);
                                loveNews.setJiangGasPrice(df.format(cutPrice) + "");
                                loveNews.setGasPrice(df.format(money) + "");
                                loveNews.setId(id);
                                loveNews.setIsNewGas(isNewGas);
                                loveNews.setLat(lat);
                                loveNews.setLon(lon);
                                // Each entry stores the device's current coordinates next to the
                                // station's own lat/lng.
                                loveNews.setLongitude(longitude);
                                loveNews.setLatitude(latitude);
                                // Rows are appended, so successive pages accumulate until a reset
                                // clears the list.
                                GasEntityList.add(loveNews);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs even after a parse error, so whatever rows were added before the
                        // failure are still displayed.
                        initNewsRecycler();
                    } else {
                        Toast.makeText(getContext(), data.message + "", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailed(String msg) {
                    if (getContext() == null) {//页面已离开
                        return;
                    }
                    Toast.makeText(getContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();

                }
            });
        }

        /**
         * Without fine-location permission it shows the shuaxin retry button and asks for
         * permission with request code 200. With permission it hides the button and starts a new
         * AMap client each call, with locationListener attached.
         */
        private void openAccess() {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                shuaxin.setVisibility(View.VISIBLE);
                //弹出获取权限框
                requestPermissions(
                        new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION},
                        200);
            }else {
                shuaxin.setVisibility(View.GONE);
                mapLocationClient = new AMapLocationClient(getContext());
                mapLocationClient.setLocationListener(locationListener);
                //启动定位
                mapLocationClient.startLocation();
            }
        }

//        用户 授权  成功  取消
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 200 matches openAccess. A grant calls openAccess again, which now starts
        // location. A denial, or an empty result from a cancelled request, shows the settings
        // prompt.
        switch (requestCode) {
            case 200:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openAccess();
                } else {
                    showDialog();

                }
                break;
        }
    }

    /**活动弹框  获取活动内容
     */
    private void initTC() {
        String path = "https://app.gasstation.example/gasStation/api/assist/advertStatus";
        // The token travels as a query parameter; the log line below prints only the path without
        // it.
        String url = path + "?token=" +  token;
        Log.i("活动弹框",path);
        HttpHelper.obtain().get(url, null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean data) {
                if (getContext() == null) {//页面已离开
                    return;
                }
                if (data.code == 200) {
                    Gson gson = new Gson();
                    String result = gson.toJson(data.result);
                    try {
                        //先转JSONObject
                        JSONObject json = new JSONObject(result);
                        // optInt returns 0 when the key is missing, so the popup needs an explicit
                        // advertStatus of 1 plus ZJ equal to "1".
                        int advertStatus = json.optInt("advertStatus");
                        if (1 == advertStatus) {
                            if ("1".equals(ZJ)) {
                                showSetDeBugDialog();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //显示获取热数据
                    initNewsRecycler_tow();
                } else {
                    Toast.makeText(getContext(), data.message + "", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailed(String msg) {
                if (getContext() == null) {//页面已离开
                    return;
                }
                Toast.makeText(getContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
                Log.i("sssssssssssss------->",msg);
            }
        });
    }

//    定位权限被拒绝提示
    private void showDialog() {
        // Explains that location was refused and opens the app's permission settings through
        // Jump2PermissionSetting.
        MMAlertDialog.showDialog(getContext(), "温馨提示",
                "由于你拒绝了定位授权，因此部分功能无法运行。请点击【确认】→【权限管理】→【定位】开启【位置信息】授权后下拉刷新使用。", null, "确定", false, null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //跳转到手机原生设置页面
                        Jump2PermissionSetting.jump2PerSetting(getActivity());
                        dialog.dismiss();
                    } });
    }
//    下载更新
    private void showDialogs() {
        // Opens a download web page in the browser and then ends the process with System.exit(0),
        // right after startActivity is called.
        MMAlertDialog.showDialog(getContext(), "温馨提示",
                "App已发布了最新版本，请点击确定去下载最新版本", null, "确定", false, null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri uri = Uri.parse("http://app.gasstation.example/web/index.html");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        System.exit(0);

                    }
                });
    }

    /**
     * 导航条
     */
    private void initBiao() {
        // Here the response result is a bare array of navigation items rather than an object.
        String url =  "https://app.gasstation.example/gasStation/api/gasenter/getNavigation";
        Log.i("加油站首页导航栏",url);
        HttpHelper.obtain().get( url, null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean data) {
                if (getContext() == null) {//页面已离开
                    return;
                }
                if (data.code == 200) {
                    Gson gson = new Gson();
                    String result = gson.toJson(data.result);
                    try {
                        //先转JsonArray
                        JSONArray jsonArray = new JSONArray(result);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            //下标取出来
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            String navigationName = jsonObject.optString("navigationName");
                            String iconAddress = jsonObject.optString("iconAddress");
                            // optInt gives 0 for a missing "sort", and that value is stored as the
                            // entry id.
                            int sort = jsonObject.optInt("sort");
                            HomeEntity loveNews = new HomeEntity();
                            loveNews.setImage(iconAddress);
                            loveNews.setName(navigationName);
                            loveNews.setId(sort);
                            // Appends without clearing; the location listener clears arrayList
                            // before calling this, so two calls without that reset would duplicate
                            // entries.
                            arrayList.add(loveNews);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //显示获取热数据
                    initNewsRecycler_tow();
                } else {
                    Toast.makeText(getContext(), data.message + "", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailed(String msg) {
                if (getContext() == null) {//页面已离开
                    return;
                }
                Toast.makeText(getContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
                    Log.i("sssssssssssss------->",msg);
            }
        });
    }

//    活动
    private void showSetDeBugDialog() {
        // Builds the activity popup from huodong_dialog in the BottomDialog style, centred on
        // screen.
        Dialog mCameraDialog = new Dialog(getContext(), R.style.BottomDialog);
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;
//        转化成view
        View root = LayoutInflater.from(getContext()).inflate(R.layout.huodong_dialog, null);
//        将view 赋值给mcamerdialog
        mCameraDialog.setContentView(root);
//         root导出LayoutParams 并重新设置
        ViewGroup.LayoutParams params = root.getLayoutParams();
        root.setLayoutParams(params);
//        获取窗体布局
        Window window = mCameraDialog.getWindow();
//        居中显示
        window.setGravity(Gravity.CENTER);
//        设置操作 dialog 点击 空白属性获取不会消失
        mCameraDialog.setCancelable(false);
        mCameraDialog.show();

        //        查找
        ImageView quxiao = root.findViewById(R.id.quxiao);
        ImageView huodong_image =  root.findViewById(R.id.huodong_image);
        RequestManager with = Glide.with(getContext());
        // While the intent's image URL loads, the zhanweitu placeholder is shown.
        RequestBuilder<Drawable> placeholder = with.load(image).placeholder(R.mipmap.zhanweitu);
        placeholder.into(huodong_image);

//         点击监听
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCameraDialog.cancel();
            }
        });
        // Tapping the image opens the detail screen with activityContent; the popup stays open
        // underneath.
        huodong_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), GongGaoXiangQingActivity.class);
                intent.putExtra("webview",activityContent );
                startActivity(intent);

            }
        });

    }


    /*轮播图
     */
    private void initData() {
        // Requests the carousel; each item supplies an image, an activityId and an integer type.
        String url = "https://app.gasstation.example/gasStation/api/gasenter/getHomeCarousel";
        Log.i("加油站首页轮播图",url);
        HttpHelper.obtain().get( url, null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean data) {
                if (getContext() == null) {//页面已离开
                    return;
                }
                if (data.code == 200) {
                    Gson gson = new Gson();
                    String result = gson.toJson(data.result);
                    try {
                        //先转JsonArray
                        JSONArray jsonArray = new JSONArray(result);
                        // Clearing before the loop means repeated fixes replace the banners
                        // instead of duplicating them.
                        list_path.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            //下标取出来
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            String image = jsonObject.optString("image");
                            String activityId = jsonObject.optString("activityId");
                            int type = jsonObject.optInt("type");
                            BannerBean bannerBean = new BannerBean();
                            bannerBean.setImageUrl(image);
                            bannerBean.setImageId(activityId);
                            // The integer type is stored as a string, so 2 becomes "2".
                            bannerBean.setType(type+"");
                            list_path.add(bannerBean);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //显示获取热数据
                    initView();
                } else {
                    Toast.makeText(getContext(), data.message + "", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailed(String msg) {
                if (getContext() == null) {//页面已离开
                    return;
                }
                Toast.makeText(getContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*
     *加油站列表显示
     */
    private void initNewsRecycler() {
        // When this adapter is already attached, it only notifies, so a new page keeps the scroll
        // position instead of jumping to the top.
        if (mGasRecyclerAdapter != null && mhome_recyclerview.getAdapter() == mGasRecyclerAdapter) {//翻页时只刷新，不回到顶部
            mGasRecyclerAdapter.notifyDataSetChanged();
            return;
        }
        // The adapter wraps the GasEntityList object itself, not a copy, which is why later
        // notifies reflect list changes.
        mGasRecyclerAdapter = new GasRecycleAdapter(getActivity(),GasEntityList);
        mhome_recyclerview.setAdapter(mGasRecyclerAdapter);
        // A staggered grid with one span gives a plain vertical list.
        mhome_recyclerview.setLayoutManager(new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL));
        // Adds the divider only once, so repeated setup does not stack decorations.
        if (mhome_recyclerview.getItemDecorationCount() == 0) {
            mhome_recyclerview.addItemDecoration(new DividerItemDecorations(getActivity(), 1));
        }
    }

    /*
     *导航栏显示
     */
    private void initNewsRecycler_tow() {
        // Both initTC and initBiao call this, so each call replaces the adapter with a new one
        // over the current arrayList.
        biaoTiAdapter = new BiaoTiAdapter(getActivity(),arrayList);
        home_biao.setAdapter(biaoTiAdapter);
        home_biao.setLayoutManager(new StaggeredGridLayoutManager
                (1, StaggeredGridLayoutManager.HORIZONTAL));
        // Adds the divider only once, so repeated setup does not stack decorations.
        if (home_biao.getItemDecorationCount() == 0) {
            home_biao.addItemDecoration(new DividerItemDecorations(getActivity(), 1));

        }
//      滚动条
        home_biao.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

//                仍然会有偏差但没关系 必须拿01进行计算
                int horizontalScrollExtent = recyclerView.computeHorizontalScrollExtent();//获取屏幕宽度
                int pageWidth = recyclerView.computeHorizontalScrollRange();//获取总宽度
                float scrollX = recyclerView.computeHorizontalScrollOffset();//获取偏移量滚动的长度
                int maxDestination = pageWidth - horizontalScrollExtent;
                float minDestination = 0f;
//                滚动比例 介于0到1之间
                float scrollPercent =   (scrollX -minDestination)/(maxDestination - minDestination);
                int width = mIndicatorLayout.getWidth() - mIndicatorView.getWidth();
//                计算出滑块实际可以移动的距离
                float destination = width * scrollPercent;
//                因使用 relativeLayout 让宽度铺满 父布局 只使用.X 进行移动
                mIndicatorView.setTranslationX(destination);
            }
        });

    }


    /*轮播图 显示
     */
    private void initView() {
        // Ties banner autoplay to this fragment's lifecycle and installs a new adapter over
        // list_path on each call.
        if (list_path != null) {
            BannerImageAdapter bannerImageAdapter = new BannerImageAdapter(getActivity(), list_path,"1");
            banner.addBannerLifecycleObserver(HomeFragment.this)
                    .setIndicator(new CircleIndicator(getContext()))
                    .setBannerRound(0)
                    .setAdapter(bannerImageAdapter);
        }
    }

    @Override
    public void onClick(View view) {
        // shuaxin retries the same location-services and permission path as onCreateView;
        // tv_edittext opens the search screen JYSSActivity.
        switch (view.getId()){
            case R.id.shuaxin:
                if (isLocationEnabled(getContext())){
                    openAccess() ;
                }else {
                    showDialogss();
                }

                break;
            case R.id.tv_edittext:
                startActivity(new Intent(getActivity(), JYSSActivity.class));
                break;

        }
    }

    /**
     * 配置应用更新的属性并检查更新
     */
    private void update(ListModel model) {
        // Branches on source type. 12 checks against the embedded JSON, forced or unforced by the
        // model. 10 checks a DownloadInfo built from the intent values, with force flag 1. 11
        // calls checkUpdate() with no argument. Any other type does nothing. Every active branch
        // applies the same config, with MD5 checking off regardless of the model.
        if (model.getSourceTypeVaule() == 12) {
            //根据是否强制更新选择本地模拟的json数据
            String data = null;
            if (model.isForceUpdate()) {
                data = jsonDataForce;
            } else {
                data = jsonDataUnForce;
            }
            AppUpdateUtils.getInstance()
                    .getUpdateConfig()
                    .setUiThemeType(model.getUiTypeValue());
            AppUpdateUtils.getInstance()
                    .getUpdateConfig()
                    .setNeedFileMD5Check(false);
            AppUpdateUtils.getInstance()
                    .getUpdateConfig()
                    .setDataSourceType(model.getSourceTypeVaule());
            AppUpdateUtils.getInstance()
                    .getUpdateConfig()
                    .setAutoDownloadBackground(model.isAutoUpdateBackground());
            // Notifications are shown only when the download is not set to run automatically in
            // the background.
            if (model.isAutoUpdateBackground()) {
                AppUpdateUtils.getInstance()
                        .getUpdateConfig()
                        .setShowNotification(false);
            } else {
                AppUpdateUtils.getInstance()
                        .getUpdateConfig()
                        .setShowNotification(true);
            }
            AppUpdateUtils.getInstance()
                    .checkUpdate(data);

        } else if (model.getSourceTypeVaule() == 10) {
            // The file size, version code and version name come from the intent fields read in
            // onCreateView.
            DownloadInfo downloadInfo = new DownloadInfo()
                    .setApkUrl("https://app.gasstation.example/app-release.apk")
                    .setFileSize(FileSize)
                    .setProdVersionCode(ProdVersionCode)
                    .setProdVersionName(version)
                    .setForceUpdateFlag(1)
                    .setUpdateLog("1、优化细节和体验，更加稳定\n2、修复已知bug");
            AppUpdateUtils.getInstance()
                    .getUpdateConfig()
                    .setUiThemeType(model.getUiTypeValue());
            AppUpdateUtils.getInstance()
                    .getUpdateConfig()
                    .setNeedFileMD5Check(false);
            AppUpdateUtils.getInstance()
                    .getUpdateConfig()
                    .setDataSourceType(model.getSourceTypeVaule());
            AppUpdateUtils.getInstance()
                    .getUpdateConfig()
                    .setAutoDownloadBackground(model.isAutoUpdateBackground());
            if (model.isAutoUpdateBackground()) {
                AppUpdateUtils.getInstance()
                        .getUpdateConfig()
                        .setShowNotification(false);
            } else {
                AppUpdateUtils.getInstance()
                        .getUpdateConfig()
                        .setShowNotification(true);
            }
            // The info and download listeners in this branch only log.
            AppUpdateUtils.getInstance().addAppUpdateInfoListener(new AppUpdateInfoListener() {
                @Override
                public void isLatestVersion(boolean isLatest) {
                    //如果是最新版本回调 isLatest 为 true,否则为 false
                    Log.e("HHHHHHHHHHHHHHH", "isLatest:" + isLatest);
                }
            }).addAppDownloadListener(new AppDownloadListener() {
                @Override
                public void downloading(int progress) {
                    //下载中回调 progress 下载进度
                    Log.e("HHHHHHHHHHHHHHH", "progress:" + progress);
                }

                @Override
                public void downloadFail(String msg) {
                    //下载失败回调
                    Log.e("HHHHHHHHHHHHHHH", "msg:" + msg);
                }

                @Override
                public void downloadComplete(String path) {
                    //下载完成回调
                    Log.e("HHHHHHHHHHHHHHH", "path:" + path);
                }

                @Override
                public void downloadStart() {
                    //下载开始回调
                    Log.e("HHHHHHHHHHHHHHH", "start");
                }

                @Override
                public void reDownload() {

                }


                @Override
                public void pause() {

                }

            }).addMd5CheckListener(new MD5CheckListener() {
                @Override
                public void fileMd5CheckFail(String originMD5, String localMD5) {
                    //originMD5 是原始文件 MD5
                    //localMD5 是本地 MD5
                    Toast.makeText(getContext(), "检验失败 ---> originMD5：" + originMD5 + "  localMD5：" + localMD5, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void fileMd5CheckSuccess() {
                    //文件 MD5 校验成功
                    Toast.makeText(getContext(), "文件MD5校验成功", Toast.LENGTH_SHORT).show();
                }
            })
                    .checkUpdate(downloadInfo);
        } else if (model.getSourceTypeVaule() == 11) {
            AppUpdateUtils.getInstance()
                    .getUpdateConfig()
                    .setUiThemeType(model.getUiTypeValue());
            AppUpdateUtils.getInstance()
                    .getUpdateConfig()
                    .setNeedFileMD5Check(false);
            AppUpdateUtils.getInstance()
                    .getUpdateConfig()
                    .setDataSourceType(model.getSourceTypeVaule());
            AppUpdateUtils.getInstance()
                    .getUpdateConfig()
                    .setAutoDownloadBackground(model.isAutoUpdateBackground());
            if (model.isAutoUpdateBackground()) {
                AppUpdateUtils.getInstance()
                        .getUpdateConfig()
                        .setShowNotification(false);
            } else {
                AppUpdateUtils.getInstance()
                        .getUpdateConfig()
                        .setShowNotification(true);
            }
            // With no argument, the library fetches update data itself according to the configured
            // source type.
            AppUpdateUtils.getInstance()
                    .checkUpdate();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreateView, so events stop once the fragment is destroyed.
        EventBus.getDefault().unregister(this);//解绑
    }
    AMapLocationListener locationListener = new AMapLocationListener(){

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // A null location or a non-zero error code only logs, and no data is requested.
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    //解析定位结果
                    latitude = amapLocation.getLatitude();//获取纬度
                    longitude = amapLocation.getLongitude();//获取经度
                    Log.e( "--->","longitude"+longitude+"\n"+"latitude"+latitude);
                    // A fix of exactly 0,0 is treated as unusable and shows the permission prompt,
                    // but loading still continues below.
                    if (latitude == 0&& longitude==0){
                        showDialog();
                    }
                    // 获取之后，记着调用此方法停止定位。
                    mapLocationClient.stopLocation();
                    // Resets both lists and the page before the three requests. The requests run
                    // in parallel, so their callbacks may arrive in any order.
                    GasEntityList.clear();
                    arrayList.clear();
                    pageNo = 1;
                    //                    加油站首页轮播图
                    initData();
//                    加油站首页导航栏
                    initBiao();
//                    加油站列表信息
                    initJYZ();
                    Log.e("TAG","纬度："+latitude+"   经度："+longitude);
                }else {
                    Log.e("AmapError","location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };


}
