/*
 * Shows the signed-in user's shop orders as a paged, tab-filtered list and lets the user pay,
 * delete, confirm receipt of, or view the code of an order. initData sends the current pageNo and
 * type to the order API with the stored token. It turns the JSON reply into Bean.DatasBean rows
 * with nested Option items, appends them to datas, and rebinds the RecyclerView. Row actions
 * arrive as DingDanBean events on the main thread and open dialogs that call the API. Successful
 * payment, deletion and receipt confirmation all reset to page 1 and reload. Paying by balance
 * goes through a password popup; the Alipay and WeChat SDK paths return through mHandler or
 * outside this class.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.example.jiayouzhan.R;
import com.example.jiayouzhan.adapter.AllDingDanAdapter;
import com.example.jiayouzhan.base.BaseActivity;
import com.example.jiayouzhan.bean.DingDanBean;
import com.example.jiayouzhan.bean.WxPayBean;
import com.example.jiayouzhan.custom.StatusBarUtil;
import com.example.jiayouzhan.custom.StatusBarUtils;
import com.example.jiayouzhan.service.HttpCallback;
import com.example.jiayouzhan.service.HttpHelper;
import com.example.jiayouzhan.ui.bean.Bean;
import com.example.jiayouzhan.ui.dialog.CustomDialog;
import com.example.jiayouzhan.ui.pay.PassValitationPopwindow;
import com.example.jiayouzhan.utils.MyLinearLayoutManager;
import com.example.jiayouzhan.zfbapi.AuthResult;
import com.example.jiayouzhan.zfbapi.PayResult;
import com.google.gson.Gson;
import com.mumu.dialog.MMAlertDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers with EventBus in onCreate and unregisters in onDestroy, and handles the tab clicks
 * itself through View.OnClickListener.
 */
