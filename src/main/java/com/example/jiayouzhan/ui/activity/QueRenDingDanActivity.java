/*
 * Runs an order-confirmation screen: it loads the items to be ordered from a server, shows
 * per-shop discounts and a points deduction, creates the order, and then pays it by balance,
 * WeChat or Alipay. onCreate reads the launch extras, picks a delivery mode, registers for
 * EventBus events and starts three loads: device location followed by a site list, the user's
 * address list, and the order preview parsed by initData. initData fills the per-shop beans in
 * datas and the shared accumulators value, points, points_plas and amountrs. The discount dialog,
 * the deduction toggle and initTiJiao then read and adjust those same fields, so every path that
 * reloads the preview zeroes them first. Submitting posts creatOrder, whose response stores
 * orderId, userMoney and isBatch for the payment dialog; that dialog either asks for a password
 * through a popup or hands the server's payment data to the Alipay or WeChat SDK.
 */
package com.example.jiayouzhan.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alipay.sdk.app.PayTask;
import com.amap.api.location.AMapLocation;
import com.example.jiayouzhan.R;
import com.example.jiayouzhan.adapter.DingDanZiTiAdapter;
import com.example.jiayouzhan.adapter.YHJRecycleAdapter;
import com.example.jiayouzhan.base.BaseActivity;
import com.example.jiayouzhan.bean.WxPayBean;
import com.example.jiayouzhan.bean.YHBean;
import com.example.jiayouzhan.bean.ZTBean;
import com.example.jiayouzhan.custom.DividerItemDecorations;
import com.example.jiayouzhan.custom.MyLiveList;
import com.example.jiayouzhan.custom.StatusBarUtil;
import com.example.jiayouzhan.custom.StatusBarUtils;
import com.example.jiayouzhan.service.HttpCallback;
import com.example.jiayouzhan.service.HttpHelper;
import com.example.jiayouzhan.ui.bean.AddressBean;
import com.example.jiayouzhan.ui.bean.Bean;
import com.example.jiayouzhan.ui.pay.PassValitationPopwindow;
import com.example.jiayouzhan.utils.AmapLocationUtil;
import com.example.jiayouzhan.zfbapi.AuthResult;
import com.example.jiayouzhan.zfbapi.PayResult;
import com.google.gson.Gson;
import com.mumu.dialog.MMAlertDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own View.OnClickListener, so every view registered with setOnClickListener(this) is
 * routed through the single switch in onClick.
 */
