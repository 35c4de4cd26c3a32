/*
 * Shows the details of one shop order and lets the user act on it: pay, confirm receipt, see the
 * pick-up code, call or visit the shop, track delivery, or navigate to the shop. The order id and
 * flags come from the launching Intent. Location is requested first, and once coordinates are
 * known (or permission is refused) initData fetches the order, fills the views, builds the rows
 * list for DingDanXQRecycleAdapter and starts the countdown. Payment runs through a bottom sheet
 * that picks balance, WeChat or Alipay, and Alipay results come back to the main thread through
 * mHandler. EventBus events can trigger a reload or a mini-program share, so registration in
 * onCreate must be paired with the unregister in onDestroy.
 */
package com.example.jiayouzhan.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alipay.sdk.app.PayTask;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.example.jiayouzhan.R;
import com.example.jiayouzhan.adapter.DingDanXQRecycleAdapter;
import com.example.jiayouzhan.base.BaseActivity;
import com.example.jiayouzhan.bean.DingDanXQBean;
import com.example.jiayouzhan.bean.TypeBean;
import com.example.jiayouzhan.bean.WxPayBean;
import com.example.jiayouzhan.custom.DividerItemDecorations;
import com.example.jiayouzhan.custom.StatusBarUtil;
import com.example.jiayouzhan.custom.StatusBarUtils;
import com.example.jiayouzhan.custom.TimerTextView;
import com.example.jiayouzhan.custom.XiaoShuDianHouXiao;
import com.example.jiayouzhan.service.HttpCallback;
import com.example.jiayouzhan.service.HttpHelper;
import com.example.jiayouzhan.ui.bean.Bean;
import com.example.jiayouzhan.ui.dialog.CustomDialog;
import com.example.jiayouzhan.ui.pay.PassValitationPopwindow;
import com.example.jiayouzhan.utils.AmapLocationUtil;
import com.example.jiayouzhan.utils.MyLinearLayoutManager;
import com.example.jiayouzhan.zfbapi.AuthResult;
import com.example.jiayouzhan.zfbapi.PayResult;
import com.google.gson.Gson;
import com.mumu.dialog.MMAlertDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DingDanXiangQingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * what value tags an Alipay pay result posted from the pay thread, so handleMessage can tell
     * it apart from an auth result.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    private static String[] PERMISSIONS_STORAGE = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    private DingDanXQRecycleAdapter dingDanXQAdapter;
    private LinearLayout ddxq_bottom;
    private RecyclerView mddxq_recyclerview;
    private RelativeLayout mddxq_top;
    private ImageView mfanhui;
    /**
     * Countdown view for the payment deadline; it is configured and started by initTiem after
     * every successful load, and hidden for statuses where no payment is due.
     */
    private TimerTextView tiem_text;
    private TextView gas_juli;
    private TextView address_text;
    private LinearLayout dianpu_All;
    private TextView tv_store_names;
    private TextView shop_name;
    private TextView ddxq_zongjia;
    private TextView ddxq_yuan;
    private TextView ddxq_jifen;
    private TextView ddxq_zhifu;
    private TextView dd_bianhao;
    private TextView dd_time;
    private TextView dao_hang;
    private RelativeLayout yf_relative;
    private TextView ddxq_yf;
    private TextView chakanwuliu;
    private RelativeLayout xiayibu_layout;
    private TextView phone_xiayibu;
    private ImageView dianhua;
    /**
     * Row models for the RecyclerView; initData only appends to it, so every caller that reloads
     * clears it first to avoid duplicated rows.
     */
    private ArrayList<DingDanXQBean> list = new ArrayList<>();
    private ImageView dingdan_image;
    private LinearLayout tuikuan_tishi;
    /**
     * Seconds left to pay, read from "usefulTime"; initTiem turns it into an absolute deadline in
     * milliseconds.
     */
    long daoTime;
    /**
     * User's current latitude and longitude from the location callback; they stay 0.0 when
     * location is denied or not yet known, and are sent with the detail request and used as the
     * navigation start.
     */
    double latitude;
    double longitude;
    private DingDanXQRecycleAdapter mRvAdapter;
    private Bean mBean;
    private View mDialogView;
    private RelativeLayout shengqing_layout;
    private TextView user_name;
    private TextView user_phone;
    private TextView user_addre;
    private LinearLayout zt_address;
    private LinearLayout user_address;
    private LinearLayout yuliu;
    private TextView shenqing_time;
    private TextView tishi_text;
    private TextView zjifu;
    private TextView ddxq_zhuangtai;
    private TextView dd_heji;
    private TextView yuliuxinxi;
    /**
     * Refund application time shown under the refund status labels, plus the share picture and
     * title received from the TypeBean event.
     */
    String createTime;
    String picture;
    String gasName;
    /**
     * Main order status from "orderStatus"; 0 to 5 each pick a different status label and set of
     * visible views in initData.
     */
    int orderStatus;
    /**
     * Refund state of the last product row parsed, so for multi-row orders only the final row
     * decides which refund label appears.
     */
    int refundState;
    /**
     * 0 means a delivery order (postage and consignee address shown); any other value shows the
     * pick-up address and hides postage.
     */
    int orderType;
    String shopId;
    /**
     * Pick-up verification code shown by showDialogs when the user taps the pick-up button.
     */
    String pickUpCode;
    String id;
    String COMMODITYId;
    String shopPhone;
    /**
     * Shop coordinates from the detail response, used as the navigation destination.
     */
    double lat;
    double lng;
    /**
     * Order id from the Intent; it is reused as "orderId" for the detail and receipt calls and as
     * "orderNo" for payment.
     */
    private String orderIds;
    CustomDialog customDialog;
    private AmapLocationUtil amapLocationUtil;
    String token;
    /**
     * Taken from the "panduan" extra; "1" makes initData read "order" as a single object, anything
     * else as an array.
     */
    String type = "";
    LinearLayout yue_zhifu;
    LinearLayout wx_zhifu;
    LinearLayout zfb_zhifu;
    /**
     * Always sent as "1" with the WeChat and Alipay payment request.
     */
    String isBatch = "1";
    /**
     * Balance string from the response key "meony", shown in the payment sheet as the balance
     * option label.
     */
    private String userMoneys = "0";
    /**
     * Taken from the "ziti" extra; unless it is "1", initData reads and shows the consignee
     * address, and a missing extra also counts as not "1".
     */
    String ziti = "";
    /**
     * Selected payment channel: "0" balance, "1" WeChat, "2" Alipay, as the sheet's click handlers
     * set it; it starts as WeChat.
     */
    String types = "1";
    private String price;
    /**
     * Sets up the status bar, views and click listeners, reads the login token and the Intent
     * extras, then starts location; the order itself is loaded only later, from the location or
     * permission callbacks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ding_dan_xiang_qing);
        // The loading dialog stays up until the detail request succeeds or fails, so the first
        // initData call dismisses it.
        customDialog = new CustomDialog(this, "正在加载...");
        customDialog.show();

        //根布局适配系统窗口
        StatusBarUtils.setRootViewFitsSystemWindows(this, true);
        //设置状态栏透明
        StatusBarUtil.setTransparentForWindow(this);
        //设置状态栏字体颜色
        StatusBarUtil.setDarkMode(this);

        // Token saved at login; an empty string is used when none is stored, and it is sent with
        // the detail and payment requests.
        SharedPreferences login = getSharedPreferences("TestXML", Activity.MODE_PRIVATE);
        token = login.getString("token", "");

        // permitAll lets this thread do network and disk work without StrictMode flagging it,
        // which the blocking image download in initFenXiang relies on.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        ddxq_bottom = findViewById(R.id.ddxq_bottom);
        mddxq_recyclerview = findViewById(R.id.ddxq_recyclerview);
        mddxq_top = findViewById(R.id.ddxq_top);
        mfanhui = findViewById(R.id.ddxq_fanhui);
        tiem_text = findViewById(R.id.tiem_text);
        gas_juli = findViewById(R.id.gas_juli);
        address_text = findViewById(R.id.address_text);
        dianpu_All = findViewById(R.id.dianpu_All);
        dianpu_All.setOnClickListener(this);
        tv_store_names = findViewById(R.id.tv_store_names);
        shop_name = findViewById(R.id.shop_name);
        ddxq_zongjia = findViewById(R.id.ddxq_zongjia);
        ddxq_yuan = findViewById(R.id.ddxq_yuan);
        ddxq_jifen = findViewById(R.id.ddxq_jifen);
        dd_bianhao = findViewById(R.id.dd_bianhao);
        ddxq_zhifu = findViewById(R.id.ddxq_zhifu);
        dd_time = findViewById(R.id.dd_time);
        dao_hang = findViewById(R.id.dao_hang);
        dao_hang.setOnClickListener(this);
        ddxq_yf = findViewById(R.id.ddxq_yf);
        yf_relative = findViewById(R.id.yf_relative);
        chakanwuliu = findViewById(R.id.chakanwuliu);
        chakanwuliu.setOnClickListener(this);
        xiayibu_layout = findViewById(R.id.xiayibu_layout);
        phone_xiayibu = findViewById(R.id.phone_xiayibu);
        phone_xiayibu.setOnClickListener(this);
        dianhua = findViewById(R.id.dianhua);
        dianhua.setOnClickListener(this);
        dingdan_image = findViewById(R.id.dingdan_image);
        tuikuan_tishi = findViewById(R.id.tuikuan_tishi);
        shengqing_layout = findViewById(R.id.shengqing_layout);
        user_name = findViewById(R.id.user_name);
        user_phone = findViewById(R.id.user_phone);
        user_addre = findViewById(R.id.user_addre);
        ddxq_zhuangtai = findViewById(R.id.ddxq_zhuangtai);
        zt_address = findViewById(R.id.zt_address);
        user_address = findViewById(R.id.user_address);
        shenqing_time = findViewById(R.id.shenqing_time);
        tishi_text = findViewById(R.id.tishi_text);
        zjifu = findViewById(R.id.zjifu);
        zjifu.setOnClickListener(this);
        yuliu = findViewById(R.id.yuliu);

        // The extras must be read before openAccess, because initData builds its URL from orderIds
        // and type.
        Intent intent = getIntent();
        orderIds = intent.getStringExtra("orderId");
        type = intent.getStringExtra("panduan");
        ziti = intent.getStringExtra("ziti");
        dd_heji = findViewById(R.id.dd_heji);
        yuliuxinxi = findViewById(R.id.yuliuxinxi);


        // Registers for the TypeBean and String events below; onDestroy unregisters so a finished
        // screen gets no more events.
        EventBus.getDefault().register(this);

        //获取用户当前位置
        openAccess();
        mfanhui.setOnClickListener(this);

    }

    /**
     * Share event: only type "1" copies the picture, name and product id into fields and starts
     * the share, so initFenXiang later sees these values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void TypeBeanEventBus(TypeBean mobleTel) {
        System.out.println("------>" + mobleTel);
        // Events of any other type are ignored here.
        if ("1".equals(mobleTel.type)) {
            picture = mobleTel.image;
            gasName = mobleTel.gasName;
            COMMODITYId = mobleTel.id;
            Log.i("asdsdadad",COMMODITYId);
            startFenXiang();
        }
    }
    /**
     * Refresh event: the message "12" clears the rows and reloads the order; any other string is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void StringEventBus(String productMessage) {
        System.out.println("------>" + productMessage);
        if ("12".equals(productMessage)) {
            list.clear();
            initData();
        }
    }

    /**
     * The deadline is computed from the current time, so each reload restarts it; for example
     * daoTime 900 gives now plus 900000 ms, fifteen minutes.
     */
    private void initTiem() {
        tiem_text.setLastMillis(System.currentTimeMillis() + daoTime * 1000);
        tiem_text.setContentBeforAfter("请在", "内完成支付");
        tiem_text.setOutOfDateText("已过期");
        tiem_text.start();
    }

    /**
     * Loads the order detail and drives all views from the response; the status branches below
     * decide labels, icons and which bottom actions show.
     */
    private void initData() {

        // Coordinates are sent as plain doubles, so they appear as 0.0 when location was never
        // obtained.
        String url = "https://shop.example/gasStation/api/order/getOrderInfo?token=" + token + "&orderId=" + orderIds + "&lat=" + latitude + "" + "&lng=" + longitude + "&type=" + type;
        Log.i("订单详情", "orderId=" + orderIds + "&type=" + type);
        HttpHelper.obtain().get(url, null, new HttpCallback<com.example.jiayouzhan.service.Bean>() {
            @Override
            public void onSuccess(com.example.jiayouzhan.service.Bean bean) {
                // Dismissed before checking the code, so the loading dialog closes for success and
                // error responses alike.
                customDialog.dismiss();
                if (bean.code == 200) {
                    // The result arrives as a generic object; it is serialized back to JSON text
                    // with Gson so org.json can read the nested fields.
                    Gson gson = new Gson();
                    String jsonStr = gson.toJson(bean.result);
                    Log.i("asdsdassssssdad",jsonStr);
                    try {
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        // optLong yields 0 when the key is absent, and the countdown then ends at
                        // once and shows the expired text.
                        daoTime = jsonObject.optLong("usefulTime");
                        String userAndShopLength = jsonObject.optString("userAndShopLength");
                        String rejectReason = jsonObject.optString("rejectReason");
                        String shopName = jsonObject.optString("shopName");//店铺名称
                        String shopAddress = jsonObject.optString("shopAddress");
                        shopPhone = jsonObject.optString("shopPhone");
                        // optDouble yields NaN when the key is absent, and that NaN goes into the
                        // navigation destination unchanged.
                        lat = jsonObject.optDouble("lat");
                        lng = jsonObject.optDouble("lng");
                        userMoneys = jsonObject.optString("meony");
                        String order = jsonObject.optString("order");
                        String mainOrder = jsonObject.optString("mainOrder");
                        int refundType = jsonObject.optInt("refundType");
                        String orderCreatTime = jsonObject.optString("orderCreatTime");
                        // For delivery orders the address is a nested JSON string; if it is
                        // missing, new JSONObject("") throws and the rest of this parsing is
                        // skipped.
                        if (!"1".equals(ziti)) {
                            //用户地址
                            String userAddress = jsonObject.optString("userAddress");
                            JSONObject jsonObject2 = new JSONObject(userAddress);
                            String consignee = jsonObject2.optString("consignee");
                            String provinceName = jsonObject2.optString("provinceName");//省份
                            String cityName = jsonObject2.optString("cityName");//城市
                            String areaName = jsonObject2.optString("areaName");//区域
                            String address = jsonObject2.optString("address");//详细地址
                            String consigneePhone = jsonObject2.optString("consigneePhone");

                            user_name.setText(consignee);
                            user_phone.setText(consigneePhone);
                            user_addre.setText(provinceName + cityName + areaName + address);
                        }
                        gas_juli.setText(userAndShopLength);
                        address_text.setText(shopAddress);
                        tv_store_names.setText(shopName);
                        shop_name.setText(shopName);
                        dd_time.setText(orderCreatTime);

                        // Prices, points, codes and status come from the nested "mainOrder"
                        // object; its id is copied into every row as ddids.
                        JSONObject jsonObject1 = new JSONObject(mainOrder);
                        String totalOrderPrice = jsonObject1.optString("totalOrderPrice");//商品价格
                        String shopId1 = jsonObject1.optString("shopId");
                        String mainOrderId = jsonObject1.optString("id");
                        String totalPricePaid = jsonObject1.optString("totalPricePaid");
                        String bonusPoints = jsonObject1.optString("bonusPoints");//积分
                        String couponPrice = jsonObject1.optString("couponPrice");//红包
                        String orderNumber = jsonObject1.optString("orderNumber");
                        String reservedInfo = jsonObject1.optString("reservedInfo");
                        String postage = jsonObject1.optString("postage");//邮费
                        pickUpCode = jsonObject1.optString("pickUpCode");//核销码
                        createTime = jsonObject1.optString("createTime");//申请时间
                        orderStatus = jsonObject1.optInt("orderStatus");
                        int payStatus = jsonObject1.optInt("payStatus");
                        orderType = jsonObject1.optInt("orderType");//订单类型
                        ddxq_zongjia.setText(totalOrderPrice);
                        // Coupon amount is shown as a discount, for example "5.00" becomes
                        // "-￥5.00".
                        ddxq_yuan.setText("-￥" + couponPrice);
                        ddxq_jifen.setText(bonusPoints);
                        ddxq_zhifu.setText(totalPricePaid);
                        dd_bianhao.setText(orderNumber);
                        // Postage is shown only for delivery orders; other order types hide the
                        // whole postage row.
                        if (orderType == 0) {
                            ddxq_yf.setText(postage);
                        } else {
                            yf_relative.setVisibility(View.GONE);
                        }
                        // Stored on the field before the rows are built, so each row and the
                        // shop-page click get the same shop id.
                        shopId = shopId1;
                        yuliuxinxi.setText(reservedInfo);
                        SpannableString totalText = XiaoShuDianHouXiao.changTVsize(totalPricePaid);
                        dd_heji.setText(totalText);
                        // Type "1" carries one product object; the other branch loops over an
                        // array, and both copy the same fields into a row.
                        if ("1".equals(type)) {
                            JSONObject jsonObject3 = new JSONObject(order);
                            String commodityName = jsonObject3.optString("commodityName");
                            String specName = jsonObject3.optString("specName");
                            String specImage = jsonObject3.optString("specImage");
                            String shoppingNumber = jsonObject3.optString("shoppingNumber");
                            refundState = jsonObject3.optInt("refundState");
                            String originalPrice = jsonObject3.optString("originalPrice");
                            jsonObject3.optString("amountPrice");//结算价格
                            String orderId = jsonObject3.optString("orderId");
                            int evaluationStatus = jsonObject3.optInt("evaluationStatus");
                            String id = jsonObject3.optString("id");
                            String commodityId = jsonObject3.optString("commodityId");

                            DingDanXQBean dingDanXQBean = new DingDanXQBean();
                            dingDanXQBean.ddimg = specImage;
                            dingDanXQBean.ddcanshu = specName;
                            dingDanXQBean.dddanjia = originalPrice;
                            dingDanXQBean.ddname = commodityName;
                            dingDanXQBean.ddshifu = originalPrice;
                            dingDanXQBean.ddshuliang = shoppingNumber;
                            dingDanXQBean.ddid = id;
                            dingDanXQBean.refundState = refundState + "";
                            dingDanXQBean.orderStatus = orderStatus + "";
                            dingDanXQBean.evaluationStatus = evaluationStatus + "";
                            dingDanXQBean.ddids = mainOrderId;
                            dingDanXQBean.type = type;
                            dingDanXQBean.orderId = orderId;
                            dingDanXQBean.orderType = orderType + "";
                            dingDanXQBean.commodityId = commodityId;
                            dingDanXQBean.shopId = shopId;
                            dingDanXQBean.refundType = refundType + "";
                            // Each row repeats the main order status and refund type so the
                            // adapter can choose per-row actions without reading the activity.
                            list.add(dingDanXQBean);
                        } else {
                            // An empty array adds no rows; an element that is not an object fails
                            // the cast and is not caught by the JSONException handler.
                            JSONArray jsonArray3 = new JSONArray(order);
                            for (int i = 0; i < jsonArray3.length(); i++) {
                                JSONObject jsonObject3 = (JSONObject) jsonArray3.get(i);
                                String commodityName = jsonObject3.optString("commodityName");
                                String specName = jsonObject3.optString("specName");
                                String specImage = jsonObject3.optString("specImage");
                                String shoppingNumber = jsonObject3.optString("shoppingNumber");
                                refundState = jsonObject3.optInt("refundState");
                                String originalPrice = jsonObject3.optString("originalPrice");
                                jsonObject3.optString("amountPrice");//结算价格
                                int evaluationStatus = jsonObject3.optInt("evaluationStatus");
                                String id = jsonObject3.optString("id");
                                String orderId = jsonObject3.optString("orderId");
                                String commodityId = jsonObject3.optString("commodityId");

                                DingDanXQBean dingDanXQBean = new DingDanXQBean();
                                dingDanXQBean.ddimg = specImage;
                                dingDanXQBean.ddcanshu = specName;
                                dingDanXQBean.dddanjia = originalPrice;
                                dingDanXQBean.ddname = commodityName;
                                dingDanXQBean.ddshifu = originalPrice;
                                dingDanXQBean.ddshuliang = shoppingNumber;
                                dingDanXQBean.ddid = id;
                                dingDanXQBean.refundState = refundState + "";
                                dingDanXQBean.orderStatus = orderStatus + "";
                                dingDanXQBean.evaluationStatus = evaluationStatus + "";
                                dingDanXQBean.ddids = mainOrderId;
                                dingDanXQBean.orderId = orderId;
                                dingDanXQBean.type = type;
                                dingDanXQBean.orderType = orderType + "";
                                dingDanXQBean.commodityId = commodityId;
                                dingDanXQBean.shopId = shopId;
                                dingDanXQBean.refundType = refundType + "";
                                list.add(dingDanXQBean);
                            }
                        }
                        // Status 0, awaiting payment: shows the bottom bar with the pay button and
                        // keeps the countdown visible.
                        if (orderStatus == 0) {
                            ddxq_zhuangtai.setText("待支付");
                            ddxq_bottom.setVisibility(View.VISIBLE);
                            dingdan_image.setImageResource(R.mipmap.tiem);
                            chakanwuliu.setVisibility(View.GONE);
                        } else if (orderStatus == 1) {
                            ddxq_zhuangtai.setText("待发货");
                            tiem_text.setVisibility(View.GONE);
                        } else if (orderStatus == 2) {
                            ddxq_zhuangtai.setText("待收货");
                            tiem_text.setVisibility(View.GONE);
                            ddxq_bottom.setVisibility(View.VISIBLE);
                            zjifu.setText("确认收货");
                            dingdan_image.setImageResource(R.mipmap.daifahuos);
                            yuliu.setVisibility(View.GONE);
                            // A refund state overrides the shipping label; states 1 to 5 map to
                            // applied, in progress, agreed, rejected and refunded, and only
                            // rejection shows the reason.
                            if (refundState == 1) {
                                ddxq_zhuangtai.setText("退款已申请，等待商家审核");
                                dingdan_image.setImageResource(R.mipmap.tuikuanzhong);
                                shengqing_layout.setVisibility(View.VISIBLE);
                                tiem_text.setVisibility(View.GONE);
                                shenqing_time.setVisibility(View.VISIBLE);
                                shenqing_time.setText(createTime);
                            } else if (refundState == 2) {
                                ddxq_zhuangtai.setText("退款中");
                                dingdan_image.setImageResource(R.mipmap.tuikuanzhong);
                                tiem_text.setVisibility(View.GONE);
                                shenqing_time.setVisibility(View.VISIBLE);
                                shenqing_time.setText(createTime);
                            } else if (refundState == 4) {
                                ddxq_zhuangtai.setText("商家已同意，请退货给商家");
                                dingdan_image.setImageResource(R.mipmap.tuikuanzhong);
                                tiem_text.setVisibility(View.GONE);
                                shenqing_time.setVisibility(View.VISIBLE);
                                shenqing_time.setText(createTime);
                            } else if (refundState == 5) {
                                ddxq_zhuangtai.setText("商家已驳回");
                                dingdan_image.setImageResource(R.mipmap.tuikuanzhong);
                                tiem_text.setVisibility(View.GONE);
                                shenqing_time.setVisibility(View.VISIBLE);
                                shenqing_time.setText(createTime);
                                tishi_text.setVisibility(View.VISIBLE);
                                tishi_text.setText("驳回原因：" + rejectReason);
                            } else if (refundState == 3) {
                                ddxq_zhuangtai.setText("退款成功");
                                dingdan_image.setImageResource(R.mipmap.tuikuanzhong);
                                tiem_text.setVisibility(View.GONE);
                                shenqing_time.setVisibility(View.VISIBLE);
                                shenqing_time.setText(createTime);
                            }
                        } else if (orderStatus == 3) {
                            if ("1".equals(type)) {
                                if (refundState == 1) {
                                    ddxq_zhuangtai.setText("退款已申请，等待商家审核");
                                    dingdan_image.setImageResource(R.mipmap.tuikuanzhong);
                                    shengqing_layout.setVisibility(View.VISIBLE);
                                    tiem_text.setVisibility(View.GONE);
                                    shenqing_time.setVisibility(View.VISIBLE);
                                    shenqing_time.setText(createTime);
                                } else if (refundState == 2) {
                                    ddxq_zhuangtai.setText("退款中");
                                    dingdan_image.setImageResource(R.mipmap.tuikuanzhong);
                                    tiem_text.setVisibility(View.GONE);
                                    shenqing_time.setVisibility(View.VISIBLE);
                                    shenqing_time.setText(createTime);
                                } else if (refundState == 4) {
                                    ddxq_zhuangtai.setText("商家已同意，请退货给商家");
                                    dingdan_image.setImageResource(R.mipmap.tuikuanzhong);
                                    tiem_text.setVisibility(View.GONE);
                                    shenqing_time.setVisibility(View.VISIBLE);
                                    shenqing_time.setText(createTime);
                                } else if (refundState == 5) {
                                    ddxq_zhuangtai.setText("商家已驳回");
                                    dingdan_image.setImageResource(R.mipmap.tuikuanzhong);
                                    tiem_text.setVisibility(View.GONE);
                                    shenqing_time.setVisibility(View.VISIBLE);
                                    shenqing_time.setText(createTime);
                                    tishi_text.setVisibility(View.VISIBLE);
                                    tishi_text.setText("驳回原因：" + rejectReason);
                                } else if (refundState == 3) {
                                    ddxq_zhuangtai.setText("退款成功");
                                    dingdan_image.setImageResource(R.mipmap.tuikuanzhong);
                                    tiem_text.setVisibility(View.GONE);
                                    shenqing_time.setVisibility(View.VISIBLE);
                                    shenqing_time.setText(createTime);
                                }
                            } else {
                                ddxq_zhuangtai.setText("待自提");
                                tiem_text.setVisibility(View.GONE);
                                tishi_text.setText("请凭单号到地自取");
                                xiayibu_layout.setVisibility(View.VISIBLE);
                                yuliu.setVisibility(View.VISIBLE);
                                dingdan_image.setImageResource(R.mipmap.daifahuos);
                            }
                        } else if (orderStatus == 4) {
                            ddxq_zhuangtai.setText("已取消");
                            tiem_text.setVisibility(View.GONE);
                        } else if (orderStatus == 5) {
                            ddxq_zhuangtai.setText("已完成");
                            tiem_text.setVisibility(View.GONE);
                            ddxq_bottom.setVisibility(View.GONE);
                            if ("1".equals(type)) {
                                if (refundState == 1) {
                                    ddxq_zhuangtai.setText("退款已申请，等待商家审核");
                                    dingdan_image.setImageResource(R.mipmap.tuikuanzhong);
                                    shengqing_layout.setVisibility(View.VISIBLE);
                                    tiem_text.setVisibility(View.GONE);
                                    shenqing_time.setVisibility(View.VISIBLE);
                                    shenqing_time.setText(createTime);
                                } else if (refundState == 2) {
                                    ddxq_zhuangtai.setText("退款中");
                                    dingdan_image.setImageResource(R.mipmap.tuikuanzhong);
                                    tiem_text.setVisibility(View.GONE);
                                    shenqing_time.setVisibility(View.VISIBLE);
                                    shenqing_time.setText(createTime);
                                } else if (refundState == 4) {
                                    ddxq_zhuangtai.setText("商家已同意，请退货给商家");
                                    dingdan_image.setImageResource(R.mipmap.tuikuanzhong);
                                    tiem_text.setVisibility(View.GONE);
                                    shenqing_time.setVisibility(View.VISIBLE);
                                    shenqing_time.setText(createTime);
                                } else if (refundState == 5) {
                                    ddxq_zhuangtai.setText("商家已驳回");
                                    dingdan_image.setImageResource(R.mipmap.tuikuanzhong);
                                    tiem_text.setVisibility(View.GONE);
                                    shenqing_time.setVisibility(View.VISIBLE);
                                    shenqing_time.setText(createTime);
                                    tishi_text.setVisibility(View.VISIBLE);
                                    tishi_text.setText("驳回原因：" + rejectReason);
                                } else if (refundState == 3) {
                                    ddxq_zhuangtai.setText("退款成功");
                                    dingdan_image.setImageResource(R.mipmap.tuikuanzhong);
                                    tiem_text.setVisibility(View.GONE);
                                    shenqing_time.setVisibility(View.VISIBLE);
                                    shenqing_time.setText(createTime);
                                }
                            }
                        } else {
                            if (refundState == 1) {
                                ddxq_zhuangtai.setText("退款已申请，等待商家审核");
                                dingdan_image.setImageResource(R.mipmap.tuikuanzhong);
                                shengqing_layout.setVisibility(View.VISIBLE);
                                tiem_text.setVisibility(View.GONE);
                                shenqing_time.setVisibility(View.VISIBLE);
                                shenqing_time.setText(createTime);
                            } else if (refundState == 2) {
                                ddxq_zhuangtai.setText("退款中");
                                dingdan_image.setImageResource(R.mipmap.tuikuanzhong);
                                tiem_text.setVisibility(View.GONE);
                                shenqing_time.setVisibility(View.VISIBLE);
                                shenqing_time.setText(createTime);
                            } else if (refundState == 4) {
                                ddxq_zhuangtai.setText("商家已同意，请退货给商家");
                                dingdan_image.setImageResource(R.mipmap.tuikuanzhong);
                                tiem_text.setVisibility(View.GONE);
                                shenqing_time.setVisibility(View.VISIBLE);
                                shenqing_time.setText(createTime);
                            } else if (refundState == 5) {
                                ddxq_zhuangtai.setText("商家已驳回");
                                dingdan_image.setImageResource(R.mipmap.tuikuanzhong);
                                tiem_text.setVisibility(View.GONE);
                                shenqing_time.setVisibility(View.VISIBLE);
                                shenqing_time.setText(createTime);
                                tishi_text.setVisibility(View.VISIBLE);
                                tishi_text.setText("驳回原因：" + rejectReason);
                            } else if (refundState == 3) {
                                ddxq_zhuangtai.setText("退款成功");
                                dingdan_image.setImageResource(R.mipmap.tuikuanzhong);
                                tiem_text.setVisibility(View.GONE);
                                shenqing_time.setVisibility(View.VISIBLE);
                                shenqing_time.setText(createTime);
                            }
                        }
                        // The address block is chosen by orderType alone, independent of the
                        // status branches above.
                        if (orderType == 0) {
                            user_address.setVisibility(View.VISIBLE);
                            zt_address.setVisibility(View.GONE);
                        } else {
                            zt_address.setVisibility(View.VISIBLE);
                            user_address.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        // After a parse error the views keep whatever was set so far, and the
                        // timer and list below still run with the rows already added.
                        e.printStackTrace();
                    }

                    // Runs only for code 200; the list is rebuilt with a fresh adapter each time,
                    // which is why reloads clear the rows first.
                    initTiem();//定时器
                    initRecyclerview();
                } else {
                    // Server-side errors show the server's own message and leave the views
                    // unchanged.
                    Toast.makeText(getBaseContext(), "" + bean.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(String e) {
                customDialog.dismiss();
                Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Builds a new adapter over the shared list on every load; the divider is added only once so
     * repeated loads do not stack dividers.
     */
    private void initRecyclerview() {
        dingDanXQAdapter = new DingDanXQRecycleAdapter(this, list);
        mddxq_recyclerview.setAdapter(dingDanXQAdapter);  //设置适配器对象
        mddxq_recyclerview.setLayoutManager(new MyLinearLayoutManager(this));
        // This second setLayoutManager call is the one in effect: a one-column vertical staggered
        // grid.
        mddxq_recyclerview.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        if (mddxq_recyclerview.getItemDecorationCount() == 0) {
            mddxq_recyclerview.addItemDecoration(new DividerItemDecorations(this, 1));
        }
    }

    /**
     * Routes the screen's clickable views; every listener set in onCreate points here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ddxq_fanhui:
                finish();
                break;
            case R.id.dianpu_All:

                Log.i("shopId", "" + shopId);
                Intent intent3 = new Intent(mContext, DianPuActivity.class);
                intent3.putExtra("shop_id", shopId);
                mContext.startActivity(intent3);
                break;
            case R.id.dianhua:
                callPhone(shopPhone);
                break;
            case R.id.phone_xiayibu:
                showDialogs();
                break;
            case R.id.chakanwuliu:
                Intent intent = new Intent(mContext, DingDanZhuiZongActivity.class);
                intent.putExtra("orderId", orderIds);
                intent.putExtra("type", "1");
                mContext.startActivity(intent);
                break;
            // Navigates from the user's location to the shop's lat and lng from the response.
            case R.id.dao_hang://高德导航
                navigation(getBaseContext(), latitude, longitude, lat, lng);
                break;
            case R.id.zjifu:
                // The label decides the action: the confirm receipt text set for status 2 opens
                // the receipt dialog, any other text opens the payment sheet.
                if ("确认收货".equals(zjifu.getText().toString())) {
                    showDialogSH();
                } else {
                    showSetDeBugDialog();
                }
                break;
            default:

                break;

        }
    }

    /**
     * Shows the pick-up code in a single-button dialog; an unset code shows as "null" because of
     * the string concatenation.
     */
    private void showDialogs() {
        MMAlertDialog.showDialog(this, "您的核销码", "" + pickUpCode,
                null, "确定", false, null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

    }

    /**
     * Opens the map SDK's route page in driving mode, with voice guidance and several candidate
     * routes.
     */
    public void navigation(Context context, double slat, double slong, double dlat, double dlong) {
        Poi start = null;
        // A start point is built only when both start coordinates are non-zero, so a missing
        // location passes no start point.
        if (slat != 0 && slong != 0) {
            start = new Poi("起点名称", new LatLng(slat, slong), "");
        }
        Poi end = new Poi("终点名称", new LatLng(dlat, dlong), "");
        // The null in the middle is the list of waypoints; none are used.
        AmapNaviParams params = new AmapNaviParams(start, null, end, AmapNaviType.DRIVER);
        params.setUseInnerVoice(true);
        params.setMultipleRouteNaviMode(true);
        // 设置导航结束后销毁导航实例
        params.setNeedDestroyDriveManagerInstanceWhenNaviExit(true);
        AmapNaviPage.getInstance().showRouteActivity(context, params, null);
    }

    /**
     * Starts location if fine-location permission is held; otherwise asks for it with request code
     * 200 and lets onRequestPermissionsResult resume.
     */
    private void openAccess() {
        if (ContextCompat.checkSelfPermission(getBaseContext(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // 授权结果在 onRequestPermissionsResult 中处理
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 200);
        } else {
            //初始化定位工具类
            if (amapLocationUtil == null) {
                // The helper is created once and reused if openAccess runs again after the
                // permission grant.
                amapLocationUtil = new AmapLocationUtil(getBaseContext());
            }
            amapLocationUtil.initLocation();
            amapLocationUtil.startLocation();

            //Location  经纬度
            //Boolean  是否获取成功
            //String  定位信息
            amapLocationUtil.setOnCallBackListener(new AmapLocationUtil.onCallBackListener() {
                @Override
                public void onCallBack(double log, double lat, AMapLocation aMapLocation, boolean b, String s) {

                    // A successful fix stores the coordinates and reloads the order so the
                    // distance uses them; a failed fix restarts location and waits for the next
                    // callback.
                    if (b) {
                        // The callback passes longitude first, so lat goes to latitude and log to
                        // longitude.
                        latitude = lat;
                        longitude = log;
                        list.clear();
                        initData();
                        Log.e("--->", "longitude" + longitude + "\n" + "latitude" + latitude + "\n" + "isSucdess" + b +
                                "\n" + "address" + s);
                        Log.e("--->", aMapLocation.getProvince() + "\n" +
                                aMapLocation.getCity() + "\n" + aMapLocation.getDistrict());
                    } else {
                        amapLocationUtil.startLocation();
                    }
                }
            });


        }
    }

    /**
     * Only code 200 is handled; a grant re-enters openAccess, now taking the location branch, and
     * a refusal loads the order with 0.0 coordinates.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 200 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openAccess();
        } else if (requestCode == 200) {//未授权定位，也加载订单详情
            initData();
        }
    }

    /**
     * Bottom payment sheet sized to full screen width and half the height; the three options set
     * types, and the next-step button pays with the chosen channel.
     */
    private void showSetDeBugDialog() {
        final Dialog dialog = new Dialog(this, R.style.BottomDialog);
        Display d = this.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
        Point outSize = new Point();
        d.getSize(outSize);

        int width = outSize.x;
        int height = outSize.y;

        View contentView = LayoutInflater.from(this).inflate(R.layout.zhi_fu_dialog, null);
        //将布局设置给Dialog
        dialog.setContentView(contentView);
        //设置内容视图的宽高
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        params.width = width;
        // For example, a 1080 by 2340 screen gives a sheet of 1080 by 1170 pixels.
        params.height = (int) (height * 0.5);
        contentView.setLayoutParams(params);

        // Gravity must be set after setContentView so the window sits at the bottom.
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        dialog.setCancelable(true);
        dialog.show();//显示Dialog
        // This local view shadows the field of the same name and is the sheet's own next-step
        // button.
        LinearLayout xiayibu_layout = dialog.findViewById(R.id.xiayibu_layout);
        yue_zhifu = contentView.findViewById(R.id.yue_zhifu);
        wx_zhifu = contentView.findViewById(R.id.wx_zhifu);
        zfb_zhifu = contentView.findViewById(R.id.zfb_zhifu);
        TextView yue_text = contentView.findViewById(R.id.yue_text);
        // Shows the balance read from the last detail load, or "0" if none arrived.
        yue_text.setText("余额（￥" + userMoneys + "）");//余额

        ImageView yue_img = dialog.findViewById(R.id.yue_img);
        ImageView wx_img = dialog.findViewById(R.id.wx_img);
        ImageView zfb_img = dialog.findViewById(R.id.zfb_img);

        ImageView fanhui = contentView.findViewById(R.id.fanhui);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Each option marks its own icon selected and the other two unselected, so exactly one
        // appears chosen; types keeps the choice after the sheet closes.
        yue_zhifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yue_img.setImageResource(R.mipmap.sc_yixuanze);
                wx_img.setImageResource(R.mipmap.ic_uncheck);
                zfb_img.setImageResource(R.mipmap.ic_uncheck);
                types = "0";
            }
        });
        wx_zhifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wx_img.setImageResource(R.mipmap.sc_yixuanze);
                yue_img.setImageResource(R.mipmap.ic_uncheck);
                zfb_img.setImageResource(R.mipmap.ic_uncheck);
                types = "1";
            }
        });
        zfb_zhifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zfb_img.setImageResource(R.mipmap.sc_yixuanze);
                yue_img.setImageResource(R.mipmap.ic_uncheck);
                wx_img.setImageResource(R.mipmap.ic_uncheck);
                types = "2";
            }
        });

        // Balance payment closes the sheet and asks for the password; WeChat and Alipay post to
        // the pay endpoint and hand the result to the matching SDK.
        xiayibu_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("0".equals(types)) {
                    dialog.dismiss();
                    //余额支付

                    ShowMiMaDialog();
                } else {
                    //微信或支付宝支付
                    String url = "https://shop.example/gasStation/api/order/appPay?token=" + token + "&orderNo=" + orderIds + "&isBatch=" + isBatch + "&password=&type=" + types + "&tradeType=1";
                    Log.i("商城订单支付", "orderNo=" + orderIds + "&type=" + types);
                    HttpHelper.obtain().post(url, null, new HttpCallback<com.example.jiayouzhan.service.Bean>() {
                        WxPayBean wxPayBean = new WxPayBean();

                        @Override
                        public void onSuccess(com.example.jiayouzhan.service.Bean bean) {
                            if (bean.code == 200) {
                                Gson gson = new Gson();
                                String jsonStr = gson.toJson(bean.result);
                                try {
                                    JSONObject jsonObject = new JSONObject(jsonStr);
                                    // Alipay gets an order string in "data", and payV2 runs on a
                                    // new thread because it blocks until the user finishes in the
                                    // Alipay app.
                                    if ("2".equals(types)) {
                                        String data = jsonObject.optString("data");
                                        final String orderInfo = data;   // 订单信息
                                        Runnable payRunnable = new Runnable() {

                                            @Override
                                            public void run() {
                                                PayTask alipay = new PayTask(DingDanXiangQingActivity.this);
                                                Map<String, String> result = alipay.payV2(orderInfo, true);

                                                Message msg = new Message();
                                                msg.what = SDK_PAY_FLAG;
                                                msg.obj = result;
                                                // The result Map is posted to mHandler so it is
                                                // handled on the main thread.
                                                mHandler.sendMessage(msg);
                                            }
                                        };
                                        // 在子线程中调用支付
                                        Thread payThread = new Thread(payRunnable);
                                        payThread.start();
                                    } else if ("1".equals(types)) {
                                        // WeChat gets the signed prepay fields; they are copied
                                        // into a PayReq and sent to the WeChat app through the
                                        // SDK.
                                        wxPayBean.appid = jsonObject.optString("appid");
                                        wxPayBean.sign = jsonObject.optString("sign");
                                        wxPayBean.partnerid = jsonObject.optString("partnerid");
                                        wxPayBean.prepayid = jsonObject.optString("prepayid");
                                        wxPayBean.noncestr = jsonObject.optString("noncestr");
                                        wxPayBean.timestamp = jsonObject.optString("timestamp");

                                        final IWXAPI msgApi = WXAPIFactory.createWXAPI(getBaseContext(), wxPayBean.appid, false);

                                        PayReq request = new PayReq();
                                        request.appId = wxPayBean.appid;
                                        request.partnerId = wxPayBean.partnerid;
                                        request.prepayId = wxPayBean.prepayid;
                                        // Fixed package value that WeChat app payments require.
                                        request.packageValue = "Sign=WXPay";
                                        request.nonceStr = wxPayBean.noncestr;
                                        request.timeStamp = wxPayBean.timestamp;
                                        request.sign = wxPayBean.sign;
                                        msgApi.sendReq(request);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(getBaseContext(), "" + bean.message, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailed(String e) {
                            Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /*========================================余额支付：输入支付密码*/
    private void ShowMiMaDialog() {
        // Dims the screen, then shows the password popup with the amount text from dd_heji; the
        // dismiss listener removes the dimming.
        setDarkWindow(true);
        new PassValitationPopwindow(this, mDialogView, dd_heji.getText().toString(), new PassValitationPopwindow.OnInputNumberCodeCallback() {
            @Override
            public void onSuccess(String s) {
                // Unlike the WeChat and Alipay request, token and password travel in the body map,
                // not in the URL.
                String url = "https://shop.example/gasStation/api/order/appPay?orderNo=" + orderIds + "&isBatch=1&type=" + types + "&tradeType=1";
                // token 与支付密码放在请求体中
                Map<String, String> secret = tokenAndPassword(token, s);
                Log.i("商城订单余额支付", "orderNo=" + orderIds + "&type=" + types);
                HttpHelper.obtain().post(url, secret, new HttpCallback<com.example.jiayouzhan.service.Bean>() {
                    WxPayBean wxPayBean = new WxPayBean();

                    @Override
                    public void onSuccess(com.example.jiayouzhan.service.Bean bean) {

                        // Success only shows the server message; the views are not reloaded here.
                        if (bean.code == 200) {
                            Log.i("走了", "");
                            Gson gson = new Gson();
                            String jsonStr = gson.toJson(bean.result);

                            Toast.makeText(getBaseContext(), "" + bean.message, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getBaseContext(), "" + bean.message, Toast.LENGTH_SHORT).show();
                            // One specific server message, that no payment password is set, also
                            // opens a dialog offering to set one.
                            if ("支付密码未设置，请到个人设置页面进行设置".equals(bean.message)) {
                                showDialog(bean.message);
                            }
                        }
                    }

                    @Override
                    public void onFailed(String e) {
                        Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }, "1").setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Pairs with setDarkWindow(true) above so the overlay never outlives the popup.
                setDarkWindow(false);
            }
        });
    }

    /**
     * Confirm receipt dialog; on confirm it calls the receiving endpoint and reloads the order on
     * success, which updates the status and bottom bar.
     */
    private void showDialogSH() {

        MMAlertDialog.showDialog(this, "温馨提示", "您是否确认收货?", "取消", "确定", false, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String url = "https://shop.example/gasStation/api/order/getReceivingGoods?orderId=" + orderIds;
                Log.i("确认收货", url);
                HttpHelper.obtain().get(url, null, new HttpCallback<com.example.jiayouzhan.service.Bean>() {
                    @Override
                    public void onSuccess(com.example.jiayouzhan.service.Bean bean) {
                        if (bean.code == 200) {
                            // Cleared before initData because initData appends rows to the
                            // existing list.
                            list.clear();
                            initData();
                            Toast.makeText(mContext, "" + bean.message, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, "" + bean.message, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailed(String e) {
                        Toast.makeText(mContext, "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });

                // The dialog closes at once, before the request answers.
                dialog.dismiss();

            }
        });
    }

    /**
     * Offers to open ZhiFuMiMaActivity to set a payment password; cancel only closes the dialog.
     */
    private void showDialog(String message) {

        MMAlertDialog.showDialog(this, "温馨提示", message, "取消", "去设置", false, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setClass(DingDanXiangQingActivity.this, ZhiFuMiMaActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
    }

    /**
     * Bottom share sheet at full screen width; tapping the WeChat entry starts the share and
     * closes the sheet.
     */
    private void showDialog() {
        final Dialog dialog = new Dialog(mContext, R.style.BottomDialog);

        View contentView = LayoutInflater.from(this).inflate(R.layout.fen_xiang_dialog, null);
        //将布局设置给Dialog
        dialog.setContentView(contentView);

        //设置内容视图的宽度
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        params.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(params);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        dialog.setCancelable(true);
        dialog.show();//显示Dialog

        LinearLayout weixin_layout = contentView.findViewById(R.id.fx_weixin);
        LinearLayout pyq_Layout = contentView.findViewById(R.id.fx_pengyouquan);
        LinearLayout qq_layout = contentView.findViewById(R.id.fx_qq);

        weixin_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startFenXiang();
                dialog.dismiss();
            }
        });

    }

    /**
     * Shares a mini-program card to a WeChat chat, using picture, gasName and COMMODITYId set by
     * the TypeBean event.
     */
    @Override
    protected void initFenXiang() {
        //分享小程序到微信会话
        try {
            Log.i("picture------->", "" + picture);
            // Downloads the image on the calling thread; an IOException from a bad or unreachable
            // address is caught below and nothing is shared.
            Bitmap bitmap = BitmapFactory.decodeStream(new URL(picture).openStream());
            if (bitmap == null) {//图片无法解码，不分享
                return;
            }
            // The thumbnail is scaled to 200 by 200 pixels for the message thumbnail; the full
            // bitmap is then recycled.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 200, 200, true);

            bitmap.recycle();
            WxPayBean wxPayBean = new WxPayBean();
            wxPayBean.appid = "YOUR_WX_APP_ID";
            final IWXAPI msgApi = WXAPIFactory.createWXAPI(getBaseContext(), wxPayBean.appid, false);

            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://shop.example/web/index.html";//低版本兼容
            miniProgramObj.miniprogramType = 0;//正式版
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
            // The product id is embedded in a JSON-like query parameter, for example an id of 42
            // gives goodsId":"42".
            miniProgramObj.path = "/pages/store/goods/detail?param={\"isIndex\":\"false\",\"goodsId\":\""+COMMODITYId+"\"}";
            //初始化 WXMediaMessage 对象，填写标题、描述
            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = gasName;
            msg.description = "";
            msg.thumbData = Bitmap2Bytes(thumbBmp);

            //构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("miniProgram");
            req.message = msg;
            // Session scene sends to a single chat.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            msgApi.sendReq(req);

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a unique transaction tag, the type followed by the current milliseconds, or the
     * milliseconds alone when type is null.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /*========================三方支付需要=============================*/
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // Receives SDK results on the main thread; a pay status other than "9000" shows the
        // pay-failed text, and success does nothing here.
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {

                    } else {
                        showDialogs(getString(R.string.pay_failed));
                    }
                    break;
                }
                // Auth success needs both status "9000" and result code "200"; anything else shows
                // the auth-failed text.
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {

                    } else {
                        // 其他状态值则为授权失败
                        showDialogs(getString(R.string.auth_failed));
                    }
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bkAlpha
     */
    public void setDarkWindow(boolean bkAlpha) {
        // Adds a full-screen black view at 60 percent alpha over the content frame once, then only
        // toggles its visibility on later calls.
        if (mDialogView == null) {
            mDialogView = new View(this);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mDialogView.setLayoutParams(layoutParams);
            mDialogView.setVisibility(View.VISIBLE);
            mDialogView.setBackgroundColor(Color.parseColor("#000000"));
            mDialogView.setAlpha(0.6F);
            ((FrameLayout) getWindow().getDecorView().findViewById(
                    android.R.id.content)).addView(mDialogView);
        }
        if (bkAlpha) {
            // 弹出
            mDialogView.setVisibility(View.VISIBLE);
        } else {
            // 收回
            mDialogView.setVisibility(View.GONE);
        }
    }

    private static void showAlert(Context ctx, String info) {
        showAlert(ctx, info, null);
    }

    private static void showAlert(Context ctx, String info, DialogInterface.OnDismissListener onDismiss) {
        new AlertDialog.Builder(ctx)
                .setMessage(info)
                .setPositiveButton(R.string.confirm, null)
                .setOnDismissListener(onDismiss)
                .show();
    }


    /**
     * Generic single-button notice used for SDK payment and auth failures.
     */
    private void showDialogs(String messger) {

        MMAlertDialog.showDialog(DingDanXiangQingActivity.this, "温馨提示", messger,
                null, "确定", false, null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate so EventBus stops delivering to this finished activity.
        EventBus.getDefault().unregister(this);
    }
}