public class DingDanActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mfpreturn;
    private RelativeLayout rl_no_contant;
    private RecyclerView mel_main_ordercenter;
    private SmartRefreshLayout smartrefreshlayout;
    private TextView quanbu,daizhifu,yifukuan,daishouhuo,daiziti,pingjia,tuikuan;
    private ImageView xiahua_one,xiahua_two,xiahua_three,xiahua_four,xiahua_five,xiahua_six,xiahua_seven;
    /**
     * Page sent to the order API. Tab switches, refreshes and successful actions set it back to 1
     * after clearing datas; load-more adds 1 so the next reply is appended.
     */
    int pageNo = 1;
    /**
     * Status filter sent as the type query parameter. Tabs use "", "0", "1", "2", "3", "5" and
     * "6"; "6" also selects the alternate JSON shape in initData.
     */
    String type = "";
    private AllDingDanAdapter mRvAdapter;
    private Bean mBean;
    int tab_id ;
    /**
     * All rows loaded so far across pages. It is cleared only where pageNo is reset, so load-more
     * replies accumulate in it.
     */
    ArrayList<Bean.DatasBean> datas = new ArrayList<>();
    private HorizontalScrollView handler;
    /**
     * Read from the launching intent. 0 means the back actions post "13" and finish; any other
     * value opens ShangChengZhongXinActivity instead.
     */
    int fromCheckout = 0;
    /**
     * orderId is set by a pay event but also overwritten while parsing each reply. DD_Id holds the
     * order id picked for deletion until initDelete sends it.
     */
    String orderId,DD_Id;
    /**
     * Always "1" and copied into the non-balance pay URL; the balance pay URL writes isBatch=1
     * directly.
     */
    String isBatch = "1";
    /**
     * Overwritten by every parsed order, so after a load it holds the last order's value. The
     * payment sheet shows it as the balance label.
     */
    String userMoney = "0";
    LinearLayout yue_zhifu, wx_zhifu, zfb_zhifu;
    /**
     * Payment method chosen in the sheet: "0" balance, "1" WeChat, "2" Alipay. Each pay event
     * resets it to "1" before the sheet opens.
     */
    String types = "1";
    /**
     * Set by a type "2" event and shown as the message of the code dialog.
     */
    String hexiaoma_orderId;
    /**
     * Full-screen dimming overlay created lazily by setDarkWindow. It is also passed to the
     * password popup, so it must exist before that popup is built.
     */
    private View mDialogView;
    /**
     * Amount passed to the password popup. A pay event sets it, but parsing a reply overwrites it
     * with the last item's amountPrice.
     */
    private String price;
    String token;
    /**
     * Message codes that tell mHandler which SDK thread sent the result: 1 for a payment, 2 for an
     * authorization.
     */
    private static final int SDK_AUTH_FLAG = 2;
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Loading dialog. It is shown once in onCreate and dismissed by the list and delete callbacks;
     * later reloads do not show it again.
     */
    CustomDialog customDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ding_dan);
        // Shown before any request starts so the screen is covered until the first initData reply
        // or failure dismisses it.
        customDialog = new CustomDialog(this, ("正在加载..."));
        customDialog.show();
        StatusBarUtils.setRootViewFitsSystemWindows(DingDanActivity.this, true);
        StatusBarUtil.setTransparentForWindow(DingDanActivity.this);
        StatusBarUtil.setDarkMode(DingDanActivity.this);
        // Token saved elsewhere under "token" in the "TestXML" preferences. If none is saved, ""
        // is used and the requests are sent with an empty token.
        SharedPreferences sp = getSharedPreferences("TestXML", MODE_PRIVATE);
        token = sp.getString("token", "");
        Intent intent = getIntent();
        // If the "name" extra is missing, type is null. No tab branch below matches, and the first
        // request carries the text "null" as the type.
        type = intent.getStringExtra("name");
        // Defaults to 0 when the extra is absent, which selects the post-and-finish back
        // behaviour.
        fromCheckout = intent.getIntExtra("fromCheckout",0);
        quanbu = findViewById(R.id.quanbu);
        daizhifu = findViewById(R.id.daizhifu);
        yifukuan = findViewById(R.id.yifukuan);
        daishouhuo = findViewById(R.id.daishouhuo);
        daiziti = findViewById(R.id.daiziti);
        pingjia = findViewById(R.id.pingjia);
        tuikuan = findViewById(R.id.tuikuan);
        xiahua_one = findViewById(R.id.xiahua_one);
        xiahua_two = findViewById(R.id.xiahua_two);
        xiahua_three = findViewById(R.id.xiahua_three);
        xiahua_four = findViewById(R.id.xiahua_four);
        xiahua_five = findViewById(R.id.xiahua_five);
        xiahua_six = findViewById(R.id.xiahua_six);
        xiahua_seven = findViewById(R.id.xiahua_seven);
        handler = findViewById(R.id. handler);
        // The last tab sits off-screen. A short delayed post scrolls the strip 550 pixels right
        // after layout so the selected tab is visible.
        if("6".equals(type)){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.scrollTo(550,0);
                }
            },5);
        }
        rl_no_contant = findViewById(R.id.rl_no_contant);
        mel_main_ordercenter = findViewById(R.id.el_main_ordercenter);
        mfpreturn = findViewById(R.id.fp_return);
        mfpreturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors onKeyDown: posts "13" and finishes when not opened from checkout,
                // otherwise starts the shop activity without finishing this one.
                if(fromCheckout == 0){
                    EventBus.getDefault().post("13");
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(DingDanActivity.this,ShangChengZhongXinActivity.class);
                    startActivity(intent);
                }
            }
        });
        smartrefreshlayout = findViewById(R.id.smartrefreshlayout);
        smartrefreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh restarts from page 1 and empties datas before requesting, so the
                // reply replaces the list instead of appending to it.
                pageNo = 1;
                datas.clear();
                initData();
                // Reports completion right after starting the request, so the spinner stops before
                // the reply arrives.
                refreshlayout.finishRefresh(true);
            }
        });
        smartrefreshlayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Moves to the next page without clearing datas, so initData appends the reply;
                // for example, after two loads of 10 rows the list holds 20.
                pageNo++;
                initData();
                refreshlayout.finishLoadMore(true);
            }
        });
        // Highlights the tab matching the incoming type. ininads first clears every tab so only
        // one is blue and only one underline shows.
        if("".equals(type)){
            ininads();
            quanbu.setTextColor(getResources().getColor(R.color.tian_blue));
            xiahua_one.setVisibility(View.VISIBLE);
        } else if("0".equals(type)){
            ininads();
            daizhifu.setTextColor(getResources().getColor(R.color.tian_blue));
            xiahua_two.setVisibility(View.VISIBLE);
        } else if("1".equals(type)){
            ininads();
            yifukuan.setTextColor(getResources().getColor(R.color.tian_blue));
            xiahua_three.setVisibility(View.VISIBLE);
        } else if("2".equals(type)){
            ininads();
            daishouhuo.setTextColor(getResources().getColor(R.color.tian_blue));
            xiahua_four.setVisibility(View.VISIBLE);
        } else if("3".equals(type)){
            ininads();
            daiziti.setTextColor(getResources().getColor(R.color.tian_blue));
            xiahua_five.setVisibility(View.VISIBLE);
        } else if("5".equals(type)){
            ininads();
            pingjia.setTextColor(getResources().getColor(R.color.tian_blue));
            xiahua_six.setVisibility(View.VISIBLE);
        } else if("6".equals(type)){
            ininads();
            tuikuan.setTextColor(getResources().getColor(R.color.tian_blue));
            xiahua_seven.setVisibility(View.VISIBLE);
        }
        tuikuan.setOnClickListener(this);
        quanbu.setOnClickListener(this);
        daizhifu.setOnClickListener(this);
        yifukuan.setOnClickListener(this);
        daishouhuo.setOnClickListener(this);
        daiziti.setOnClickListener(this);
        pingjia.setOnClickListener(this);
        // Registered before the first request so row events and the "11" reload can arrive as soon
        // as rows are shown.
        EventBus.getDefault().register(this);
        initData();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AllDingDanEventBus(DingDanBean bean) {
        System.out.println("------>" + bean);
        if("1".equals(bean.type)){
            orderId = bean.orderId;
            price = bean.price;
            // Resets the method to WeChat for every new payment, so a choice left over from a
            // previous sheet is not reused.
            types = "1";
            showSetDeBugDialog();
        } else if("2".equals(bean.type)){
            hexiaoma_orderId = bean.orderId;
            showDialog();
        } else if("3".equals(bean.type)){
            DD_Id = bean.orderId;
            showDeleteDialog();
        } else if("4".equals(bean.type)){
            showDialogSH(bean.orderId);
        }
    }
    private void initDelete() {
        // Sends token and DD_Id as query parameters with a null body. DD_Id must already be set by
        // a type "3" event.
        String del_vertify_code = "https://api.fuel-shop.example/gasStation/api/order/deleteOrder?token="+ token +"&orderId="+DD_Id;
        Log.i("删除订单",del_vertify_code);
        HttpHelper.obtain().post(del_vertify_code, null, new HttpCallback<com.example.jiayouzhan.service.Bean>() {
            @Override
            public void onSuccess(com.example.jiayouzhan.service.Bean bean) {
                customDialog.dismiss();
                // A 200 reply reloads page 1 so the deleted order disappears. The server message
                // is toasted in both outcomes.
                if (bean.code == 200) {
                    pageNo = 1;
                    datas.clear();
                    initData();
                    Toast.makeText(getBaseContext(), "" + bean.message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getBaseContext(), "" + bean.message, Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailed(String errCode) {
                customDialog.dismiss();
                Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AdadagDanEventBus(String str) {
        System.out.println("------>" + str);
        if("11".equals(str)){
            pageNo = 1;
            // Switches the filter to "2" and reloads without changing the tab highlight, so the
            // highlighted tab may not match the list shown.
            type = "2";
            datas.clear();
            initData();
        }
    }
    private void showDeleteDialog() {
        // initDelete runs only from the confirm button; cancel just closes the dialog.
        MMAlertDialog.showDialog(DingDanActivity.this, "温馨提示", "您确认要删除此订单吗？", "取消", "确定", false, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                initDelete();
                dialog.dismiss();
            }
        });
    }
    private void showDialog() {
        // The order id passed in is shown as the dialog body; concatenating with "" turns a null
        // id into the text "null".
        MMAlertDialog.showDialog(DingDanActivity.this, "您的核销码", hexiaoma_orderId+"", null, "确定", false, null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    private void showDialogSH(String oid) {
        MMAlertDialog.showDialog(DingDanActivity.this, "温馨提示", "您是否确认收货?", "取消", "确定", false, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Sends only the order id, without the token, as a GET request.
                String getDeclared_url = "https://api.fuel-shop.example/gasStation/api/order/getReceivingGoods?orderId="+oid;
                Log.i("确认收货",getDeclared_url);
                HttpHelper.obtain().get(getDeclared_url, null, new HttpCallback<com.example.jiayouzhan.service.Bean>() {
                    @Override
                    public void onSuccess(com.example.jiayouzhan.service.Bean bean) {
                        if (bean.code == 200) {
                            Toast.makeText(mContext, "" + bean.message, Toast.LENGTH_SHORT).show();
                            // Posting "11" reaches AdadagDanEventBus in this same activity, which
                            // reloads page 1 with type "2".
                            EventBus.getDefault().post("11");
                        } else {
                            Toast.makeText(mContext, "" + bean.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onFailed(String errCode) {
                        Toast.makeText(mContext, "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
                dialog.dismiss();
            }
        });
    }
    /**
     * Resets all seven tabs to black and hides all seven underlines. Callers then highlight one
     * tab, which keeps exactly one selected.
     */
    private void ininads(){
        quanbu.setTextColor(getResources().getColor(R.color.black));
        daizhifu.setTextColor(getResources().getColor(R.color.black));
        yifukuan.setTextColor(getResources().getColor(R.color.black));
        daishouhuo.setTextColor(getResources().getColor(R.color.black));
        daiziti.setTextColor(getResources().getColor(R.color.black));
        pingjia.setTextColor(getResources().getColor(R.color.black));
        tuikuan.setTextColor(getResources().getColor(R.color.black));
        xiahua_one.setVisibility(View.GONE);
        xiahua_two.setVisibility(View.GONE);
        xiahua_three.setVisibility(View.GONE);
        xiahua_four.setVisibility(View.GONE);
        xiahua_five.setVisibility(View.GONE);
        xiahua_six.setVisibility(View.GONE);
        xiahua_seven.setVisibility(View.GONE);
    }
    /**
     * Requests one page for the current type and appends the parsed rows to datas. It then
     * rebuilds the adapter over the whole list, so callers decide whether to clear datas first.
     */
    private void initData() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Installs a fresh MyLinearLayoutManager on every load; the LinearLayoutManager built
        // above is not attached.
        mel_main_ordercenter.setLayoutManager(new MyLinearLayoutManager(this));
        mel_main_ordercenter.setFocusableInTouchMode(true);
        mBean = new Bean();
        // Token, page and filter all go in the query string; with type "" the request ends in
        // "type=" for the unfiltered list.
        String user_order_list = "https://api.fuel-shop.example/gasStation/api/order/getOrder?token="+token+"&pageNo="+pageNo+"&type="+type;
        Log.i("查询订单",user_order_list);
        HttpHelper.obtain().get(user_order_list, null, new HttpCallback<com.example.jiayouzhan.service.Bean>() {
            @Override
            public void onSuccess(com.example.jiayouzhan.service.Bean bean ) {
                customDialog.dismiss();
                if (bean.code == 200) {
                    // The generic result is serialized back to JSON with Gson so it can be read as
                    // an org.json array.
                    String json = new Gson().toJson(bean.result);
                    try {
                        JSONArray jsonarray = new JSONArray(json);
                        // Type "6" replies nest an "order" JSON string per element, whose
                        // "orderList" is a single object. Other types give an "orderList" array of
                        // items, each with its own "order" object.
                        if("6".equals(type)){
                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject order = (JSONObject) jsonarray.get(i);
                                String shopName = order.optString("shopName");
                                String shopId = order.optString("shopId");
                                String pickUpCode = order.optString("pickUpCode");
                                // Assigns the field rather than a local, so each order overwrites
                                // userMoney; after the loop it holds the last order's value.
                                userMoney = order.optString("userMoney");
                                String totalPrice = order.optString("totalPrice");
                                int orderType = order.optInt("orderType");
                                String order1 = order.optString("order");
                                Bean.DatasBean datasBean = new Bean.DatasBean();
                                ArrayList<Bean.DatasBean.Option> options3 = new ArrayList<>();
                                // optString returns "" for a missing key, and new JSONObject("")
                                // throws JSONException. A row missing "order" therefore stops the
                                // loop at that element.
                                JSONObject obj = new JSONObject(order1);
                                String orderList = obj.optString("orderList");
                                obj = new JSONObject(orderList);
                                String commodityName = obj.optString("commodityName");
                                String commodityId = obj.optString("commodityId");
                                String specName = obj.optString("specName");
                                String id = obj.optString("id");
                                String originalPrice = obj.optString("originalPrice");
                                // Assigning the fields price and orderId means the last parsed row
                                // wins, replacing values a pay event may have set.
                                price = obj.optString("amountPrice");
                                String shoppingNumber = obj.optString("shoppingNumber");
                                orderId = obj.optString("orderId");
                                String specImage = obj.optString("specImage");
                                String refundState = obj.optString("refundState");
                                Bean.DatasBean.Option option3 = new Bean.DatasBean.Option();
                                option3.setName(commodityName);
                                option3.setCommodityId(commodityId);
                                option3.setNum(shoppingNumber);
                                option3.setCanshu(specName);
                                option3.setPrice(originalPrice);
                                option3.setOrderIds(orderId);
                                option3.setDingimage(specImage);
                                option3.setRefundState(refundState);
                                options3.add(option3);
                                datasBean.setOptions(options3);
                                datasBean.setOrderNumber(pickUpCode);
                                datasBean.setTitle(shopName);
                                datasBean.setShopId(shopId);
                                datasBean.setUserMoney(userMoney);
                                datasBean.setType(type);
                                datasBean.setOrderType(orderType+"");
                                datasBean.setShifu(totalPrice);
                                datasBean.setOrderId(orderId);
                                datasBean.setRefundStates(refundState);
                                // Each type "6" order gets exactly one Option, so one row is
                                // rendered per item.
                                datas.add(datasBean);
                            }
                        } else {
                            // Other types build one DatasBean per order and one Option per item;
                            // for example, an order with 3 items becomes 1 row with 3 options.
                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject order = (JSONObject) jsonarray.get(i);
                                String shopName = order.optString("shopName");
                                String shopId = order.optString("shopId");
                                userMoney = order.optString("userMoney");
                                String totalPrice = order.optString("totalPrice");
                                String orderList = order.optString("orderList");
                                int orderStatus = order.optInt("orderStatus");
                                int orderType = order.optInt("orderType");
                                orderId = order.optString("orderId");
                                String pickUpCode = order.optString("pickUpCode");
                                Bean.DatasBean datasBean = new Bean.DatasBean();
                                ArrayList<Bean.DatasBean.Option> options3 = new ArrayList<>();
                                // The options list is attached before it is filled; the items
                                // added by the inner loop appear in the row because the same list
                                // object is used.
                                datasBean.setOptions(options3);
                                datasBean.setOrderNumber(pickUpCode);
                                datasBean.setTitle(shopName);
                                datasBean.setShopId(shopId);
                                datasBean.setUserMoney(userMoney);
                                datasBean.setType(type);
                                datasBean.setShifu(totalPrice);
                                datasBean.setOrderType(orderType+"");
                                datasBean.setOrderStatus(orderStatus+"");
                                datasBean.setOrderId(orderId);
                                datas.add(datasBean);
                                // Parsed after the row is already in datas, so a malformed
                                // orderList leaves a row with no options and abandons the rest of
                                // the page.
                                JSONArray orderItems = new JSONArray(orderList);
                                for (int f = 0; f <orderItems.length(); f++) {
                                    JSONObject orderItem = (JSONObject) orderItems.get(f);
                                    String order1 = orderItem.optString("order");
                                    JSONObject obj = new JSONObject(order1);
                                    String commodityName = obj.optString("commodityName");
                                    String commodityId = obj.optString("commodityId");
                                    String specName = obj.optString("specName");
                                    String id = obj.optString("id");
                                    String originalPrice = obj.optString("originalPrice");
                                    price = obj.optString("amountPrice");
                                    String shoppingNumber = obj.optString("shoppingNumber");
                                    String orderIds = obj.optString("orderId");
                                    String specImage = obj.optString("specImage");
                                    String refundState = obj.optString("refundState");
                                    Bean.DatasBean.Option option1 = new Bean.DatasBean.Option();
                                    option1.setName(commodityName);
                                    option1.setCommodityId(commodityId);
                                    option1.setNum(shoppingNumber);
                                    option1.setCanshu(specName);
                                    option1.setPrice(originalPrice);
                                    option1.setOrderIds(orderIds);
                                    option1.setDingimage(specImage);
                                    option1.setRefundState(refundState);
                                    options3.add(option1);
                                }
                            }
                        }
                        // The empty-state view depends on the total of all loaded pages, not on
                        // the size of the latest reply.
                        if(datas.size()<=0){
                            rl_no_contant.setVisibility(View.VISIBLE);
                        }else{
                            rl_no_contant.setVisibility(View.GONE);
                        }
                        mBean.setDatas(datas);
                        // A new adapter is built and set on every load, so scroll position returns
                        // to the top after each refresh or load-more.
                        mRvAdapter = new AllDingDanAdapter(getBaseContext(), mBean.getDatas());
                        mel_main_ordercenter.setAdapter(mRvAdapter);
                        mRvAdapter.notifyDataSetChanged();
                        mRvAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // The loading dialog is already dismissed above, so a non-200 reply only
                    // toasts the server message.
                    Toast.makeText(getBaseContext(), "" + bean.message, Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailed(String errCode) {
                customDialog.dismiss();
                Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Bottom payment sheet for the order in orderId. Choosing a method sets types, and the
     * next-step layout starts either the balance password flow or a server call for WeChat or
     * Alipay parameters.
     */
    private void showSetDeBugDialog() {
        final Dialog dialog = new Dialog(DingDanActivity.this, R.style.BottomDialog);
        Display defaultDisplay = this.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        int width = point.x;
        int height = point.y;
        View inflate = LayoutInflater.from(DingDanActivity.this).inflate(R.layout.zhi_fu_dialog, null);
        dialog.setContentView(inflate);
        ViewGroup.LayoutParams layoutParams = inflate.getLayoutParams();

        layoutParams.width = width;
        // The sheet takes the full screen width and half its height; on a 1080 x 1920 screen that
        // is 1080 x 960.
        layoutParams.height = (int) (height * 0.5);
        inflate.setLayoutParams(layoutParams);

        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCancelable(true);
        dialog.show();
        LinearLayout layout = dialog.findViewById(R.id.xiayibu_layout);
        yue_zhifu = inflate.findViewById(R.id.yue_zhifu);
        wx_zhifu = inflate.findViewById(R.id.wx_zhifu);
        zfb_zhifu = inflate.findViewById(R.id.zfb_zhifu);
        TextView yue_text = inflate.findViewById(R.id.yue_text);
        yue_text.setText("余额（￥" + userMoney + "）");
        ImageView yue_img = dialog.findViewById(R.id.yue_img);
        ImageView wx_img = dialog.findViewById(R.id.wx_img);
        ImageView zfb_img = dialog.findViewById(R.id.zfb_img);
        ImageView fanhui = inflate.findViewById(R.id.fanhui);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Each option marks itself selected, unmarks the other two, and records its code in types.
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
        // The button reads types at click time; if no option was tapped it stays "1" from the
        // event handler, so WeChat is used.
        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               // Balance payment closes the sheet and asks for the payment password before any
               // request is made.
               if("0".equals(types)){
                   dialog.dismiss();
                   ShowMiMaDialog();
               } else {
                   // Sends an empty password for the SDK methods; the server reply carries the
                   // parameters for the chosen SDK. The sheet stays open on this path.
                   String store_select_url = "https://api.fuel-shop.example/gasStation/api/order/appPay?token="+token+"&orderNo="+orderId+"&isBatch="+isBatch+"&password=&type="+types+"&tradeType=1";
                   Log.i("商城订单支付",store_select_url);
                   HttpHelper.obtain().post(store_select_url, null, new HttpCallback<com.example.jiayouzhan.service.Bean>() {
                       WxPayBean wxPayBean = new WxPayBean();
                       @Override
                       public void onSuccess(com.example.jiayouzhan.service.Bean bean) {
                           if (bean.code == 200) {
                               String string2 = new Gson().toJson(bean.result);
                               try {
                                   JSONObject obj2 = new JSONObject(string2);
                                   // For Alipay, "data" holds the signed order string handed to
                                   // PayTask.
                                   if("2".equals(types)){ //支付宝
                                       String orderInfo = obj2.optString("data");
                                       Runnable payRunnable = new Runnable() {

                                           @Override
                                           public void run() {
                                               // The result map goes back to the main thread
                                               // through mHandler as SDK_PAY_FLAG, where the list
                                               // is refreshed on success.
                                               PayTask alipay = new PayTask(DingDanActivity.this);
                                               Map<String, String> result = alipay.payV2(orderInfo, true);
                                               Message msg = new Message();
                                               msg.what = SDK_PAY_FLAG;
                                               msg.obj = result;
                                               mHandler.sendMessage(msg);
                                           }
                                       };
                                       // 必须异步调用
                                       Thread payThread = new Thread(payRunnable);
                                       payThread.start();
                                   } else if("1".equals(types)){
                                       wxPayBean.appid = obj2.optString("appid");
                                       wxPayBean.sign = obj2.optString("sign");
                                       wxPayBean.partnerid = obj2.optString("partnerid");
                                       wxPayBean.prepayid = obj2.optString("prepayid");
                                       wxPayBean.noncestr = obj2.optString("noncestr");
                                       wxPayBean.timestamp = obj2.optString("timestamp");
                                       IWXAPI msgApi = WXAPIFactory.createWXAPI(getBaseContext(), wxPayBean.appid, false);
                                       PayReq request = new PayReq();
                                       request.appId = wxPayBean.appid;
                                       request.partnerId = wxPayBean.partnerid;
                                       request.prepayId = wxPayBean.prepayid;
                                       // Fixed value the WeChat SDK expects for app payments; it
                                       // does not come from the server reply.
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
                       public void onFailed(String errCode) {
                           Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
                       }
                   });
               }

            }
        });
    }

    /**
     * Dims the window, then opens the password popup for the current orderId and price. On entry
     * it posts the balance payment, and undims when the popup is dismissed.
     */
    private void ShowMiMaDialog() {
        // Must run before the popup is constructed, because the overlay it creates is passed in as
        // the popup's view.
        setDarkWindow(true);
        new PassValitationPopwindow(DingDanActivity.this, mDialogView,price, new PassValitationPopwindow.OnInputNumberCodeCallback() {
            @Override
            public void onSuccess(String code) {
                // Only the order number, method and trade type go in the URL; the token and
                // password are sent through the request body map.
                String store_yue_url = "https://api.fuel-shop.example/gasStation/api/order/appPay?orderNo="+orderId+"&isBatch=1&type="+types+"&tradeType=1";
                // token 与支付密码放在请求体中，不记录
                Map<String, String> secret = tokenAndPassword(token, code);
                Log.i("商城订单余额支付","orderNo="+orderId+"&type="+types);
                HttpHelper.obtain().post(store_yue_url, secret, new HttpCallback<com.example.jiayouzhan.service.Bean>() {
                    WxPayBean wxPayBean = new WxPayBean();
                    @Override
                    public void onSuccess(com.example.jiayouzhan.service.Bean bean) {
                        // A successful balance payment reloads page 1 so the order moves out of
                        // its current status list.
                        if (bean.code == 200) {
                            String string2 = new Gson().toJson(bean.result);
                            pageNo = 1;
                            datas.clear();
                            initData();
                            Toast.makeText(getBaseContext(), "" + bean.message, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getBaseContext(), "" + bean.message, Toast.LENGTH_SHORT).show();
                            // The settings prompt depends on an exact match with the server
                            // message; any other failure text only shows a toast.
                            if("支付密码未设置，请到个人设置页面进行设置".equals(bean.message)){
                                showDialog(bean.message);
                            }
                        }
                    }
                    @Override
                    public void onFailed(String errCode) {
                        Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }, "1").setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Hides the dimming overlay when the popup closes, however it was closed.
                setDarkWindow(false);
            }
        });
    }
    /**
     * Two-button prompt; confirming opens ZhiFuMiMaActivity so the user can set a payment
     * password.
     */
    private void showDialog(String messaged) {
        MMAlertDialog.showDialog(DingDanActivity.this, "温馨提示", messaged, "取消", "去设置", false, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setClass(DingDanActivity.this, ZhiFuMiMaActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
    }
    @Override
    public void onClick(View view) {
        // Clears every tab first so only the tapped one ends up highlighted.
        ininads();
        switch (view.getId()) {
            // Tab-to-type mapping: this tab "6", then "", "1", "0", "2", "3" and "5"; no tab sends
            // "4".
            case R.id.tuikuan:
                tuikuan.setTextColor(getResources().getColor(R.color.tian_blue));
                xiahua_seven.setVisibility(View.VISIBLE);
                pageNo = 1;
                type = "6";
                datas.clear();
                initData();
                break;
            case R.id.quanbu:
                quanbu.setTextColor(getResources().getColor(R.color.tian_blue));
                xiahua_one.setVisibility(View.VISIBLE);
                pageNo = 1;
                type = "";
                datas.clear();
                initData();
                break;
            case R.id.yifukuan:
                yifukuan.setTextColor(getResources().getColor(R.color.tian_blue));
                xiahua_three.setVisibility(View.VISIBLE);
                pageNo = 1;
                type = "1";
                datas.clear();
                initData();
                break;
            case R.id.daizhifu:
                daizhifu.setTextColor(getResources().getColor(R.color.tian_blue));
                xiahua_two.setVisibility(View.VISIBLE);
                pageNo = 1;
                type = "0";
                datas.clear();
                initData();
                break;
            case R.id.daishouhuo:
                daishouhuo.setTextColor(getResources().getColor(R.color.tian_blue));
                xiahua_four.setVisibility(View.VISIBLE);
                pageNo = 1;
                type = "2";
                datas.clear();
                initData();
                break;
            case R.id.daiziti:
                daiziti.setTextColor(getResources().getColor(R.color.tian_blue));
                xiahua_five.setVisibility(View.VISIBLE);
                pageNo = 1;
                type = "3";
                datas.clear();
                initData();
                break;
            case R.id.pingjia:
                pingjia.setTextColor(getResources().getColor(R.color.tian_blue));
                xiahua_six.setVisibility(View.VISIBLE);
                pageNo = 1;
                type = "5";
                datas.clear();
                initData();
                break;

        }
    }
    /**
     * Created during construction on the main thread, so handleMessage runs there and can touch
     * views after the SDK thread posts its result.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Wraps the SDK result map to read its status.
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Reloads from page 1 only on success; other statuses leave the list
                        // unchanged and show nothing.
                        pageNo = 1;
                        datas.clear();
                        initData();
                    }
                    break;
                }
                // Authorization results are unpacked but no action is taken in either outcome.
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // resultStatus 为“9000”且result_code 为“200”代表授权成功，此处不做处理
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };
    /**
     * Shows info in an alert with a confirm button and no dismiss listener.
     */
    private static void showAlert(Context ctx, String info) {
        showAlert(ctx, info, null);
    }

    /**
     * The positive button is given a null listener, so it only closes the dialog; onDismiss runs
     * afterwards if given.
     */
    private static void showAlert(Context ctx, String info, DialogInterface.OnDismissListener onDismiss) {
        new AlertDialog.Builder(ctx).setMessage(info).setPositiveButton(R.string.confirm, null).setOnDismissListener(onDismiss).show();
    }

    /**
     * 设置黑暗模式
     *
     * @param darkWindow
     */
    public void setDarkWindow(boolean darkWindow) {
        // The overlay is built once and added to the content frame; later calls only toggle its
        // visibility, so repeated calls do not stack views.
        if (mDialogView == null) {
            mDialogView = new View(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mDialogView.setLayoutParams(layoutParams);
            mDialogView.setVisibility(View.VISIBLE);
            mDialogView.setBackgroundColor(Color.parseColor("#000000"));
            // Black at 0.6 alpha covers the content and darkens it while the password popup is
            // open.
            mDialogView.setAlpha(0.6f);
            FrameLayout rootView = ((FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content));
            rootView.addView(mDialogView);
        }
        // true shows the overlay, false removes it from layout with GONE.
        if (darkWindow) {
            mDialogView.setVisibility(View.VISIBLE);
        } else {
            mDialogView.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate so the bus stops delivering events to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if(fromCheckout == 0){
                    EventBus.getDefault().post("13");
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(DingDanActivity.this,ShangChengZhongXinActivity.class);
                    startActivity(intent);
                }
                break;
        }
        // Returning the superclass result keeps the platform's default back handling, which runs
        // in both branches.
        return super.onKeyDown(keyCode, event);
    }

}