public class QueRenDingDanActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ddtx_fanhui;
    private EditText yuliuxinxi;
    private LinearLayout zt_layout,ziti_layout,youji_layout,ddxq_address,srje_jfdk,address_text,address_null,yuliulayout;
    private RecyclerView ddxq_recyclerview,yhq_recyclerview;
    private DingDanZiTiAdapter mRvAdapter;
    private TextView zt_text,ziti_text,youji_text,ddxq_zongjia,ddxq_zhifu,ddxq_yuan,user_name,user_phone,sh_address,
    keyongjifen, dijine, jifen,zhifu,choice_text;
    private ImageView jf_img,heng_tow,heng_three;
    /**
     * Dimming overlay created by the first setDarkWindow call and reused after that; it stays null
     * until the password popup is first shown.
     */
    private View mDialogView;
    double shopPrice;
    String orderType;
    /**
     * Found by R.id.view in onCreate and used only as the anchor view handed to
     * PassValitationPopwindow; the local variables named view in the dialog methods shadow it.
     */
    View view;
    private RelativeLayout rl_no_contant;
    /**
     * Bottom dialog listing one shop's discounts; it is kept in a field so the item-click listener
     * in initRecyclerView can cancel it after applying a choice.
     */
    Dialog dialog;
    /**
     * typs is the payment method chosen in the pay dialog: "0" balance, "1" WeChat, "2" Alipay. It
     * starts at "1" and is a field, so pressing next without tapping a row, or reopening the
     * dialog, reuses the last value. isBatch is "0" when creatOrder returned more than one entry
     * and "1" otherwise.
     */
    String token,weather,commodityNumber,specId,isBatch,typs = "1",deleteid,addressname;
    Double  totalPayPrice;
    /**
     * value is the payable sum before points, points and points_plas are the cash covered by
     * points, and amountrs is the number of points spent. initData only adds to these, so every
     * caller must zero them first. postages is the order-wide postage, and latitude/longitude come
     * from the location callback.
     */
    double totalPrice,memberPoints,exchange,points,points_plas,laveAmount,orderRatio,value,amountrs,latitude,longitude,postage,postages;
    /**
     * Number of shops in the last preview; num - 1 indexes the bean that carries the grand total
     * read by the discount dialog.
     */
    int num;
    Double  pointPrice;
    /**
     * Payable amount read back from the jifen text on submit, so it matches what the screen shows;
     * it is also passed to the password popup.
     */
    private String price;
    /**
     * Wraps datas for DingDanZiTiAdapter and is replaced on every initData call.
     */
    private Bean mBean;
    private YHJRecycleAdapter adapters;
    private AmapLocationUtil amapLocationUtil;
    LinearLayout yue_zhifu,wx_zhifu,zfb_zhifu;
    String finalDire,orderId,userMoney;
    /**
     * One DatasBean per shop in response order; yhBean.position indexes this list and dislist in
     * parallel, so both must be filled in the same order.
     */
    ArrayList<Bean.DatasBean> datas = new ArrayList<>();
    /**
     * Whether points deduction is applied to the payable amount; it is toggled by srje_jfdk and
     * mirrored in type ("1" on, "0" off).
     */
    private Boolean isDeduct = true;
    /**
     * values holds the whole preview result as URL-encoded JSON and is sent back unchanged as
     * orderData; discountList holds only the last shop's raw discount array text.
     */
    String discountList,values = "",pdType;
    /**
     * dispatchingType "1" is the site-based mode and "2" the address-based mode; it is sent as
     * orderType to the preview endpoints and drives validation in initTiJiao. activityId is
     * rebuilt from the shop ids on each submit.
     */
    String type = "1",Information= "",dispatchingType = "1",addressid = "",siteId,siteType,siteTypes,activityId ="";
    DecimalFormat dfw = new DecimalFormat("#0.0");
    /**
     * Rounds to whole numbers; used for the point counts shown on screen and for the payPoint
     * request parameter.
     */
    DecimalFormat df = new DecimalFormat("#0");
    /**
     * Only its position is used: the index of the shop whose discount dialog is open, copied from
     * each YHBean event.
     */
    YHBean yhBean = new YHBean();
    /**
     * Rows of the discount dialog; ddEventBus clears it before each opening so rows from an
     * earlier opening are not shown twice.
     */
    private ArrayList<MyLiveList> arrayList = new ArrayList<>();
    /**
     * Raw discountList text for each shop, appended in initData in the same order as datas.
     */
    ArrayList<String> dislist = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_que_ren_ding_dan);
        StatusBarUtils.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setTransparentForWindow(this);
        StatusBarUtil.setDarkMode(this);
        // An absent token yields an empty string, which is still placed into every request URL as
        // is.
        SharedPreferences sp = getSharedPreferences("TestXML", Context.MODE_PRIVATE);
        token = sp.getString("token", "");
        ziti_layout = findViewById(R.id.ziti_layout);
        ziti_layout.setOnClickListener(this);
        youji_layout = findViewById(R.id.youji_layout);
        youji_layout.setOnClickListener(this);
        ziti_text = findViewById(R.id.ziti_text);
        youji_text = findViewById(R.id.youji_text);
        heng_tow = findViewById(R.id.heng_tow);
        heng_three = findViewById(R.id.heng_three);
        ddtx_fanhui = findViewById(R.id.ddtx_fanhui);
        ddtx_fanhui.setOnClickListener(this);
        ddxq_address = findViewById(R.id.ddxq_address);
        ddxq_address.setOnClickListener(this);
        ddxq_yuan = findViewById(R.id.ddxq_yuan);
        yuliulayout = findViewById(R.id.yuliulayout);

        zt_layout = findViewById(R.id.zt_layout);
        zt_layout.setOnClickListener(this);
        choice_text = findViewById(R.id.choice_text);
        yuliuxinxi = findViewById(R.id.yuliuxinxi);
        zt_text = findViewById(R.id.zt_text);
        ddxq_recyclerview = findViewById(R.id.ddxq_recyclerview);
        ddxq_zongjia = findViewById(R.id.ddxq_zongjia);
        ddxq_zhifu = findViewById(R.id.ddxq_zhifu);
        keyongjifen = findViewById(R.id.keyongjifen);
        dijine = findViewById(R.id.dijine);
        jifen = findViewById(R.id.jifen);
        jf_img = findViewById(R.id.jf_img);
        srje_jfdk = findViewById(R.id.srje_jfdk);
        srje_jfdk.setOnClickListener(this);
        view = findViewById(R.id.view);
        address_null = findViewById(R.id.address_null);
        address_text = findViewById(R.id.address_text);
        user_name = findViewById(R.id.user_name);
        user_phone = findViewById(R.id.user_phone);
        sh_address = findViewById(R.id.address);
        zhifu = findViewById(R.id.zhifu);
        zhifu.setOnClickListener(this);
        // The extras set the initial delivery mode, finalDire (which controls the site chooser),
        // orderType ("1" for a single item using commodityNumber and specId, anything else for
        // cart ids in deleteid).
        Intent intent = getIntent();
        pdType = intent.getStringExtra("dispatchingType");
        finalDire = intent.getStringExtra("finalDire");
        orderType = intent.getStringExtra("orderType");
        commodityNumber = intent.getStringExtra("commodityNumber");
        specId = intent.getStringExtra("specId");
        deleteid = intent.getStringExtra("deleteid");
        // "1" keeps site mode and hides youji_layout so the mode cannot be switched; "2" shows
        // only the address views; "3" keeps site mode with both tabs visible. Any other value
        // leaves the default "1".
        if ("1".equals(pdType)) {
            dispatchingType= "1";
            youji_layout.setVisibility(View.GONE);
        }else if ("2".equals(pdType)) {
            dispatchingType = "2";
            youji_text.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.tian_blue));
            yuliulayout.setVisibility(View.GONE);
            zt_layout.setVisibility(View.GONE);
            ddxq_address.setVisibility(View.VISIBLE);
            heng_three.setVisibility(View.VISIBLE);
            ziti_layout.setVisibility(View.GONE);
        }else if ("3".equals(pdType)) {
            dispatchingType ="1";
        }
        Log.i("pdType", pdType);
        Log.i("dispatchingType", dispatchingType);
        // Registered before the loads start so results from the address and site pickers arrive
        // here; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // Location and the site list, the default address, and the order preview are requested
        // independently, each filling its own views.
        onRecyte();
        initDatayouji();
        initData();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void THEventBus(ZTBean bean) {
        System.out.println("------>" + bean);
        zt_text.setText(bean.name);
        siteId = bean.id;
        siteTypes = bean.siteType + "";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ddEventBus(YHBean bean) {
        System.out.println("------>" + bean);
        yhBean.position = bean.position;
        arrayList.clear();
        showSetDeBugDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AddressEventBus(AddressBean bean) {
        System.out.println("------>" + bean);
        sh_address.setText(bean.address_dizhi);
        addressid = bean.address_id;
        user_name.setText(bean.address_name);
        user_phone.setText(bean.address_phone);
        address_null.setVisibility(View.GONE);
        address_text.setVisibility(View.VISIBLE);
        datas.clear();
        value = 0;
        points = 0;
        amountrs = 0;
        points_plas = 0;
        initData();
    }

    /**
     * Requests the order preview, builds one bean per shop with its items and default discount,
     * computes each shop's points deduction against the user's remaining points, and shows the
     * totals. The recycler setup and the finalDire check run at once; the parsing runs in the
     * callback.
     */
    private void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        ddxq_recyclerview.setLayoutManager(layoutManager);
        ddxq_recyclerview.setFocusableInTouchMode(false);
        mBean = new Bean();
        String url = "";
        // Both endpoints receive dispatchingType as orderType, so switching mode must reload the
        // preview; activityId is always sent empty here.
        if ("1".equals(orderType)) {
            url = "https://shop.example/gasStation/api/order/confirmOrder?token=" + token + "&commodityNumber=" + commodityNumber + "&specId=" + specId + "&activityId=" + "" + "&orderType=" + dispatchingType;
            // The token is masked in the logged URL only; the request itself uses the real value.
            Log.i("确认订单", url.replace("token=" + token, "token=***"));
        }else {
            url  = "https://shop.example/gasStation/api/order/shopCartOrder?token=" +token + "&shopCartId="+deleteid+ "&orderType=" + dispatchingType;
            Log.i("购物车确认订单", url.replace("token=" + token, "token=***"));
        }
        HttpHelper.obtain().get(url, null, new HttpCallback<com.example.jiayouzhan.service.Bean>() {
            @Override
            public void onSuccess(com.example.jiayouzhan.service.Bean bean) {
                if (bean.code == 200) {
                    Gson gson = new Gson();
                    // The result is re-serialised with Gson so org.json can parse it, and the same
                    // text is kept URL-encoded in values for orderData.
                    String weather = gson.toJson(bean.result);
                    values = weather;
                    try {
                        values = URLEncoder.encode(values,"utf-8");
                    } catch(UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(weather);
                        String data = jsonObject.optString("data");
                        // org.json's optDouble returns NaN for a missing or non-numeric key, and
                        // such a value would carry into every sum below.
                        totalPrice = jsonObject.optDouble("totalPrice");
                        memberPoints = jsonObject.optDouble("memberPoints");
                        exchange = jsonObject.optDouble("exchange");
                        totalPayPrice = jsonObject.optDouble("totalPayPrice");
                        int payPoint = jsonObject.optInt("payPoint");
                        pointPrice = jsonObject.optDouble("pointPrice");
                        String discountPrice = jsonObject.optString("discountPrice");
                        postages =jsonObject.optDouble("postage");

                        JSONArray array = new JSONArray(data);//创建Json数组
                        // Stored for later use as num - 1, the index of the last shop's bean.
                        num = array.length();

                        // Each element is one shop: its items in specList, its discounts in
                        // discountList, its price, postage and orderRatio.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject dataObject = (JSONObject)array.get(i);//遍历整个数组
                            String shopName = dataObject.optString("shopName");
                            String specList = dataObject.optString("specList");
                            orderRatio = dataObject.optDouble("orderRatio");
                            double shopPrice = dataObject.optDouble("shopPrice");
                            discountList = dataObject.optString("discountList");
                            double postage = dataObject.optDouble("postage");
                            Bean.DatasBean datasBean = new Bean.DatasBean();
                            ArrayList<Bean.DatasBean.Option> optionArray = new ArrayList<>();
                            // Added before any parsing that can throw, so dislist keeps the same
                            // index as the bean added to datas just after.
                            dislist.add(discountList);
                            datasBean.setOptions(optionArray);
                            datasBean.setTitle(shopName);
                            datasBean.setOrderRatio(orderRatio);
                            datasBean.setPostage(postage);
                            datasBean.setShopPrices(shopPrice);
                            datas.add(datasBean);

                            // Each spec becomes an Option row under the shop, with shopOldprice
                            // shown after a ￥ prefix.
                            JSONArray array1 = new JSONArray(specList);
                            for (int j = 0; j < array1.length();j++) {
                                JSONObject jsonObject1 = (JSONObject)array1.get(j);
                                String specImage = jsonObject1.optString("specImage");
                                String shopName1 = jsonObject1.optString("shopName");
                                String specName = jsonObject1.optString("specName");
                                String id = jsonObject1.optString("id");

                                String shopOldprice = jsonObject1.optString("shopOldprice");
                                String shopNumber = jsonObject1.optString("shopNumber");

                                Bean.DatasBean.Option option = new Bean.DatasBean.Option();
                                option.setName(shopName1);
                                option.setNum(shopNumber);
                                option.setCanshu(specName);
                                option.setPrice("￥"+shopOldprice);
                                option.setDingimage(specImage);
                                optionArray.add(option);
                            }

                             // Reset per shop so a shop with an empty discount list gets zero
                             // discount instead of the previous shop's amount.
                             laveAmount = 0;
                            // The entry at index 0 becomes the shop's default discount: its label,
                            // its amount stored as text in shifu, and its id stored as shopId,
                            // later joined into activityId.
                            JSONArray array2 = new JSONArray(discountList);
                            for (int k =0; k<array2.length();k++) {
                                JSONObject jsonObject1 = (JSONObject)array2.get(0);
                                laveAmount = jsonObject1.optDouble("laveAmount");
                                double amount = jsonObject1.optDouble("amount");
                                String id = jsonObject1.optString("id");
                                datasBean.setOrderNumber("满"+amount+"减"+laveAmount);
                                datasBean.setShifu(laveAmount+"");
                                datasBean.setShopId(id);
                            }

                            // Shop subtotal after its discount; this local shadows the field
                            // values. Example: shopPrice 100, postage 10 and laveAmount 20 give
                            // 90.
                            double values = shopPrice+postage-laveAmount;
                            double contextAmounts = 0;
                            double amountrs = 0;
                            // Points can only offset a shop whose orderRatio is non-zero;
                            // otherwise the shop adds no cash and no points.
                            if ((orderRatio != 0.0 && orderRatio != 0.0)) {
                                DecimalFormat a = new DecimalFormat("#0.0");
                                // Cash that points may cover, truncated to one decimal: orderRatio
                                // 0.1 on 90 gives 9.0; 0.15 on 95 gives 14.25, which is stored as
                                // 14.2.
                                double deduction = orderRatio * values;
                                BigDecimal b = new BigDecimal(deduction);
                                double c = b.setScale(1,BigDecimal.ROUND_DOWN).doubleValue();
                                //判断可用积分
                                if (c <= 0) {
                                    contextAmounts = 0;
                                } else {
                                    // what the earlier shops left of the user's points
                                    double left = memberPoints - QueRenDingDanActivity.this.amountrs;
                                    // c / exchange is the number of points needed. Example: c 9.0
                                    // and exchange 0.01 need 900 points; with left 500 the else
                                    // branch spends 500 points and lowers c to 5.0.
                                    if ((c / exchange) < left) {//小于会员积分
                                        DecimalFormat vv = new DecimalFormat("###0");
                                        double yy = c / exchange;
                                        // Points are rounded to a whole number by DecimalFormat,
                                        // which rounds half-even by default, so 12.5 becomes 12.
                                        amountrs = amountrs + Integer.valueOf(vv.format(yy));
                                    } else {//不小于会员积分
                                        double getmemberPoints = left;
                                        DecimalFormat dfw = new DecimalFormat("###0");
                                        String pointsText = dfw.format(getmemberPoints);
                                        amountrs = amountrs + Integer.valueOf(pointsText);
                                        // Caps the cash at what the remaining points can buy.
                                        c = left * exchange;
                                    }
                                    contextAmounts = c;
                                }
                            }
                            // Each bean keeps its own cash and point amounts so a later discount
                            // change can take them out of the totals again.
                            datasBean.setPointplas(contextAmounts);
                            datasBean.setAmountrsplas(amountrs);
                            // points and points_plas receive the same cash; points is rounded to
                            // two decimals below, while points_plas feeds the deduction toggle and
                            // bonusPoints.
                            points = points + contextAmounts;
                            points_plas = points_plas + contextAmounts;
                            value = value + values;
                            // Adding this shop's points to the field shrinks left for the next
                            // shop, so shops in response order claim the user's points first come,
                            // first served.
                            QueRenDingDanActivity.this.amountrs = QueRenDingDanActivity.this.amountrs + amountrs;
                            // Each bean gets the running total up to itself, so only the last
                            // bean, at num - 1, holds the grand total.
                            datasBean.setValues(value);
                        }
                        DecimalFormat amount = new DecimalFormat("#0.00");
                        // Rounds to two decimals by formatting and parsing back; 14.256 becomes
                        // 14.26.
                        double points1 = Double.valueOf(amount.format(points));
                        points = points1;
                        double payable = 0;
                        // Example: value 90 and points 5.0 show 85.0 with deduction on, or 90.0
                        // with it off.
                        if (isDeduct) {
                            payable = value - points;
                        }else {
                            payable = value;
                        }

                        DecimalFormat vv = new DecimalFormat("#0.00");
                        double yy = Double.valueOf(vv.format(payable));

                        // ddxq_yuan shows the order-wide postage and ddxq_zongjia the server's
                        // totalPrice; ddxq_zhifu and jifen show the locally computed payable
                        // amount.
                        ddxq_yuan.setText(postages+"");
                        ddxq_zongjia.setText(totalPrice+"");
                        ddxq_zhifu.setText(yy+"");
                        jifen.setText("￥"+yy);//计算抵扣后应付
                        keyongjifen.setText("可用"+df.format(amountrs)+"积分抵扣");
                        dijine.setText(points+"");//总积分抵扣
                        mBean.setDatas(datas);
                        // A new adapter is attached on every load rather than updating the
                        // previous one.
                        mRvAdapter = new DingDanZiTiAdapter(getBaseContext(), mBean.getDatas());
                        ddxq_recyclerview.setAdapter(mRvAdapter);
                        mRvAdapter.notifyDataSetChanged();


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getBaseContext(),bean.message+"",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(String error) {
                Toast.makeText(getBaseContext(),"网络请求失败，请检查网络",Toast.LENGTH_SHORT).show();
            }
        });
        // Runs right after the request is sent, not in the callback; finalDire "1" hides the site
        // chooser and its label.
        if ("1".equals(finalDire)) {
            zt_layout.setVisibility(View.GONE);
            choice_text.setVisibility(View.GONE);
        }

    }

    /**
     * Loads the first page of the user's addresses and preselects the first record, storing its id
     * in addressid; an empty list shows address_null instead. getString throws if records is
     * missing, and that exception is caught and only printed.
     */
    private void initDatayouji() {
        String url  = "https://shop.example/gasStation/api/address/list?token=" +token+ "&pageNo=1";
        Log.i("地址查询", url.replace("token=" + token, "token=***"));
        HttpHelper.obtain().get(url, null, new HttpCallback<com.example.jiayouzhan.service.Bean>() {
            @Override
            public void onSuccess(com.example.jiayouzhan.service.Bean bean) {
                if (bean.code == 200) {
                    Log.i("onSuccess: ", bean.result.toString());
                    Gson gson = new Gson();
                    String weather = gson.toJson(bean.result);
                    Log.i("weather：", weather + "");
                    try {
                        JSONObject jsonObject = new JSONObject(weather);
                        String records = jsonObject.getString("records");
                        JSONArray array = new JSONArray(records);
                        if (array.length() <= 0) {
                            address_null.setVisibility(View.VISIBLE);
                            address_text.setVisibility(View.GONE);
                        } else {
                            address_null.setVisibility(View.GONE);
                            address_text.setVisibility(View.VISIBLE);
                            JSONObject jsonObject1 = (JSONObject)array.get(0);
                            String consignee = jsonObject1.optString("consignee");
                            String address = jsonObject1.optString("address");
                            String consigneePhone = jsonObject1.optString("consigneePhone");
                            String defaultval = jsonObject1.optString("defaultval");
                            String provinceName = jsonObject1.optString("provinceName");
                            String cityName = jsonObject1.optString("cityName");
                            String areaName = jsonObject1.optString("areaName");
                            String postcode = jsonObject1.optString("postcode");
                            String id = jsonObject1.optString("id");
                            // Shown as province, city, area and street joined by spaces.
                            addressname = provinceName + " " + cityName + " " + areaName + " " + address;
                            addressid = id;
                            user_name.setText(consignee);
                            user_phone.setText(consigneePhone);
                            sh_address.setText(addressname);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getBaseContext(),bean.message+"",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(String error) {
                Toast.makeText(getBaseContext(),"网络请求失败，请检查网络",Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Opens the discount dialog as a bottom sheet at full screen width and 60% of the height; a
     * 1920-pixel-high display gives 1152 pixels.
     */
    private void showSetDeBugDialog() {
        dialog = new Dialog(this, R.style.BottomDialog);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        View view = LayoutInflater.from(this).inflate(R.layout.ling_qu_yhq_dialog, null);
        dialog.setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = (int) (height * 0.6);
        view.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCancelable(true);
        dialog.show();
        // The list and empty-state views are looked up before initDataTow, because
        // initRecyclerView attaches the adapter to yhq_recyclerview.
        yhq_recyclerview = view.findViewById(R.id.yhq_recyclerview);
        ImageView quxiao = view.findViewById(R.id.quxiao);
        TextView top_text = view.findViewById(R.id.top_text);
        top_text.setText("店铺优惠");
        rl_no_contant = view.findViewById(R.id.rl_no_contant);
        initDataTow();
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Builds the dialog rows from the stored discount text of the shop at yhBean.position, one row
     * per entry. Even if the text fails to parse, initRecyclerView still runs with whatever rows
     * were added.
     */
    private void initDataTow() {
        try {
            JSONArray array2 = new JSONArray(dislist.get(yhBean.position));
            for (int k =0; k<array2.length();k++) {
                JSONObject jsonObject1 = (JSONObject)array2.get(k);
                double laveAmount = jsonObject1.optDouble("laveAmount");
                double amount = jsonObject1.optDouble("amount");
                String ids = jsonObject1.optString("id");
                MyLiveList myLiveList = new MyLiveList();
                myLiveList.setTitle("满"+amount+"减"+laveAmount);
                myLiveList.setId(ids);
                myLiveList.setPrice(laveAmount+"");
                arrayList.add(myLiveList);
            }

            // A final row is always added; picking it sets the shop's discount to 0 and its shopId
            // to empty, which leaves an empty slot in activityId.
            MyLiveList myLiveList = new MyLiveList();
            myLiveList.setTitle("不使用优惠券");
            myLiveList.setPrice("0");
            myLiveList.setId("");
            arrayList.add(myLiveList);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        initRecyclerView();
    }

    /**
     * Attaches the rows and handles a pick by recomputing that one shop's discount, points
     * deduction and the order totals, then closing the dialog.
     */
    private void initRecyclerView() {
        adapters = new YHJRecycleAdapter(this, arrayList);
        yhq_recyclerview.setAdapter(adapters);
        yhq_recyclerview.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        // Adds the divider only when the list has none yet, so the divider is never stacked twice
        // on the same view.
        if (yhq_recyclerview.getItemDecorationCount() == 0) {
            yhq_recyclerview.addItemDecoration(new DividerItemDecorations(this, StaggeredGridLayoutManager.VERTICAL));
        }

        adapters.setOnItemClickListener(new YHJRecycleAdapter.OnItemClickListener() {

            @Override
            public void OnItemClick(View view, MyLiveList myLiveList) {
                // Reads the chosen shop's stored figures before they are overwritten with the new
                // row.
                double  orderRatio = mBean.getDatas().get(yhBean.position).getOrderRatio();
                double  postage = mBean.getDatas().get(yhBean.position).getPostage();
                double  shopPrice = mBean.getDatas().get(yhBean.position).getShopPrices();
                // The shop's current discount amount, stored as text in shifu by initData or by an
                // earlier pick.
                double  valuespos = Double.valueOf(mBean.getDatas().get(yhBean.position).getShifu());

                // The grand total kept on the last shop's bean.
                double  values = mBean.getDatas().get(num-1).getValues();
                double  max = valuespos;
                double  amountrs = mBean.getDatas().get(yhBean.position).getAmountrsplas();
                double  pointplas = mBean.getDatas().get(yhBean.position).getPointplas();
                // The picked row becomes the shop's discount label, amount and id for submission.
                mBean.getDatas().get(yhBean.position).setOrderNumber(myLiveList.getTitle());
                mBean.getDatas().get(yhBean.position).setShifu(myLiveList.getPrice());
                mBean.getDatas().get(yhBean.position).setShopId(myLiveList.getId());

                double max1 = Double.valueOf(myLiveList.getPrice());
                laveAmount = Double.valueOf(myLiveList.getPrice());

                // Swaps the old discount for the new one in the grand total. Example: total 90,
                // old discount 20 and the no-discount row (0) give 110.
                double values1 = values+max-max1;
                double contextAmounts = 0;
                double amountrs1 = 0;
                if ((orderRatio != 0.0 && orderRatio != 0.0)) {
                    // Deduction on this shop's subtotal with the new discount. Example: shopPrice
                    // 100, postage 10, discount 0 and orderRatio 0.1 give 11.0.
                    double deduction = (shopPrice+postage-max1) * orderRatio;
                    BigDecimal b = new BigDecimal(deduction);
                    double c = b.setScale(1,BigDecimal.ROUND_DOWN).doubleValue();
                    //判断可用积分
                    if (c <= 0) {
                        contextAmounts = 0;

                    }else {
                        // what the other shops left of the user's points
                        double left = memberPoints - (QueRenDingDanActivity.this.amountrs - amountrs);
                        // Unlike initData, a need exactly equal to left takes this branch; both
                        // branches round points to a whole number.
                        if ((c / exchange) <= left) {//不大于会员积分
                            contextAmounts = c;
                            double getmemberPoints = c/exchange;
                            DecimalFormat dfw = new DecimalFormat("#0");
                            String pointsText = dfw.format(getmemberPoints);
                            amountrs1 = amountrs1+Integer.valueOf(pointsText);
                        }else {//大于会员积分
                            double getmemberPoints = left;
                            DecimalFormat dfw = new DecimalFormat("#0");
                            String pointsText = dfw.format(getmemberPoints);
                            amountrs1 = amountrs1+Integer.valueOf(pointsText);
                            contextAmounts = left*exchange;
                        }
                    }
                }
                mBean.getDatas().get(yhBean.position).setAmountrsplas(amountrs1);
                mBean.getDatas().get(yhBean.position).setPointplas(contextAmounts);
                // Takes this shop's old points and cash out of the totals and adds the new ones.
                // Example: total points 500 with this shop 500 → 0 + 500.
                double  newAmountrs = QueRenDingDanActivity.this.amountrs-amountrs+amountrs1;
                double  points = QueRenDingDanActivity.this.points-pointplas+contextAmounts;
                // Writes the new grand total back to the last bean so the next dialog opening
                // starts from it.
                mBean.getDatas().get(num-1).setValues(values1);

                // Payable follows the current deduction toggle, as in initData.
                double a = 0;
                if (isDeduct) {
                    a = values1 - points;
                }else {
                    a = values1;
                }

                DecimalFormat vvs = new DecimalFormat("#0.00");
                double avg = Double.valueOf(vvs.format(points));

                keyongjifen.setText("可用"+ df.format(newAmountrs)+"积分");
                dijine.setText("抵扣"+avg+"元");//总积分抵扣
                // points and points_plas are both set to the rounded cash, so the toggle and
                // submission use the updated deduction.
                points_plas = avg;
                QueRenDingDanActivity.this.value = values1;

                QueRenDingDanActivity.this.amountrs = newAmountrs;
                QueRenDingDanActivity.this.points = avg;
                DecimalFormat vv = new DecimalFormat("#0.00");
                double yy = Double.valueOf(vv.format(a));
                ddxq_zhifu.setText(yy+"");
                jifen.setText("￥"+yy);//计算抵扣后应付
                // Reattaches a new adapter so the shop rows show the new discount label.
                mRvAdapter = new DingDanZiTiAdapter(getBaseContext(), mBean.getDatas());
                ddxq_recyclerview.setAdapter(mRvAdapter);
                dialog.cancel();
            }
        });
    }

    /**
     * Creates the location helper once and starts a fix. A successful fix stores the coordinates
     * and loads the site list; a failed fix starts another request, so this keeps trying until one
     * succeeds.
     */
    private void onRecyte() {
        if (amapLocationUtil == null) {
            amapLocationUtil = new AmapLocationUtil(this);
        }
        amapLocationUtil.initLocation();
        amapLocationUtil.startLocation();
        amapLocationUtil.setOnCallBackListener(new AmapLocationUtil.onCallBackListener() {
            @Override
            public void onCallBack(double longitudes, double latitudes, AMapLocation aMapLocation, boolean isSucdess, String address) {
                if (isSucdess) {
                    latitude = latitudes;
                    longitude = longitudes;
                    initDatas();
                    Log.e("--->","longitude"+longitude+"\nlatitude"+latitude+"\nisSucdess"+isSucdess+"\naddress"+address);
                    Log.e("--->",aMapLocation.getProvince()+"\n"+aMapLocation.getCity()+"\n"+aMapLocation.getDistrict());
                }else {
                    amapLocationUtil.startLocation();
                }

            }
        });

    }

    /**
     * Requests the site list for the current coordinates and takes its first entry as the default
     * site and site type. A non-200 code shows the same network-failure toast as onFailed.
     */
    private void initDatas() {
        String url = "https://shop.example/gasStation/api/order/siteList?lat="+latitude+"&lon="+longitude;
        Log.i("自提点", url);
        HttpHelper.obtain().get(url, null, new HttpCallback<com.example.jiayouzhan.service.Bean>() {
            @Override
            public void onSuccess(com.example.jiayouzhan.service.Bean bean) {
                if (bean.code == 200) {
                    Gson gson = new Gson();
                    String weather = gson.toJson(bean.result);
                    Log.i("weather-------------->", weather);
                    try {
                        JSONObject jsonObject1 = (JSONObject)new JSONArray(weather).get(0);
                        siteId = jsonObject1.optString("siteId");
                        String siteName = jsonObject1.optString("siteName");
                        int siteType = jsonObject1.optInt("siteType");
                        zt_text.setText(siteName);
                        siteTypes = siteType+"";
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getBaseContext(),"网络请求失败，请检查网络",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(String error) {
                Toast.makeText(getBaseContext(),"网络请求失败，请检查网络",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the address list with extra dizhigenghaun "2"; the chosen address comes back
            // through AddressEventBus.
            case R.id.ddxq_address://地址
                Intent intent = new Intent();
                intent.setClass(getBaseContext(), DiZhiActivity.class);
                intent.putExtra("dizhigenghaun", "2");
                startActivity(intent);
                break;
            // Opens the site list; the chosen site comes back through THEventBus.
            case R.id.zt_layout://自提点
                Intent intent1 = new Intent();
                intent1.setClass(this, ZTDActivity.class);
                startActivity(intent1);
                break;
            case R.id.ddtx_fanhui:
                finish();
                break;
            // Toggling off shows value; toggling on shows value - points_plas. Example: value 110
            // and points_plas 11 show 99.0. type records the state for creatOrder.
            case R.id.srje_jfdk://抵扣
                if (isDeduct) {
                    isDeduct = false;
                    type = "0";
                    jf_img.setImageResource(R.mipmap.ic_uncheck);
                    double a = value;
                    DecimalFormat vv = new DecimalFormat("###0.00");
                    double yy = Double.valueOf(vv.format(a));
                    ddxq_zhifu.setText(yy+"");
                    jifen.setText("￥"+yy);//计算抵扣后应付
                }else {
                    jf_img.setImageResource(R.mipmap.sc_yixuanze);
                    isDeduct = true;
                    type = "1";
                    double a = value-points_plas;
                    DecimalFormat vv = new DecimalFormat("###0.00");
                    double yy = Double.valueOf(vv.format(a));
                    ddxq_zhifu.setText(yy+"");
                    jifen.setText("￥"+yy);//计算抵扣后应付
                }

                break;
            case R.id.zhifu:
                initTiJiao();
                break;
            // Switching to site mode sets pdType "3", so the payment-success branches fall through
            // to the dispatchingType check. The totals are zeroed before reloading, because the
            // preview depends on the mode.
            case R.id.ziti_layout:
                pdType = "3";
                dispatchingType = "1";
                yuliulayout.setVisibility(View.VISIBLE);
                zt_layout.setVisibility(View.VISIBLE);
                ddxq_address.setVisibility(View.GONE);

                ziti_text.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.tian_blue));
                youji_text.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black));
                heng_tow.setVisibility(View.VISIBLE);
                heng_three.setVisibility(View.GONE);
                datas.clear();
                value = 0;
                points = 0;
                amountrs = 0;
                points_plas = 0;
                initData();
                break;
            // Switching to address mode hides the site views and the reserved-text field, then
            // resets the totals and reloads the preview for orderType "2".
            case R.id.youji_layout:
                pdType = "2";
                dispatchingType = "2";
                yuliulayout.setVisibility(View.GONE);
                zt_layout.setVisibility(View.GONE);
                choice_text.setVisibility(View.GONE);
                ddxq_address.setVisibility(View.VISIBLE);

                ziti_text.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black));
                youji_text.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.tian_blue));
                heng_tow.setVisibility(View.GONE);
                heng_three.setVisibility(View.VISIBLE);
                datas.clear();
                value = 0;
                points = 0;
                amountrs = 0;
                points_plas = 0;
                initData();
                break;
        }
    }

    /**
     * Validates the choices, builds the creatOrder request from the screen's state, and on success
     * stores the order data and opens the payment dialog; a 403 response leads to the
     * login-expired dialog.
     */
    private void initTiJiao() {
        // Site mode sends the typed reserved text and no address; address mode sends no text.
        if ("1".equals(dispatchingType)) {
            addressid = "";
            Information = yuliuxinxi.getText().toString();
        }else {
            Information = "";
        }
        // Address mode, or finalDire "1", sends no site.
        if ("2".equals(dispatchingType) || ("1".equals(finalDire))) {
            siteId = "";
            siteTypes = "";
        }
        // Address mode needs an address; site mode with finalDire "2" needs a non-null, non-empty
        // siteId. Other finalDire values skip the site check.
        if ("2".equals(dispatchingType) &&"".equals(addressid)) {
            Toast.makeText(getBaseContext(), "请选择收货地址", Toast.LENGTH_SHORT).show();
        }else if ("1".equals(dispatchingType) && (siteId == null) && "2".equals(finalDire)) {
            Toast.makeText(getBaseContext(), "请选择自提点", Toast.LENGTH_SHORT).show();
        }else if ("1".equals(dispatchingType) && ("").equals(siteId) && "2".equals(finalDire)) {
            Toast.makeText(getBaseContext(), "请选择自提点", Toast.LENGTH_SHORT).show();
        }else {
            // Joins every shop's discount id with a trailing comma each, with null treated as
            // empty. Example: ids "7" and null give "7,,".
            activityId = "";
            if (datas.size() == 0) {
                activityId = "";
            }else {
                for (int i = 0; i < datas.size(); i++) {
                    String shopId = datas.get(i).getShopId();
                    if (shopId == null) {
                        shopId = "";
                    }
                    activityId = activityId + shopId + ",";
                }
            }
            // Matches only the exact text "null,", a single shop whose id is the literal word
            // null, and runs before the trailing comma is removed.
            if ("null,".equals(activityId)) {
                activityId = "";
            }

            // bonusPoints is sent with one decimal: 14.26 becomes 14.3 under DecimalFormat's
            // default half-even rounding.
            DecimalFormat vv = new DecimalFormat("###0.0");
            double yy = Double.valueOf(vv.format(points_plas));
            points_plas = yy;
            // The price sent is the amount on screen, so it already reflects the deduction toggle
            // and any discount picks.
            price = jifen.getText().toString().replaceAll("￥", "");
            // strip the trailing comma
            if (activityId.length() > 0) {
                activityId = activityId.substring(0, activityId.length() - 1);
            }

            // With the deduction off, zero cash and zero points are sent, and the fields stay
            // zeroed afterwards.
            if ("0".equals(type)) {
                points_plas = 0.0;
                amountrs = 0.0;
            }
            // Only the reserved text is encoded here; values is already URL-encoded, and the other
            // parts are inserted as they are.
            String url = "https://shop.example/gasStation/api/order/creatOrder?token=" +token+ "&shopPayPrice=" + price + "&reservedInformation=" + Uri.encode(Information) + "&userAddressId=" + addressid + "&type=" + type + "&siteId=" + siteId + "&siteType=" + siteTypes + "&activityId=" + activityId + "&bonusPoints=" + points_plas + "&payPoint=" + df.format(amountrs) + "&orderData=" + values;

            Log.i("立即购买生成订单", url.replace("token=" + token, "token=***"));
            HttpHelper.obtain().post(url, null, new HttpCallback<com.example.jiayouzhan.service.Bean>() {
                @Override
                public void onSuccess(com.example.jiayouzhan.service.Bean bean) {
                    if (bean.code == 200) {
                        Log.i("onSuccess: ", bean.result.toString());
                        Gson gson = new Gson();
                        String weather = gson.toJson(bean.result);
                        Log.i("weather：", weather + "");
                        try {
                            // orderId and userMoney are taken from the first entry of the response
                            // array.
                            JSONArray array = new JSONArray(weather);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject1 = (JSONObject) array.get(0);
                                orderId = jsonObject1.optString("orderId");
                                userMoney = jsonObject1.optString("userMoney");
                                Log.i("orderId：", orderId + "");
                            }
                            // The dialog opens before isBatch is set, which is fine, because
                            // isBatch is read only when next is pressed.
                            showSetDeBugDialogs();
                            if (array.length() > 1) {
                                isBatch = "0";
                            }else {
                                isBatch = "1";
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else if (bean.code == 403) {
                        showDialogs();
                    }
                    else {
                        Toast.makeText(getBaseContext(),bean.message+"",Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailed(String error) {
                    Toast.makeText(getBaseContext(),"网络请求失败，请检查网络",Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * The local dialog shadows the field, so the discount dialog stored there is left alone. The
     * sheet takes full width and half the screen height.
     */
    private void showSetDeBugDialogs() {
        Dialog  dialog = new Dialog(this, R.style.BottomDialog);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        View view = LayoutInflater.from(this).inflate(R.layout.zhi_fu_dialog, null);
        dialog.setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = (int) (height * 0.5);
        view.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCancelable(true);
        dialog.show();
        LinearLayout xiayibu_layout = dialog.findViewById(R.id.xiayibu_layout);
        yue_zhifu = view.findViewById(R.id.yue_zhifu);
        wx_zhifu = view.findViewById(R.id.wx_zhifu);
        zfb_zhifu = view.findViewById(R.id.zfb_zhifu);
        TextView yue_text = view.findViewById(R.id.yue_text);
        // Shows the balance as returned by creatOrder.
        yue_text.setText("余额（￥"+userMoney+"）");
        ImageView yue_img = dialog.findViewById(R.id.yue_img);
        ImageView wx_img = dialog.findViewById(R.id.wx_img);
        ImageView zfb_img = dialog.findViewById(R.id.zfb_img);
        ImageView fanhui = view.findViewById(R.id.fanhui);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Each row marks itself selected, clears the other two and sets typs; nothing is sent
        // until next is pressed.
        yue_zhifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yue_img.setImageResource(R.mipmap.sc_yixuanze);
                wx_img.setImageResource(R.mipmap.ic_uncheck);
                zfb_img.setImageResource(R.mipmap.ic_uncheck);
                typs = "0";
            }
        });
        wx_zhifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wx_img.setImageResource(R.mipmap.sc_yixuanze);
                yue_img.setImageResource(R.mipmap.ic_uncheck);
                zfb_img.setImageResource(R.mipmap.ic_uncheck);
                typs = "1";
            }
        });
        zfb_zhifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zfb_img.setImageResource(R.mipmap.sc_yixuanze);
                yue_img.setImageResource(R.mipmap.ic_uncheck);
                wx_img.setImageResource(R.mipmap.ic_uncheck);
                typs = "2";
            }
        });
        // Balance closes this dialog and asks for a password; any other choice posts appPay
        // straight away with an empty password and tradeType 1.
        xiayibu_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("0".equals(typs)) {
                    dialog.dismiss();
                    ShowMiMaDialog();
                }else {
                    String url = "https://shop.example/gasStation/api/order/appPay?token=" +token+ "&orderNo=" + orderId+ "&isBatch=" + isBatch +"&password=" + "" + "&type=" + typs+ "&tradeType=1";
                    Log.i("商城订单支付", url.replace("token=" + token, "token=***"));
                    HttpHelper.obtain().post(url, null, new HttpCallback<com.example.jiayouzhan.service.Bean>() {
                        WxPayBean wxPayBean = new WxPayBean();
                        @Override
                        public void onSuccess(com.example.jiayouzhan.service.Bean bean) {
                            if (bean.code == 200) {
                                Gson gson = new Gson();
                                String weather = gson.toJson(bean.result);
                                try {
                                    JSONObject jsonObject = new JSONObject(weather);
                                    // For Alipay the server's data string is passed to
                                    // PayTask.payV2 on a new thread, and the result map is posted
                                    // to mHandler with SDK_PAY_FLAG to be handled on the main
                                    // thread.
                                    if ("2".equals(typs)) {
                                        String data = jsonObject.optString("data");
                                        final String orderInfo = data;   // 订单信息
                                        Runnable payRunnable = new Runnable() {

                                            @Override
                                            public void run() {
                                                PayTask alipay = new PayTask(QueRenDingDanActivity.this);
                                                Map<String, String> result = alipay.payV2(orderInfo, true);
                                                Message msg = new Message();
                                                msg.what = SDK_PAY_FLAG;
                                                msg.obj = result;
                                                mHandler.sendMessage(msg);
                                            }
                                        };
                                        Thread payThread = new Thread(payRunnable);
                                        payThread.start();
                                    }else if ("1".equals(typs)) {
                                        String appid = jsonObject.optString("appid");
                                        String sign = jsonObject.optString("sign");
                                        String partnerid = jsonObject.optString("partnerid");
                                        String prepayid = jsonObject.optString("prepayid");
                                        String noncestr = jsonObject.optString("noncestr");
                                        String timestamp = jsonObject.optString("timestamp");
                                        wxPayBean.appid = appid;
                                        wxPayBean.sign = sign;
                                        wxPayBean.partnerid = partnerid;
                                        wxPayBean.prepayid = prepayid;
                                        wxPayBean.noncestr = noncestr;
                                        wxPayBean.timestamp = timestamp;
                                        IWXAPI api;
                                        // 通过WXAPIFactory工厂，获取IWXAPI的实例
                                        api = WXAPIFactory.createWXAPI(getBaseContext(), wxPayBean.appid, false);
                                        PayReq payReq = new PayReq();
                                        payReq.appId = wxPayBean.appid;
                                        payReq.partnerId = wxPayBean.partnerid;//商户号
                                        payReq.prepayId = wxPayBean.prepayid;//预支付交易会话ID
                                        payReq.packageValue = "Sign=WXPay";               //扩展字段，固定值Sign=WXPay
                                        payReq.nonceStr = wxPayBean.noncestr;//随机字符串
                                        payReq.timeStamp = wxPayBean.timestamp;//时间戳
                                        payReq.sign = wxPayBean.sign;//签名
                                        api.sendReq(payReq);                //发送调起微信支付的请求
                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(getBaseContext(),bean.message+"",Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailed(String error) {
                            Toast.makeText(getBaseContext(),"网络请求失败，请检查网络",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Dims the screen and opens the password popup for the displayed price; an entered code posts
     * the balance payment, and closing the popup removes the dimming.
     */
    private void ShowMiMaDialog() {
        setDarkWindow(true);
        PassValitationPopwindow pvPopwindow = new PassValitationPopwindow(QueRenDingDanActivity.this, view, price, new PassValitationPopwindow.OnInputNumberCodeCallback() {
            @Override
            public void onSuccess(String code) {
                String url = "https://shop.example/gasStation/api/order/appPay?orderNo=" + orderId+ "&isBatch=" + isBatch + "&type=" + typs+ "&tradeType=1";
                // token 与支付密码放在请求体中
                Map<String, String> secret = tokenAndPassword(token, code);
                Log.i("商城订单余额支付", url);
                HttpHelper.obtain().post(url, secret, new HttpCallback<com.example.jiayouzhan.service.Bean>() {
                    WxPayBean wxPayBean = new WxPayBean();
                    @Override
                    public void onSuccess(com.example.jiayouzhan.service.Bean bean) {
                        if (bean.code == 200) {
                            Log.i("走了","");
                           Gson gson = new Gson();
                           String weather = gson.toJson(bean.result);
                            Intent intent = new Intent();
                            intent.setClass(getBaseContext(), DingDanActivity.class);
                            intent.putExtra("fromCheckout", 1);
                            // Picks the order-list tab from the mode. Example: after tapping
                            // ziti_layout, pdType is "3" and dispatchingType "1", so the name is
                            // "3".
                            if ("1".equals(pdType)) {
                                intent.putExtra("name", "3");
                            }else if ("2".equals(pdType)) {
                                intent.putExtra("name", "1");
                            }else if ("1".equals(dispatchingType)) {
                                intent.putExtra("name", "3");
                            }else {
                                intent.putExtra("name", "1");
                            }
                            startActivity(intent);
                            Toast.makeText(getBaseContext(),bean.message+"",Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getBaseContext(),bean.message+"",Toast.LENGTH_SHORT).show();
                            // The settings prompt appears only when the server message matches
                            // this exact text.
                            if ("支付密码未设置，请到个人设置页面进行设置".equals(bean.message)) {
                                showDialog(bean.message);
                            }
                        }
                    }

                    @Override
                    public void onFailed(String error) {
                        Toast.makeText(getBaseContext(),"网络请求失败，请检查网络",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }, "1");
        pvPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setDarkWindow(false);
            }
        });
    }

    /**
     * On first use, adds a full-size black view at 60% opacity on top of the activity's content
     * frame; later calls only show or hide that view.
     */
    public void setDarkWindow(boolean visiable) {
        if (mDialogView == null) {
            mDialogView = new View(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mDialogView.setLayoutParams(layoutParams);
            mDialogView.setVisibility(View.VISIBLE);
            mDialogView.setBackgroundColor(Color.parseColor("#000000"));
            mDialogView.setAlpha((float) 0.6);

            FrameLayout mWindow = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
            mWindow.addView(mDialogView);
        }
        if (visiable) {
            mDialogView.setVisibility(View.VISIBLE);
        } else {
            mDialogView.setVisibility(View.GONE);
        }
    }

    private static final int SDK_AUTH_FLAG = 2;

    private static final int SDK_PAY_FLAG = 1;
    /**
     * Created with no Looper argument, so it is bound to the thread that builds the activity, and
     * Alipay results arrive there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // A status of 9000 opens the order list with the same tab rules as the balance
                // payment; any other status shows the pay_failed alert.
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Intent intent = new Intent();
                        intent.setClass(getBaseContext(), DingDanActivity.class);
                        intent.putExtra("fromCheckout", 1);
                        if ("1".equals(pdType)) {
                            intent.putExtra("name", "3");
                        }else if ("2".equals(pdType)) {
                            intent.putExtra("name", "1");
                        }else if ("1".equals(dispatchingType)) {
                            intent.putExtra("name", "3");
                        }else {
                            intent.putExtra("name", "1");
                        }
                        startActivity(intent);
                    } else {
                        showAlert(QueRenDingDanActivity.this, getString(R.string.pay_failed));
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        showAlert(QueRenDingDanActivity.this, getString(R.string.auth_success));
                    } else {
                        // 其他状态值则为授权失败
                        showAlert(QueRenDingDanActivity.this, getString(R.string.auth_failed));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Shows a message with a confirm button and no dismiss callback.
     */
    private static void showAlert(Context ctx, String info) {
        showAlert(ctx, info, null);
    }

    private static void showAlert(Context ctx, String info, DialogInterface.OnDismissListener onDismiss) {
        new AlertDialog.Builder(ctx).setMessage(info).setPositiveButton(R.string.confirm, null).setOnDismissListener(onDismiss).show();
    }

    /**
     * Cancel only closes the dialog; the second button opens ZhiFuMiMaActivity.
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
                intent.setClass(QueRenDingDanActivity.this, ZhiFuMiMaActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
    }

    /**
     * The only button removes the saved token with commit, which writes synchronously, closes
     * every activity through BaseActivity and opens LogActivity.
     */
    private void showDialogs() {
        MMAlertDialog.showDialog(this, "温馨提示", "您的登录已失效，请重新登录", null, "确定", false, null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences sharedPreferences = getSharedPreferences("TestXML",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.remove("token");
                editor.commit();
                BaseActivity.finishAllActivity();
                Intent intent = new Intent();
                intent.setClass(getBaseContext(), com.example.jiayouzhan.ui.activity.LogActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Unregisters from EventBus, pairing with the register call in onCreate, so the bus stops
     * delivering events to this activity once it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
