/*
 * Loads one fuel station's details and lets the user pick a product, grade, nozzle and attendant
 * before paying, either on the amount-entry page or by scanning an attendant's QR code. onCreate
 * shows a loading dialog and starts a location fix. When the first fix succeeds, the listener
 * stops location and fires initDetails and initData. initDetails fills the views and the entity
 * lists, keeps the raw product array in arr_youpin, then chains initLiebiao (grades of product
 * youpin, kept in arr_youhao) and initQiangHaoLieBiao (nozzles of grade youhao), with initJiSuan
 * pricing the chosen grade from zhekou and the national price list. Later selections arrive as
 * EventBus events that update these indices and rebuild the lists below them, and the next
 * button's label text decides between the amount page and the QR scan.
 */
package com.example.jiayouzhan.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.bumptech.glide.Glide;
import com.example.jiayouzhan.R;
import com.example.jiayouzhan.adapter.DingDanRecycleAdapter;
import com.example.jiayouzhan.adapter.PingJiaRecycleAdapter;
import com.example.jiayouzhan.adapter.QiangHaoRecycleAdapter;
import com.example.jiayouzhan.adapter.QiangShouRecycleAdapter;
import com.example.jiayouzhan.adapter.YouHaoRecycleAdapter;
import com.example.jiayouzhan.adapter.YouPinRecycleAdapter;
import com.example.jiayouzhan.base.BaseActivity;
import com.example.jiayouzhan.bean.GuoJiJiaBean;
import com.example.jiayouzhan.bean.QiangHaoBean;
import com.example.jiayouzhan.bean.QiangShouBean;
import com.example.jiayouzhan.bean.WxPayBean;
import com.example.jiayouzhan.bean.YHQBean;
import com.example.jiayouzhan.bean.YouHao;
import com.example.jiayouzhan.custom.AutoLineFeedLayoutManager;
import com.example.jiayouzhan.custom.DividerItemDecorations;
import com.example.jiayouzhan.custom.StatusBarUtil;
import com.example.jiayouzhan.entity.DingDanEntity;
import com.example.jiayouzhan.entity.GasEntity;
import com.example.jiayouzhan.service.Bean;
import com.example.jiayouzhan.service.HttpCallback;
import com.example.jiayouzhan.service.HttpHelper;
import com.example.jiayouzhan.ui.dialog.CustomDialog;
import com.example.jiayouzhan.utils.AmapLocationUtil;
import com.example.jiayouzhan.view.AutoPollRecyclerView;
import com.example.jiayouzhan.view.CircleImageView;
import com.example.jiayouzhan.zxing.activity.CaptureActivity;
import com.google.gson.Gson;
import com.mumu.dialog.MMAlertDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加油站详情
 */
public class StationActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Shown in onCreate and dismissed in both initDetails callbacks; it stays up until the first
     * details response, which is requested only after a successful location fix.
     */
    CustomDialog customDialog;  //转圈
    private ImageView mjia_fanhui, jia_guanzhu;
    private TextView mxiayibu,dao_hang;
    private TextView jyz_xianjia, gas_jiang_price, gas_jiang_price_tow;
    private TextView youpin_text, qianghao_text, youhao_text;
    /**
     * Product names, one per entry of arr_youpin and in the same order, so a product's position
     * here equals its youpin index; initDetails appends to it, and the favourite callbacks clear
     * it before reloading.
     */
    private ArrayList<GasEntity> GasEntityList = new ArrayList<GasEntity>();
    /**
     * Grades of the selected product, rebuilt from arr_youhao by initLiebiao; the grade adapter is
     * created over this list.
     */
    private ArrayList<GasEntity> YouHaoEntityList = new ArrayList<GasEntity>();
    /**
     * Nozzles of the selected grade, rebuilt by initQiangHaoLieBiao; cleared first by each method
     * that rebuilds it.
     */
    private ArrayList<GasEntity> QiangHaoEntityList = new ArrayList<GasEntity>();
    /**
     * Attendants, filled only when the details report scanning as "2"; otherwise the list stays
     * empty and its views are hidden.
     */
    private ArrayList<GasEntity> QiangShouEntityList = new ArrayList<GasEntity>();
    /**
     * Review titles with their counts from GasOrderEvaluationList, shown by the review adapter
     * built in initNewsRecycler.
     */
    private ArrayList<GasEntity> PingJiaEntityList = new ArrayList<GasEntity>();
    /**
     * Recent orders with masked user names, appended by each successful initData and shown in the
     * auto-scrolling list.
     */
    private ArrayList<DingDanEntity> DingDanEntityList = new ArrayList<DingDanEntity>();
    /**
     * arr_youpin is the raw getOperatingList array from the details; arr_youhao is the
     * oilGunMapList of the selected product, set by initLiebiao, so initQiangHaoLieBiao can only
     * index it after initLiebiao has run.
     */
    JSONArray arr_youpin, arr_youhao;
    private RecyclerView myoupin_recyclerview, myouhao_recyclerview, mqianghao_recyclerview, qiangshou_recyclerview, mpingjia_recyclerview;
    private AutoPollRecyclerView mdingdan_recyclerview;
    private YouPinRecycleAdapter mYouPinRecycleAdapter;
    private QiangHaoRecycleAdapter qiangHaoRecycleAdapter;
    private YouHaoRecycleAdapter youHaoRecycleAdapter;
    private QiangShouRecycleAdapter qiangShouRecycleAdapter;
    private PingJiaRecycleAdapter mPingJiaRecycleAdapter;
    private DingDanRecycleAdapter mDingDanRecycleAdapter;
    /**
     * Index into arr_youpin; initDetails resets it to 0 and youpinEventBus sets it from the event.
     */
    int youpin = 0;     //油品位置
    /**
     * Index into arr_youhao; reset to 0 when the product changes because the old grade positions
     * belong to a different array.
     */
    int youhao = 0;     //油号位置
    String[] Guo = null;
    /**
     * National price per grade, appended on each successful details load; initJiSuan finds the
     * entry whose numberName equals the chosen grade name.
     */
    List<GuoJiJiaBean> list = new LinkedList<>();   //国际价列表
    private CircleImageView station_img;      //加油站头像
    private TextView station_text;      //加油站名称
    private TextView station_address,gas_juli;      //加油站地址&&加油站距离
    private TextView yingyezizhi;   //营业资质
    private LinearLayout jingying, xiche;   //24小时营业   可洗车
    private LinearLayout bianlidian;        //便利店
    private TextView kaipiao;       //可开发票
    double zhekou;      //折扣
    /**
     * Station id from the launching intent; every request sends it, and initlower compares it with
     * the gasId in a scanned code.
     */
    String stationId;   //加油站id
    private AMapLocationClient mapLocationClient = null;
    String token;       //登录用户的token
    /**
     * Device position: starts from the intent extras, is overwritten by the location fix, and is
     * sent with the details request, used as the navigation start and put in the share path.
     */
    double latitude;    //纬度
    double longitude;   //经度
    /**
     * Station coordinates from the details response, used as the navigation end; they stay 0 until
     * details load and are NaN when the response lacks them, since optDouble returns NaN.
     */
    double lng, lat;    //经度，纬度
    /**
     * The four selections below travel as extras to the amount-entry page; defaults come from the
     * first product, grade, nozzle and attendant in the loaded data, and the EventBus handlers
     * replace them.
     */
    String xuanyoupin;  //选中的油品
    String xuanyouhao;  //选中的油号
    String xuanqianghao;    //选中的枪号
    String xuanqiangshou;   //选中的员工的id
    String xuanqiangshouname;   //选中的员工的标签名称
    private TextView jiayouyuan_text;      //加油员标题
    Intent intent;
    String gasName;
    /**
     * Station id as returned inside the details, used only in the mini-program share path;
     * stationId from the intent is what requests use.
     */
    String id;      //加油站id
    String picture;
    /**
     * Attendant record id, distinct from xuanqiangshou, which holds the attendant's staffId.
     */
    String fuelerId;    //员工id
    private ImageView jia_fenxiang;     //分享
    private LinearLayout pj_layout, ssdd_layout; //评价&&实时订单
    private TextView pj_text, ssdd_text;    //评价&&实时订单
    /**
     * Kept as a field so the prompt's own click listeners can cancel or dismiss it.
     */
    Dialog dialog;
    /**
     * Distance text as the server formats it; onClick treats a value containing "K" as kilometres.
     */
    String distance;    //距离
    String gasQualification;    //营业资质图片链接
    /**
     * The icon test uses "2" to show the not-yet-favourited image, while the click test uses "1"
     * to decide on removal; any other value shows the favourited image and still adds on click.
     */
    String isFavorites;         //是否收藏加油站
    /**
     * Raw text of the last QR scan, expected to be a JSON object; initlower parses it.
     */
    String scanResult;
    /**
     * 高德地图定位SDK
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        // Each successful fix stops location before loading, so exactly one fix triggers the
        // loads; initDetails appends to its lists without clearing them, so a second fix would
        // duplicate every row.
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A null fix is ignored and an error code is only logged, so nothing loads and the
            // loading dialog stays until a fix succeeds.
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    latitude = aMapLocation.getLatitude();//获取纬度
                    longitude = aMapLocation.getLongitude();//获取经度
                    Log.e("--->", "longitude" + longitude + "\n" + "latitude" + latitude);
                    mapLocationClient.stopLocation();//停止定位后，本地定位服务并不会被销毁
                    // The two requests run independently; the order list does not depend on the
                    // details response.
                    initDetails();  //获取加油站详情
                    initData();     //实时订单
                    Log.e("TAG", "纬度：" + latitude + "   经度：" + longitude);
                } else {
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        }
    };
    private AmapLocationUtil amapLocationUtil;

    /**
     * Product selection: the index and name are stored before initLiebiao because initLiebiao
     * reads arr_youpin at youpin; the grade index resets and the grade and nozzle lists are
     * cleared so the rebuild starts empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void youpinEventBus(YHQBean event) {
        System.out.println("------>" + event);
        this.youpin = event.getYoupin();
        this.xuanyoupin = event.getName();
        this.youhao = 0;
        YouHaoEntityList.clear();
        QiangHaoEntityList.clear();
        initLiebiao();  //所选品的列表 - 油号
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void youhaoEventBus(YouHao e) {
        System.out.println("------>" + e);
        // The grade index is stored before initQiangHaoLieBiao, which indexes arr_youhao with it;
        // the price is then recomputed from the event's grade name and unit price rather than from
        // the JSON.
        this.youhao = e.getYouhao();
        this.xuanyouhao = e.getNum();
        // Clearing is repeated inside initQiangHaoLieBiao, so the list is empty either way before
        // the nozzles are re-added.
        QiangHaoEntityList.clear();
        initQiangHaoLieBiao();  //油号列表 - 枪号
        //计算价格
        initJiSuan(e.getNum(),e.getUnitPrice());
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void qianghaoEventBus(QiangHaoBean event) {
        System.out.println("------>" + event);
        // Only records the nozzle; no list is rebuilt, and this replaces the default first nozzle
        // set by initQiangHaoLieBiao.
        this.xuanqianghao = event.getQianghao();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void qiangshouEventBus(QiangShouBean event) {
        System.out.println("------>" + event);
        // Overrides the default first attendant set in initDetails; all three values are sent to
        // the amount page.
        this.xuanqiangshou = event.getQiangshou();
        this.xuanqiangshouname = event.getQiangshouname();
        this.fuelerId = event.id;
        Log.i("id----------------->",event.id);
    }

    @Override
    public void onDestroy() {
        // Unregistering matches the register at the end of onCreate; mapLocationClient is always
        // created in onCreate, so it is non-null here.
        super.onDestroy();
        //解绑EventBus
        EventBus.getDefault().unregister(this);
        mapLocationClient.onDestroy();//销毁定位客户端
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station);
        // The loading dialog is created and shown before anything is fetched; only the initDetails
        // callbacks close it.
        customDialog = new CustomDialog(this, "正在加载...");
        customDialog.show();
        //设置沉浸式状态栏
        StatusBarUtil.setTransparentForWindow(this);
        StatusBarUtil.setLightMode(this);       //设置状态栏浅色模式
        mjia_fanhui = findViewById(R.id.jia_fanhui);
        jia_guanzhu = findViewById(R.id.jia_guanzhu);
        // Only the favourite, qualification, navigation, share, next and back views get this
        // activity as click listener; onClick switches on these ids.
        jia_guanzhu.setOnClickListener(this);
        jyz_xianjia = findViewById(R.id.jyz_xianjia);
        gas_jiang_price = findViewById(R.id.gas_jiang_price);
        gas_jiang_price_tow = findViewById(R.id.gas_jiang_price_tow);
        myoupin_recyclerview = findViewById(R.id.youpin_recyclerview);
        myouhao_recyclerview = findViewById(R.id.youhao_recyclerview);
        mqianghao_recyclerview = findViewById(R.id.qianghao_recyclerview);
        qiangshou_recyclerview = findViewById(R.id.qiangshou_recyclerview);
        mpingjia_recyclerview = findViewById(R.id.pingjia_recyclerview);
        mdingdan_recyclerview = findViewById(R.id.dingdan_recyclerview);
        station_img = findViewById(R.id.station_img);
        station_text = findViewById(R.id.station_text);
        station_address = findViewById(R.id.station_address);
        gas_juli = findViewById(R.id.gas_juli);
        mxiayibu = findViewById(R.id.xiayibu);
        yingyezizhi = findViewById(R.id.yingyezizhi);
        yingyezizhi.setOnClickListener(this);
        jingying = findViewById(R.id.jingying);
        xiche = findViewById(R.id.xiche);
        bianlidian = findViewById(R.id.izCvs);
        kaipiao = findViewById(R.id.kaipiao);
        dao_hang = findViewById(R.id.dao_hang);
        dao_hang.setOnClickListener(this);
        jia_fenxiang = findViewById(R.id.jia_fenxiang);
        jia_fenxiang.setOnClickListener(this);
        pj_text = findViewById(R.id.pj_text);
        pj_layout = findViewById(R.id.pj_layout);
        ssdd_text = findViewById(R.id.ssdd_text);
        ssdd_layout = findViewById(R.id.ssdd_layout);
        youpin_text = findViewById(R.id.youpin_text);
        qianghao_text = findViewById(R.id.qianghao_text);
        youhao_text = findViewById(R.id.youhao_text);
        jiayouyuan_text = findViewById(R.id.jiayouyuan_text);
        Intent intent = getIntent();    //获取传过来的数据
        // Null when the launcher passed no stationId; the requests then carry the text "null" and
        // initlower's equals call has no receiver.
        stationId = intent.getStringExtra("stationId");
        // Passing the field as default keeps 0.0 when the extra is absent; the location fix
        // overwrites both values before any request is sent.
        latitude = intent.getDoubleExtra("latitude", latitude);
        longitude = intent.getDoubleExtra("longitude", longitude);
        //使用SharedPreferences获取存的数据
        SharedPreferences sharedPreferences = getSharedPreferences("TestXML", Context.MODE_PRIVATE);
        // An empty token is sent as is when none is saved; initDetails answers a 403 by clearing
        // the token and sending the user to login.
        token = sharedPreferences.getString("token", "");
        //线程策略：检测到磁盘和网络操作时只记录日志
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads()
                .detectDiskWrites().detectNetwork().penaltyLog().build();
        // penaltyLog only logs violations, so disk or network work on this thread is reported in
        // the log without stopping the app.
        StrictMode.setThreadPolicy(policy);
        //声明AMapLocationClient类对象
        mapLocationClient = new AMapLocationClient(this);
        //设置定位回调监听
        mapLocationClient.setLocationListener(locationListener);
        // The location result arrives in locationListener; all loading of details and orders waits
        // for it.
        mapLocationClient.startLocation();
        mxiayibu.setOnClickListener(this);
        // EventBus registration comes last in onCreate, so selection events are handled only from
        // here on.
        mjia_fanhui.setOnClickListener(this);
        //注册eventbus
        EventBus.getDefault().register(this);


    }

    /**
     * 计算价格
     * @param xuanyouhao
     */
    private void initJiSuan(String xuanyouhao,String jiafrice) {
        // jiafrice must parse as a double; an empty or non-numeric unit price throws
        // NumberFormatException, which nothing here catches.
        double youPrice = Double.valueOf(jiafrice);
        // Every entry whose numberName equals the grade name sets the three texts; with no match
        // they keep their previous values. Example: unit price 8.00, zhekou 0.9, national price
        // 8.50 show 7.20, 1.30 and 0.80.
        for (int i = 0; i < list.size(); i++) {
            if(list.get(i).getNumberName().equals(xuanyouhao)){
                System.out.println("选中"+list.get(i).getPrice());
                // "#0.00" keeps at least one integer digit and exactly two decimals, so 0.8 shows
                // as 0.80.
                DecimalFormat df = new DecimalFormat("#0.00");//保留两位小数
                double pas = Double.valueOf(list.get(i).getPrice());
                jyz_xianjia.setText(""+df.format(youPrice*zhekou));       //价格 = 油号单价 * 加油站折扣
                gas_jiang_price.setText(""+df.format(pas-youPrice*zhekou));   //国际价格 = 国际加单价 - 价格
                gas_jiang_price_tow.setText(""+df.format(youPrice-youPrice*zhekou));//国家控价 = 油号单价 - 价格
            }
        }
    }

    /**
     * 所选品的列表 - 油号
     */
    private void initLiebiao() {
        // Clears again so a direct call from initDetails starts from an empty grade list too.
        YouHaoEntityList.clear();
        try {
            // Throws JSONException when youpin is outside arr_youpin, for example on an empty
            // product list; the catch below then skips the whole rebuild.
            JSONObject object = (JSONObject) arr_youpin.get(youpin);
            String getOilList = object.optString("getOilList");
            JSONObject oilList = new JSONObject(getOilList);
            String oilGunMapList = oilList.optString("oilGunMapList");
            // Two arrays are parsed from the same text: arr_youhao is kept for
            // initQiangHaoLieBiao, and grades is only iterated here.
            arr_youhao = new JSONArray(oilGunMapList);
            JSONArray grades = new JSONArray(oilGunMapList);
            for (int i = 0; i < grades.length(); i++) {
                JSONObject grade = (JSONObject) grades.get(i);
                String oilNumberName = grade.optString("oilNumberName");
                String unitPrice = grade.optString("unitPrice");
                GasEntity gasEntity = new GasEntity();
                gasEntity.setGasyoupin(oilNumberName);
                gasEntity.setGasPrice(unitPrice);
                YouHaoEntityList.add(gasEntity);
            }
            // Hides the grade title and list for an empty grade array, and shows them again
            // otherwise, since an earlier product may have hidden them.
            if (grades.length()==0){
                youhao_text.setVisibility(View.GONE);
                myouhao_recyclerview.setVisibility(View.GONE);
            }else {
                youhao_text.setVisibility(View.VISIBLE);
                myouhao_recyclerview.setVisibility(View.VISIBLE);
            }
            // With no grades, get(0) throws JSONException, caught below, so the price, the default
            // grade, the grade adapter and the nozzle list are left as they were.
            JSONObject grade = (JSONObject) grades.get(0);
            String oilNumberName = grade.optString("oilNumberName");
            String unitPrice = grade.optString("unitPrice");
            //计算价格
            initJiSuan(oilNumberName,unitPrice);
            // The first grade becomes the default selection, matching the price just computed for
            // it.
            xuanyouhao=oilNumberName;
            // Rebuilds the grade adapter with position 0 as its third argument, matching the
            // default grade.
            initYouHao(0);
            // Must follow the arr_youhao assignment above; it reads arr_youhao at the current
            // youhao.
            initQiangHaoLieBiao();  //初始化油号列表 - 枪号
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化油号列表 - 枪号
     */
    private void initQiangHaoLieBiao() {
        // Clears first so repeated grade selections do not accumulate nozzles.
        QiangHaoEntityList.clear();
        try {
            // An out-of-range youhao makes get throw JSONException, which the catch below logs,
            // leaving the nozzle list empty.
            String oilGunList = ((JSONObject) arr_youhao.get(youhao)).optString("oilGunList");
            JSONArray guns = new JSONArray(oilGunList);
            for (int i = 0; i < guns.length(); i++) {
                JSONObject gun = (JSONObject) guns.get(i);
                String oilGun = gun.optString("oilGun");
                GasEntity gasEntity = new GasEntity();
                gasEntity.setGasqianghao(oilGun);
                QiangHaoEntityList.add(gasEntity);
            }
            // Hides the nozzle views for a grade with no guns and restores them when the next
            // grade has some.
            if (guns.length()==0){
                qianghao_text.setVisibility(View.GONE);
                mqianghao_recyclerview.setVisibility(View.GONE);
            }else {
                qianghao_text.setVisibility(View.VISIBLE);
                mqianghao_recyclerview.setVisibility(View.VISIBLE);
            }
            // With no guns, get(0) throws JSONException, so neither adapter below is rebuilt and
            // xuanqianghao keeps its previous value.
            xuanqianghao = ((JSONObject) guns.get(0)).optString("oilGun");//默认选中第一个枪号
            // Rebuilds the grade adapter with the current grade index, so after a grade selection
            // it is recreated with that index as its third argument.
            initYouHao(youhao);
            initQiangHao();     //初始化枪号列表
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取加油站详情
     */
    private void initDetails() {
        // The token, device position and station id are concatenated into the query string; the
        // request runs only after the location listener has set latitude and longitude.
        String url = "https://service.fuelstation.example/gasStation/api/gasHome/getGasDetails?token=" + token
                + "&lat=" + latitude
                + "&lng=" + longitude
                + "&id=" + stationId;
        // The log replaces the exact "token=<value>" text so the token itself does not appear in
        // it.
        Log.i("加油站详情", url.replace("token=" + token, "token=***"));
        HttpHelper.obtain().get(url, null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean response) {
                // Dismissed for every response code, including 403 and other failures.
                customDialog.dismiss();
                if (response.code == 200){
                    // The result is turned back into JSON text with Gson so org.json can walk it;
                    // nested objects and arrays arrive as strings and are parsed again below.
                    String result = new Gson().toJson(response.result);
                    try {
                        JSONObject object = new JSONObject(result);
                        String gasFranchiseeeDetails = object.optString("gasFranchiseeeDetails");
                        // optString gives "" for a missing key, and parsing "" throws
                        // JSONException, which jumps to the catch and skips every view update
                        // below.
                        JSONObject franchisee = new JSONObject(gasFranchiseeeDetails);
                        gasName = franchisee.optString("gasName");
                        id = franchisee.optString("id");
                        String addr = franchisee.optString("addr");
                        String address = franchisee.optString("address");
                        picture = franchisee.optString("picture");
                        gasQualification = franchisee.optString("gasQualification");
                        distance = franchisee.optString("distance");
                        isFavorites = franchisee.optString("isFavorites");
                        String discount = franchisee.optString("discount");
                        String scanning = franchisee.optString("scanning");
                        String izAllDay = franchisee.optString("izAllDay");
                        String izWashcar = franchisee.optString("izWashcar");
                        String izCvs = franchisee.optString("izCvs");
                        String izInvoice = franchisee.optString("izInvoice");
                        lng = franchisee.optDouble("lng");
                        lat = franchisee.optDouble("lat");
                        //标识是否24小时营业
                        if ("1".equals(izAllDay)) {
                            jingying.setVisibility(View.VISIBLE);
                        } else {
                            jingying.setVisibility(View.GONE);
                        }
                        //标识是否可洗车
                        if ("1".equals(izWashcar)) {
                            xiche.setVisibility(View.VISIBLE);
                        } else {
                            xiche.setVisibility(View.GONE);
                        }
                        //标识便利店
                        if ("1".equals(izCvs)) {
                            bianlidian.setVisibility(View.VISIBLE);
                        } else {
                            bianlidian.setVisibility(View.GONE);
                        }
                        //标识可开发票
                        if ("1".equals(izInvoice)) {
                            kaipiao.setVisibility(View.VISIBLE);
                        } else {
                            kaipiao.setVisibility(View.GONE);
                        }
                        //是否扫码员工
                        if ("2".equals(scanning)){
                            mxiayibu.setText("下一步");
                        }else {
                            mxiayibu.setText("扫码结账");
                        }
                        // discount is a multiplier applied in initJiSuan, not an amount off.
                        // Before this line zhekou is 0, so any price computed earlier shows 0.00.
                        // A missing or empty discount means no discount (1).
                        zhekou = "".equals(discount) ? 1 : Double.valueOf(discount);
                        // Appended to list without clearing, so each reload adds the national
                        // prices again; initJiSuan sets the same texts once per match.
                        String nationMoneyList = object.optString("nationMoneyList");
                        JSONArray nationMoneyList1 = new JSONArray(nationMoneyList);
                        for (int i = 0; i < nationMoneyList1.length(); i++) {
                            JSONObject jsonObject = (JSONObject) nationMoneyList1.get(i);
                            String price = jsonObject.optString("price");
                            String numberName = jsonObject.optString("numberName");
                            GuoJiJiaBean guoJiJiaBean = new GuoJiJiaBean();
                            guoJiJiaBean.setPrice(price);
                            guoJiJiaBean.setNumberName(numberName);
                            list.add(guoJiJiaBean);
                        }
                        //判断是否收藏
                        if ("2".equals(isFavorites)){
                            jia_guanzhu.setImageResource(R.mipmap.shoucang);
                        }else {
                            jia_guanzhu.setImageResource(R.mipmap.jyz_yishoucang);
                        }
                        // Glide loads the station picture asynchronously and shows the loading
                        // image until it arrives.
                        Glide.with(getBaseContext())
                                .load(picture)
                                .placeholder(R.mipmap.jyz_loading)
                                .into(station_img);//头像
                        station_text.setText(gasName);//加油站名称
                        // The address is addr followed by address; the share message and the
                        // amount page later read this TextView rather than the raw fields.
                        station_address.setText(addr + address);//加油站地址
                        gas_juli.setText(distance);     //距离

                        String getOperatingList = object.optString("getOperatingList");
                        JSONArray arr = new JSONArray(getOperatingList);
                        // arr is only iterated; arr_youpin keeps a separate parse of the same text
                        // for initLiebiao.
                        arr_youpin = new JSONArray(getOperatingList);
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject product = (JSONObject) arr.get(i);
                            String getOilList = product.optString("getOilList");
                            JSONObject oilList = new JSONObject(getOilList);
                            String oilName = oilList.optString("oilName");
                            GasEntity gasEntity = new GasEntity();
                            gasEntity.setGasyoupin(oilName);
                            GasEntityList.add(gasEntity);
                        }
                        // Hides the product title and list for an empty array, and shows them
                        // otherwise.
                        if (arr.length()==0){
                            youpin_text.setVisibility(View.GONE);
                            myoupin_recyclerview.setVisibility(View.GONE);
                        }else {
                            youpin_text.setVisibility(View.VISIBLE);
                            myoupin_recyclerview.setVisibility(View.VISIBLE);
                        }
                        // With no products, get(0) throws JSONException, so the reviews and the
                        // attendant section are skipped; initLiebiao below then fails on the same
                        // empty array and is caught there.
                        String getOilList = ((JSONObject) arr.get(0)).optString("getOilList");
                        JSONObject oilList = new JSONObject(getOilList);
                        String oilName = oilList.optString("oilName");
                        // The first product is the default, with its index.
                        xuanyoupin = oilName;       //默认选中第一个油品
                        youpin = 0;
                        //油站评论
                        String GasOrderEvaluationList = object.optString("GasOrderEvaluationList");
                        JSONArray evaluations = new JSONArray(GasOrderEvaluationList);
                        for (int i = 0; i < evaluations.length(); i++) {
                            JSONObject pingjia = (JSONObject) evaluations.get(i);
                            String evaluationTitle = pingjia.optString("evaluationTitle");
                            String quantity = pingjia.optString("quantity");
                            GasEntity gasEntity = new GasEntity();
                            gasEntity.setGasleixing(evaluationTitle);
                            gasEntity.setGasnum(quantity);
                            PingJiaEntityList.add(gasEntity);
                        }
                        if (evaluations.length()==0){
                            pj_text.setVisibility(View.GONE);
                            pj_layout.setVisibility(View.GONE);
                        }else {
                            pj_text.setVisibility(View.VISIBLE);
                            pj_layout.setVisibility(View.VISIBLE);
                        }
                        //是否扫码员工
                        if ("2".equals(scanning)){
                            mxiayibu.setText("下一步");
                            //加油员列表
                            String fuelerList = object.optString("fuelerList");
                            JSONArray fuelerList1 = new JSONArray(fuelerList);
                            for (int i = 0; i < fuelerList1.length(); i++) {
                                JSONObject fuelerId1 = (JSONObject) fuelerList1.get(i);
                                String staffId = fuelerId1.optString("staffId");
                                String staffName = fuelerId1.optString("staffName");
                                String fuelerId = fuelerId1.optString("id");
                                GasEntity gasEntity = new GasEntity();
                                gasEntity.setStaffId(staffId);
                                gasEntity.setStaffName(staffName);
                                gasEntity.setId(fuelerId);
                                QiangShouEntityList.add(gasEntity);
                            }
                            if (fuelerList1.length()==0){
                                jiayouyuan_text.setVisibility(View.GONE);
                                qiangshou_recyclerview.setVisibility(View.GONE);
                            }else {
                                jiayouyuan_text.setVisibility(View.VISIBLE);
                                qiangshou_recyclerview.setVisibility(View.VISIBLE);
                            }
                            // An empty attendant array makes get(0) throw JSONException, leaving
                            // the default attendant values unset.
                            JSONObject fueler = (JSONObject) fuelerList1.get(0);
                            String staffId = fueler.optString("staffId");
                            String staffName = fueler.optString("staffName");
                            String fuelerId = fueler.optString("id");
                            //默认加油员
                            xuanqiangshou=staffId;
                            xuanqiangshouname=staffName;
                            // Qualified because the local fuelerId above shadows the field.
                            StationActivity.this.fuelerId = fuelerId;
                        }else {
                            mxiayibu.setText("扫码结账");
                            jiayouyuan_text.setVisibility(View.GONE);
                            qiangshou_recyclerview.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after the catch, so the grade and nozzle lists are still attempted even
                    // when parsing stopped part way; it relies on arr_youpin having been set
                    // above.
                    initLiebiao();  //所选品的列表 - 油号
                    // Fresh adapters are created over the lists filled above; the product list has
                    // no separate rebuild when a product is picked.
                    initYouPin();
                    initNewsRecycler(); //加油员列表
                }else if (response.code == 403){
                    showDialogs();
                }else {
                    Toast.makeText(
                            getBaseContext(),
                            ""+response.message, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailed(String message) {
                // The dialog is closed and a generic toast shown; nothing is retried.
                customDialog.dismiss();
                Toast.makeText(
                        getBaseContext(),
                        "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Expired-login prompt: confirming removes the token, closes every activity and opens the
     * login page, in that order.
     */
    private void showDialogs() {
        MMAlertDialog.showDialog(this,"温馨提示","您的登录已失效，请重新登录",
                null,"确定",false
                ,null,new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        //退出删除token
                        SharedPreferences sharedPreferences1 = getSharedPreferences("TestXML", Context.MODE_PRIVATE);
                        // Same preferences file and key that onCreate reads, so the next launch
                        // finds no token.
                        sharedPreferences1.edit().remove("token").apply();
                        //跳转登录之前，关闭所有页面
                        finishAllActivity();
                        Intent intent = new Intent();
                        intent.setClass(getBaseContext(), LogActivity.class);
                        startActivity(intent);
                    }
                });
    }

    /**
     * 实时订单
     */
    private void initData() {
        // Recent orders for this station; the response result is expected to be a JSON array.
        String url = "https://service.fuelstation.example/gasStation/api/gasHome/getRealTimeOrder?token=" + token
                + "&id=" + stationId;
        Log.i("实时订单", url.replace("token=" + token, "token=***"));
        HttpHelper.obtain().get(url, null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean response) {
                if (response.code == 200){
                    // Gson turns the result back into text so org.json can iterate it as an array;
                    // a non-array result throws JSONException, caught below.
                    String result = new Gson().toJson(response.result);
                    try {
                        JSONArray arr = new JSONArray(result);
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject order = (JSONObject) arr.get(i);
                            String createTime = order.optString("createTime");
                            String avatar = order.optString("avatar");
                            String username = order.optString("username");
                            String payPrice = order.optString("payPrice");
                            String price = order.optString("price");
                            // Characters 8 to 10 are kept behind eight asterisks, so "01234567890"
                            // shows as "********890". A shorter value keeps only what it has of
                            // them.
                            String tail = username.substring(Math.min(8, username.length()), Math.min(11, username.length()));
                            // Every name therefore starts with the same eight asterisks however
                            // long the original value is.
                            String mask = "********";
                            String name = mask + tail;
                            DingDanEntity dingDanEntity = new DingDanEntity();
                            dingDanEntity.setDingPhone(name);
                            dingDanEntity.setDingTiem(createTime);
                            dingDanEntity.setDingPrice(payPrice);
                            dingDanEntity.setDingJieSheng(price);
                            dingDanEntity.setDingImage(avatar);
                            DingDanEntityList.add(dingDanEntity);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after the catch, so any orders parsed before a failure are still shown.
                    initpopRecycler();
                }else {
                    Toast.makeText(
                            getBaseContext(),
                            ""+response.message, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailed(String message) {
                Toast.makeText(
                        getBaseContext(),
                        "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 实时订单列表
     */
    private void initpopRecycler() {
        // Hides the order section when nothing was parsed.
        if (DingDanEntityList.size()==0){
            ssdd_text.setVisibility(View.GONE);
            ssdd_layout.setVisibility(View.GONE);
        }
        // A new adapter is created on every call over the same list.
        mDingDanRecycleAdapter = new DingDanRecycleAdapter(this, DingDanEntityList);
        mdingdan_recyclerview.setAdapter(mDingDanRecycleAdapter);
        mdingdan_recyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Checking the decoration count keeps repeated calls from stacking another divider each
        // time; the list builders below use the same check.
        if (mdingdan_recyclerview.getItemDecorationCount() == 0) {
            mdingdan_recyclerview.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        }
        //开始循环滚动
        mdingdan_recyclerview.start();
    }

    /**
     * 油品
     */
    private void initYouPin() {
        // Product list: a new adapter over GasEntityList with an AutoLineFeedLayoutManager, so it
        // wraps like tags.
        mYouPinRecycleAdapter = new YouPinRecycleAdapter(this, GasEntityList);
        myoupin_recyclerview.setAdapter(mYouPinRecycleAdapter);
        AutoLineFeedLayoutManager autoLineFeedLayoutManager = new AutoLineFeedLayoutManager();
        autoLineFeedLayoutManager.setAutoMeasureEnabled(true);
        myoupin_recyclerview.setLayoutManager(autoLineFeedLayoutManager);
        if (myoupin_recyclerview.getItemDecorationCount() == 0) {
            myoupin_recyclerview.addItemDecoration(new DividerItemDecorations(StationActivity.this, DividerItemDecoration.VERTICAL));
        }
    }

    /**
     * 油号
     */
    private void initYouHao(int x) {
        // x is handed to the grade adapter as its third argument; initLiebiao passes 0 and
        // initQiangHaoLieBiao passes youhao.
        youHaoRecycleAdapter = new YouHaoRecycleAdapter(this, YouHaoEntityList,x);
        myouhao_recyclerview.setAdapter(youHaoRecycleAdapter);
        AutoLineFeedLayoutManager autoLineFeedLayoutManager = new AutoLineFeedLayoutManager();
        autoLineFeedLayoutManager.setAutoMeasureEnabled(true);
        myouhao_recyclerview.setLayoutManager(autoLineFeedLayoutManager);
        if (myouhao_recyclerview.getItemDecorationCount() == 0) {
            myouhao_recyclerview.addItemDecoration(new DividerItemDecorations(StationActivity.this, DividerItemDecoration.VERTICAL));
        }
    }

    /**
     * 枪号
     */
    private void initQiangHao() {
        // Nozzle list: a new adapter over QiangHaoEntityList, rebuilt whenever the nozzles change.
        qiangHaoRecycleAdapter = new QiangHaoRecycleAdapter(this, QiangHaoEntityList);
        mqianghao_recyclerview.setAdapter(qiangHaoRecycleAdapter);
        AutoLineFeedLayoutManager autoLineFeedLayoutManager = new AutoLineFeedLayoutManager();
        autoLineFeedLayoutManager.setAutoMeasureEnabled(true);
        mqianghao_recyclerview.setLayoutManager(autoLineFeedLayoutManager);
        if (mqianghao_recyclerview.getItemDecorationCount() == 0) {
            mqianghao_recyclerview.addItemDecoration(new DividerItemDecorations(StationActivity.this, DividerItemDecoration.VERTICAL));
        }
    }

    /**
     * 加油员
     */
    private void initNewsRecycler() {
        // Builds both the attendant list and the review list, each with a new adapter.
        qiangShouRecycleAdapter = new QiangShouRecycleAdapter(this, QiangShouEntityList);
        qiangshou_recyclerview.setAdapter(qiangShouRecycleAdapter);
        AutoLineFeedLayoutManager autoLineFeedLayoutManager1 = new AutoLineFeedLayoutManager();
        autoLineFeedLayoutManager1.setAutoMeasureEnabled(true);
        // Attendants are laid out four per row in a vertical staggered grid.
        StaggeredGridLayoutManager manager=new StaggeredGridLayoutManager(4,StaggeredGridLayoutManager.VERTICAL);
        qiangshou_recyclerview.setLayoutManager(manager);
        if (qiangshou_recyclerview.getItemDecorationCount() == 0) {
            qiangshou_recyclerview.addItemDecoration(new DividerItemDecorations(StationActivity.this, DividerItemDecoration.VERTICAL));
        }


        // Review list: a new adapter over PingJiaEntityList with a wrapping layout.
        mPingJiaRecycleAdapter = new PingJiaRecycleAdapter(this, PingJiaEntityList);
        mpingjia_recyclerview.setAdapter(mPingJiaRecycleAdapter);
        AutoLineFeedLayoutManager autoLineFeedLayoutManager = new AutoLineFeedLayoutManager();
        autoLineFeedLayoutManager.setAutoMeasureEnabled(true);
        mpingjia_recyclerview.setLayoutManager(autoLineFeedLayoutManager);
        if (mpingjia_recyclerview.getItemDecorationCount() == 0) {
            mpingjia_recyclerview.addItemDecoration(new DividerItemDecorations(StationActivity.this, DividerItemDecoration.VERTICAL));
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; only the ids registered in onCreate reach here.
        switch (v.getId()) {
            case R.id.jia_fanhui:       //返回
                finish();
                break;
            case R.id.xiayibu:          //下一步
                // distance is set only by initDetails and is null before the details load; the tap
                // does nothing then. A value containing "K" is measured in kilometres, so the user
                // confirms in showDialogT before continuing.
                if (distance == null) {
                    break;
                }
                // In metres the prompt is skipped and the label decides directly.
                if (distance.contains("K")){   //距离以公里计时，提示用户
                    showDialogT();
                }else {
                    if ("下一步".equals(mxiayibu.getText().toString())){
                        // getIntent returns the Intent that started this activity and retargets
                        // it, so its original extras such as stationId, latitude and longitude go
                        // along with the new ones.
                        Intent intent = getIntent();
                        intent.setClass(this, ShuRuJinEActivity.class);
                        intent.putExtra("xuanyoupin", xuanyoupin);      //选中的油品
                        intent.putExtra("xuanyouhao", xuanyouhao);      //选中的油号
                        intent.putExtra("xuanqianghao", xuanqianghao);  //选中的枪号
                        intent.putExtra("xuanqiangshou", xuanqiangshou);//选中员工的id
                        intent.putExtra("fuelerId", fuelerId);          //选中员工的id
                        intent.putExtra("xuanqiangshouname", xuanqiangshouname);    //选中员工的标签名称
                        intent.putExtra("stationId", stationId);        //加油站id
                        intent.putExtra("picture", picture);            //加油站图片
                        // Reads the TextView, which holds addr followed by address once details
                        // have loaded.
                        intent.putExtra("address", station_address.getText().toString());//地址
                        intent.putExtra("gasName", gasName);       //加油站名称
                        startActivity(intent);
                    }else {
                        startQrCode();
                    }
                }

                break;
            case R.id.dao_hang:     //导航
                // Routes from the device position to the station; lat and lng are 0 until the
                // details have loaded.
                navigation(getBaseContext(),latitude,longitude,lat,lng);
                break;
            case R.id.jia_guanzhu:      //关注/取消关注
                //如果为已收藏，再次点击取消收藏
                if ("1".equals(isFavorites)){
                    initDelete();
                }else {
                    initShouChang();
                }
                break;
            case R.id.jia_fenxiang:     //分享
                startFenXiang();
                break;
            case R.id.yingyezizhi:
                // Passes the qualification image link from the details; it is null until they have
                // loaded.
                Intent intent = new Intent();
                intent.setClass(getBaseContext(),ZiZhiActivity.class);
                intent.putExtra("gasQualification",gasQualification);
                startActivity(intent);
                break;
        }
    }

    /**
     * 提示用户
     */
    private void showDialogT() {
        // Distance prompt: a centred dialog 70 percent of the screen width, so a 1000 px wide
        // display gives 700 px.
        dialog = new Dialog(this, R.style.BottomDialog);
        Display display = getWindowManager().getDefaultDisplay();   //手机屏幕的长和宽
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        int height = point.y;
        View view = LayoutInflater.from(this).inflate(R.layout.ti_xing_dialog, null);
        dialog.setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Truncated to int after scaling; the height read above does not affect the size.
        layoutParams.width = (int) (0.7 * width);    //设置宽度
        view.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Cancelable, so back or an outside tap closes it without any action.
        dialog.setCancelable(true);
        dialog.show();
        TextView jy_name = view.findViewById(R.id.jy_name);
        final TextView quxiao_text = view.findViewById(R.id.quxiao_text);
        LinearLayout quxiao = view.findViewById(R.id.quxiao);
        LinearLayout daohang = view.findViewById(R.id.daohang);
        jy_name.setText(gasName);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消 - 取消所有操作  下一步 - 去往输入金额页面
                if ("取消".equals(quxiao_text.getText().toString())){
                    dialog.cancel();
                }else if ("下一步".equals(mxiayibu.getText().toString())){
                    // Same retargeting of the launching intent as in onClick, so its original
                    // extras are kept.
                    Intent intent = getIntent();
                    intent.setClass(StationActivity.this, ShuRuJinEActivity.class);
                    intent.putExtra("xuanyoupin", xuanyoupin);      //选中的油品
                    intent.putExtra("xuanyouhao", xuanyouhao);      //选中的油号
                    intent.putExtra("xuanqianghao", xuanqianghao);  //选中的枪号
                    intent.putExtra("xuanqiangshou", xuanqiangshou);//选中员工的id
                    intent.putExtra("fuelerId", fuelerId);          //选中员工的id
                    intent.putExtra("xuanqiangshouname", xuanqiangshouname);    //选中员工的标签名称
                    intent.putExtra("stationId", stationId);        //加油站id
                    intent.putExtra("picture", picture);            //加油站图片
                    intent.putExtra("address", station_address.getText().toString());//地址
                    intent.putExtra("gasName", gasName);       //加油站名称
                    startActivity(intent);
                    dialog.cancel();
                }else {
                    startQrCode();
                    dialog.cancel();
                }
            }
        });
        daohang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts navigation from the device position to the station, then dismisses the
                // prompt.
                navigation(getBaseContext(),latitude,longitude,lat,lng);
                dialog.dismiss();
            }
        });
    }

    /**
     * 取消收藏加油站
     */
    private void initDelete() {
        // Removes the favourite with a POST that carries only query parameters; stationId goes as
        // storeId.
        String url = "https://service.fuelstation.example/gasStation/api/gasHome/deleteFavorites?token=" + token
                +"&storeId="+stationId;
        Log.i("加油站收藏删除", url.replace("token=" + token, "token=***"));
        HttpHelper.obtain().post(url, null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean response) {
                if (response.code == 200){
                    Toast.makeText(
                            getBaseContext(),
                            "" + response.message, Toast.LENGTH_SHORT).show();
                    // All lists that initDetails appends to are cleared first so the reload does
                    // not duplicate rows; the order list and the national price list are not
                    // cleared here.
                    GasEntityList.clear();
                    YouHaoEntityList.clear();
                    QiangHaoEntityList.clear();
                    QiangShouEntityList.clear();
                    PingJiaEntityList.clear();
                    // The reload brings back isFavorites, which resets the icon and the next
                    // click's action.
                    initDetails();  //获取加油站详情
                }else {
                    Toast.makeText(
                            getBaseContext(),
                            ""+response.message, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailed(String message) {
                Toast.makeText(
                        getBaseContext(),
                        "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 收藏加油站
     */
    private void initShouChang() {
        // Adds the favourite with the same query shape as initDelete.
        String url = "https://service.fuelstation.example/gasStation/api/gasHome/addGasFavorites?token=" + token
                +"&storeId="+stationId;
        Log.i("收藏加油站", url.replace("token=" + token, "token=***"));
        HttpHelper.obtain().post(url, null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean response) {
                if (response.code == 200){
                    Toast.makeText(
                            getBaseContext(),
                            "" + response.message, Toast.LENGTH_SHORT).show();
                    // Cleared before the reload for the same reason as in initDelete.
                    GasEntityList.clear();
                    YouHaoEntityList.clear();
                    QiangHaoEntityList.clear();
                    QiangShouEntityList.clear();
                    PingJiaEntityList.clear();
                    initDetails();  //获取加油站详情
                }else if (response.code == 403){
                    Intent intent = new Intent();
                    intent.setClass(getBaseContext(), LogActivity.class);
                    startActivity(intent);
                }else {
                    Toast.makeText(
                            getBaseContext(),
                            ""+response.message, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailed(String message) {
                Toast.makeText(
                        getBaseContext(),
                        "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 分享
     */
    private void showSetDeBugDialog() {
        // Share sheet pinned to the bottom at full screen width; only the first option has a
        // listener.
        final Dialog dialog = new Dialog(mContext, R.style.BottomDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.fen_xiang_dialog, null);
        dialog.setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCancelable(true);
        dialog.show();
        LinearLayout fx_weixin = view.findViewById(R.id.fx_weixin);
        LinearLayout fx_pengyouquan = view.findViewById(R.id.fx_pengyouquan);
        LinearLayout fx_qq = view.findViewById(R.id.fx_qq);
        fx_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the sheet before starting the share.
                dialog.dismiss();
                startFenXiang();
            }
        });
    }

    @Override
    protected void initFenXiang() {
        // 小程序分享，得到bitmap：图片
        Bitmap bmp = null;
        try {
            // The picture is downloaded on the calling thread, a background one, and only
            // IOException is caught.
            Log.i("picture------->",picture);
            // A null or malformed picture link throws MalformedURLException, an IOException, so
            // the share is dropped and the error logged.
            URL url = new URL(picture);
            InputStream inputStream = url.openStream();
            bmp = BitmapFactory.decodeStream(inputStream);
            // decodeStream returns null for data it cannot decode.
            if (bmp == null) {//图片无法解码，不分享
                return;
            }
            // Scaled to exactly 300 by 240 whatever the source aspect ratio; the last argument
            // turns on filtering.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 300, 240, true);//将图片压缩到300x240
            bmp.recycle();// 释放原图Bitmap
            WxPayBean payReq = new WxPayBean();
            payReq.appid = "WX_APP_ID_PLACEHOLDER";
            // An API instance is created per share with the app id set on the bean just above.
            IWXAPI wxApi = WXAPIFactory.createWXAPI(getBaseContext(),payReq.appid,false);
            WXMiniProgramObject miniProg = new WXMiniProgramObject();
            // 兼容低版本的网页链接
            miniProg.webpageUrl = "http://service.fuelstation.example/web/index.html";
            // 正式版:0，测试版:1，体验版:2
            miniProg.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
            // 小程序原始id
            miniProg.userName = "MINI_PROGRAM_ID_PLACEHOLDER";
            //小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"；
            miniProg.path = "/pages/gasStation/detail?param={\"id\":\"" + this.id + "\",\"lat\":"+this.latitude+",\"lng\":"+this.longitude+"}";
            // The path holds a JSON parameter built by concatenation; for id "12", latitude 30.5
            // and longitude 114.3 it reads
            // /pages/gasStation/detail?param={"id":"12","lat":30.5,"lng":114.3}.
            WXMediaMessage msg = new WXMediaMessage(miniProg);
            msg.title = gasName;       //加油站名称
            msg.description = station_address.getText().toString();       //加油站地址
            msg.thumbData = Bitmap2Bytes(thumbBmp);      //设置缩略图
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Type followed by the current milliseconds, so two shares in the same millisecond get
            // the same value.
            req.transaction = buildTransaction("miniProgram"); // transaction字段用与唯一标示一个请求
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;      // WXSceneSession  = 微信好友   WXSceneTimeline  =  微信朋友圈
            wxApi.sendReq(req);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    // 生成分享请求的唯一标识
    private static String buildTransaction(final String type) {
        // A null type gives the millisecond count alone; otherwise the type text is followed by
        // it.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Each missing permission is requested and the method returns; onRequestPermissionsResult
     * calls it again on a grant, so it works through camera, then storage, before the scanner
     * opens.
     */
    private void startQrCode() {
        // 申请相机权限
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 11003);
            return;
        }
        // 申请文件读写权限
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 11004);
            return;
        }
        //二维码扫码
        Intent intent = new Intent(StationActivity.this, CaptureActivity.class);
        // The result returns with code 11002 in onActivityResult.
        startActivityForResult(intent, 11002);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan with the matching code is handled; a cancelled scan does nothing.
        if (requestCode == 11002 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            // The scanner puts its text under "qr_scan_result"; initlower expects that text to be
            // JSON.
            scanResult = bundle.getString("qr_scan_result");
            Log.i("scanResult------>",scanResult);
            initlower();
        }
    }

    /**
     * 扫码结账
     */
    private void initlower() {
        // Text that is not JSON throws JSONException, which is only logged, so a bad scan leaves
        // the page as it was.
        try {
            JSONObject object = new JSONObject(scanResult);
            String gasId = object.optString("gasId");
            String staffName = object.optString("staffName");
            String id = object.optString("id");
            // The code must carry a gasId equal to stationId; optString gives "" for a missing
            // key, so a code without one takes the mismatch path.
            String staffId = object.optString("staffId");
            //是否为当前加油站二维码
            if (stationId.equals(gasId)){
                //当前加油站二维码
                Intent intent = getIntent();
                // Retargets the launching intent, as onClick does, keeping its original extras.
                intent.setClass(this, ShuRuJinEActivity.class);
                intent.putExtra("xuanyoupin", xuanyoupin);      //选中的油品
                intent.putExtra("xuanyouhao", xuanyouhao);      //选中的油号
                intent.putExtra("xuanqianghao", xuanqianghao);  //选中的枪号
                // The attendant comes from the scanned code, replacing any attendant picked on
                // this page.
                intent.putExtra("fuelerId", id);                //选中员工的id
                intent.putExtra("xuanqiangshou", staffId);      //选中员工的id
                intent.putExtra("xuanqiangshouname", staffName);    //选中员工的标签名称
                intent.putExtra("stationId", stationId);        //加油站id
                intent.putExtra("picture", picture);            //加油站图片
                intent.putExtra("address", station_address.getText().toString());//地址
                intent.putExtra("gasName", gasName);       //加油站名称
                startActivity(intent);
            }else {
                // A code from another station shows a prompt that closes this page once confirmed.
                showDialog();
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void showDialog() {
        // The confirm button dismisses the prompt and then finishes this activity.
        MMAlertDialog.showDialog(this,"温馨提示","此加油员不属于您选择的加油站",
                null,"确定",false,null
                ,new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                        finish();
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request codes match startQrCode: 11003 for camera and 11004 for storage.
        switch (requestCode) {
            case 11003:
                // An empty grantResults, as when the request is interrupted, counts as a denial
                // and only shows the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startQrCode();
                } else {
                    Toast.makeText(this, "请至权限中心打开本应用的相机访问权限", Toast.LENGTH_LONG).show();
                }
                break;
            case 11004:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A grant retries startQrCode, which passes the checks already granted and
                    // continues with the next one.
                    startQrCode();
                } else {
                    Toast.makeText(this, "请至权限中心打开本应用的文件读写权限", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
    //Android高德地图导航
    public void navigation(Context context,double startLat, double startLon, double endLat, double endLon){
        Poi sPOI = null;//起点
        Poi ePoi = null;//终点
        // The start point is set only when both coordinates are non-zero; otherwise null is passed
        // as the start.
        if (startLat != 0 && startLon != 0) {
            sPOI = new Poi("起点名称", new LatLng(startLat, startLon), "");
        }
        // The end point is always built, even from 0 coordinates before the details have loaded.
        ePoi = new Poi("终点名称", new LatLng(endLat, endLon), "");
        // No waypoints are passed, and the route is for driving.
        AmapNaviParams params = new AmapNaviParams(sPOI, null, ePoi, AmapNaviType.DRIVER);
        params.setUseInnerVoice(true);      //是否使用内部语音播报。true:使用内部语音播报  false:不使用内部语音播报
        params.setMultipleRouteNaviMode(true);  //是否是多导航模式，默认为false。true:多导航模式  false:不是多导航模式
        params.setNeedDestroyDriveManagerInstanceWhenNaviExit(true);    //设置退出导航页面时是否需要销毁driveManager实例。true 销毁  false:不销毁
        // Opens the navigation SDK's route page with no callback.
        AmapNaviPage.getInstance().showRouteActivity(context, params, null);
    }
}
