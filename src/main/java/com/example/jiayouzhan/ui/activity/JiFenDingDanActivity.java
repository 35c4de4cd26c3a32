/*
 * Shows the signed-in user's points-mall orders as a paged list that can be filtered by status.
 * The session token is read from SharedPreferences, and the status tabs, pull-to-refresh and
 * load-more each set pageNo and orderStatus before calling initData. initData appends one page of
 * JFDDBean rows to the shared arrayList, and initNewsRecycler then binds or refreshes the adapter.
 * TypeBean and DingDanBean events on the default EventBus trigger confirm-receipt, a pickup-code
 * dialog or a return request. A successful action reloads page 1 of the current tab. The EventBus
 * registration made in onCreate is undone in onDestroy.
 */
package com.example.jiayouzhan.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.example.jiayouzhan.adapter.JiFenDDRecycleAdapter;
import com.example.jiayouzhan.base.BaseActivity;
import com.example.jiayouzhan.bean.DingDanBean;
import com.example.jiayouzhan.bean.JFDDBean;
import com.example.jiayouzhan.bean.TypeBean;
import com.example.jiayouzhan.custom.DividerItemDecorations;
import com.example.jiayouzhan.custom.StatusBarUtil;
import com.example.jiayouzhan.custom.StatusBarUtils;
import com.example.jiayouzhan.service.Bean;
import com.example.jiayouzhan.service.HttpCallback;
import com.example.jiayouzhan.service.HttpHelper;
import com.example.jiayouzhan.ui.dialog.CustomDialog;
import com.google.gson.Gson;
import com.mumu.dialog.MMAlertDialog;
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

public class JiFenDingDanActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mfpreturn;
    private TextView quanbu;
    private TextView daizhifu;
    private TextView yifukuan;
    private TextView daishouhuo;
    private TextView daiziti;
    private ImageView xiahua_one;
    private ImageView xiahua_two;
    private ImageView xiahua_three;
    private ImageView xiahua_four;
    private ImageView xiahua_five;
    /**
     * Single row list shared with the adapter. Page 1 loads clear it first, and later pages append
     * to it.
     */
    private ArrayList<JFDDBean> arrayList = new ArrayList<>();
    private JiFenDDRecycleAdapter jiFenDDRecycleAdapter;
    private RecyclerView mel_main_ordercenter;
    /**
     * Session token sent as a query parameter on every request. It is empty when none was saved.
     */
    String token;
    private SmartRefreshLayout smartrefreshlayout;
    private RelativeLayout rl_no_contant;
    String id;
    /**
     * Holds either the pickup code from a TypeBean or the order id from a DingDanBean, whichever
     * event arrived last.
     */
    String orderId;
    int tab_id;
    /**
     * Status code for the list query. The start value "0" matches what the quanbu tab sets, so the
     * first load and that tab show the same list.
     */
    String orderStatus="0";
    int pageNo=1;
    int fromCheckout=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ji_fen_ding_dan);
        StatusBarUtils.setRootViewFitsSystemWindows(this,true);
        StatusBarUtil.setTransparentForWindow(this);
        StatusBarUtil.setDarkMode(this);

        SharedPreferences sharedPreferences = getSharedPreferences("TestXML", MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");

        // When the extra is missing it is 0, and the back arrow simply finishes. Any other value
        // makes the back arrow start ShangChengZhongXinActivity without finishing this one.
        fromCheckout = getIntent().getIntExtra("fromCheckout",0);

        mfpreturn=findViewById(R.id.fp_return);
        mfpreturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromCheckout == 0){
                    finish();
                }else {
                    Intent intent = new Intent();
                    intent.setClass(JiFenDingDanActivity.this,ShangChengZhongXinActivity.class);
                    startActivity(intent);
                }
            }
        });

        quanbu=findViewById(R.id.quanbu);
        daizhifu=findViewById(R.id.daizhifu);
        yifukuan=findViewById(R.id.yifukuan);
        daishouhuo=findViewById(R.id.daishouhuo);
        daiziti=findViewById(R.id.daiziti);
        xiahua_one=findViewById(R.id.xiahua_one);
        xiahua_two=findViewById(R.id.xiahua_two);
        xiahua_three=findViewById(R.id.xiahua_three);
        xiahua_four=findViewById(R.id.xiahua_four);
        xiahua_five=findViewById(R.id.xiahua_five);
        rl_no_contant=findViewById(R.id.rl_no_contant);
        smartrefreshlayout=findViewById(R.id.smartrefreshlayout);
        smartrefreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resets to page 1 and empties the list before fetching, so the response replaces
                // the rows instead of being appended to them.
                pageNo=1;
                arrayList.clear();
                initData();
                refreshLayout.finishRefresh(true);
            }
        });
        smartrefreshlayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The list is not cleared here, so the next page's rows are appended after the
                // current ones. initNewsRecycler then only notifies the existing adapter.
                pageNo++;
                initData();
                refreshLayout.finishLoadMore(true);
            }
        });

        // This registration must stay paired with the unregister in onDestroy so a destroyed
        // activity gets no more events.
        EventBus.getDefault().register(this);
        mel_main_ordercenter=findViewById(R.id.el_main_ordercenter);

        quanbu.setOnClickListener(this);
        daizhifu.setOnClickListener(this);
        yifukuan.setOnClickListener(this);
        daishouhuo.setOnClickListener(this);
        daiziti.setOnClickListener(this);
        initData();
    }
    /**
     * Runs on the main thread, so it can start dialogs and requests directly. Type "2" confirms
     * receipt for the row whose id it carries. Type "3" shows its orderNo in a dialog. Any other
     * type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AddressEventBus(TypeBean typeBean) {
        System.out.println("------>" + typeBean);
        if ("2".equals(typeBean.type)) {
            id = typeBean.id;
            initQRDD();
        }else if ("3".equals(typeBean.type)) {
            orderId = typeBean.orderNo;
            showDialog();
        }
    }

    /**
     * Overload for DingDanBean events. Only type "2" acts: it stores the orderId and asks the user
     * to confirm the return before anything is sent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AddressEventBus(DingDanBean dingDanBean) {
        System.out.println("------>" + dingDanBean);
        if ("2".equals(dingDanBean.type)) {
            orderId = dingDanBean.orderId;
            showDialogs();
        }
    }

    //退货确认
    private void showDialogs() {
        // The request is sent only from the positive button's callback, so it does not go out
        // until the user confirms.
        MMAlertDialog.showDialog(this, "温馨提示", "您确认要退货吗？", null, "确定", false,
                null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        initTuiHui();
                        dialog.dismiss();
                    }
                });
    }

    //核销码
    private void showDialog() {
        MMAlertDialog.showDialog(this, "您的核销码", orderId + "", null, "确定", false,
                null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    //积分商品 申请 退货
    private void initTuiHui() {
        // Sends a POST with no body, passing the token and orderId in the query. The log line
        // masks the token so it does not appear in logcat.
        String url = "https://app.gasstation.example/gasStation/api/integral/returnGoods?token=" + token + "&id=" + orderId;
        Log.i("积分商品 申请 退货", url.replace("token=" + token, "token=***"));
        HttpHelper.obtain().post(url, null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean Bean) {
                // On code 200 the current tab reloads from page 1 so the changed order shows its
                // new state. Both branches show the server's message.
                if (Bean.code == 200) {
                    pageNo=1;
                    arrayList.clear();
                    initData();
                    Toast.makeText(getBaseContext(), "" + Bean.message, Toast.LENGTH_SHORT).show();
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

    //订单确认收货
    private void initQRDD() {
        // Uses the id from the TypeBean event, not orderId, and sends it as a GET with the token
        // in the query.
        String url = "https://app.gasstation.example/gasStation/api/integral/order/ensure?token=" + token + "&id=" + id;
        Log.i("订单确认收货接口", url.replace("token=" + token, "token=***"));
        HttpHelper.obtain().get(url, null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean Bean) {
                if (Bean.code == 200) {
                    pageNo=1;
                    arrayList.clear();
                    initData();
                    Toast.makeText(getBaseContext(), "" + Bean.message, Toast.LENGTH_SHORT).show();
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

    /**
     * Fetches one page for the current orderStatus and pageNo. For example, the daishouhuo tab on
     * a first load queries orderStatus=3 and pageNo=1.
     */
    private void initData() {
        CustomDialog customDialog = new CustomDialog(this, "正在加载...");
        // The loading dialog is dismissed in both onSuccess and onFailed, so it never outlives the
        // request's callback.
        customDialog.show();

        String url = "https://app.gasstation.example/gasStation/api/integral/good/order/list?token=" + token + "&orderStatus=" + orderStatus+"&pageNo="+pageNo;
        Log.i("积分商城商品订单列表", url.replace("token=" + token, "token=***"));
        HttpHelper.obtain().post(url, null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean Bean) {
                customDialog.dismiss();
                if (Bean.code == 200) {
                    Log.i("onSuccess: ", Bean.result.toString());
                    // Serializes the result back to JSON text with Gson so that org.json can read
                    // it as an array.
                    String weatherJSON = new Gson().toJson(Bean.result);
                    Log.i("weather：", weatherJSON + "");
                    try {
                        JSONArray jsonArray = new JSONArray(weatherJSON);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = (JSONObject) jsonArray.get(i);
                            // optString and optInt return "" or 0 for a missing field instead of
                            // throwing, so an incomplete order still produces a row.
                            String goodsName = object.optString("goodsName");
                            String shopPicture = object.optString("shopPicture");
                            String orderStatusDesc = object.optString("orderStatusDesc");
                            // This local int shadows the orderStatus field, so the status used in
                            // the query is not changed by parsing.
                            int orderStatus = object.optInt("orderStatus");
                            String shopPoint = object.optString("shopPoint");
                            String pickUpCode = object.optString("pickUpCode");
                            int shoppingNumber = object.optInt("shoppingNumber");
                            String shopTatlePoint = object.optString("shopTatlePoint");
                            String jfdd_id = object.optString("id");
                            String orderNo = object.optString("orderNo");

                            JFDDBean jfddBean = new JFDDBean();

                            jfddBean.setJfdd_img(shopPicture);
                            // The unit text is appended here, so the adapter receives a display
                            // string rather than a number.
                            jfddBean.setJfdd_jifen(shopPoint + "积分");
                            jfddBean.setJfdd_name(goodsName);
                            jfddBean.setName(orderStatusDesc);
                            jfddBean.setJfdd_id(jfdd_id);
                            jfddBean.setOrderStatus(orderStatus);
                            jfddBean.setOrderNo(orderNo);
                            jfddBean.setPickUpCode(pickUpCode);
                            jfddBean.setShoppingNumber(shoppingNumber);
                            jfddBean.setShopTatlePoint(shopTatlePoint);

                            arrayList.add(jfddBean);
                        }
                        // Tests the whole accumulated list, not just this page. An empty later
                        // page therefore keeps the earlier rows and the placeholder stays hidden.
                        if (arrayList.size() > 0) {
                            rl_no_contant.setVisibility(View.GONE);
                        } else {
                            rl_no_contant.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Also runs after a JSONException, so any rows parsed before the bad element
                    // are still shown.
                    initNewsRecycler();
                } else {
                    Toast.makeText(getBaseContext(), "" + Bean.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(String errMsg) {
                customDialog.dismiss();
                Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();

            }
        });

    }
    private void initNewsRecycler() {
        // Page 1 binds a new adapter over the shared arrayList; later pages refresh it, so the
        // list keeps its place.
        if (pageNo > 1 && jiFenDDRecycleAdapter != null) {
            jiFenDDRecycleAdapter.notifyDataSetChanged();
            return;
        }
        jiFenDDRecycleAdapter = new JiFenDDRecycleAdapter(this, arrayList);
        mel_main_ordercenter.setAdapter(jiFenDDRecycleAdapter);
        // Uses one span with orientation 1, which is StaggeredGridLayoutManager.VERTICAL, so the
        // result is a plain vertical list.
        mel_main_ordercenter.setLayoutManager(new StaggeredGridLayoutManager(1, 1));

        // Page-1 loads rebind the adapter each time. This check keeps the dividers from stacking
        // up on every rebind.
        if (mel_main_ordercenter.getItemDecorationCount() == 0) {
            mel_main_ordercenter.addItemDecoration(new DividerItemDecorations(this, 1));
        }
    }


    @Override
    public void onClick(View v) {
        // Resets every tab to black and hides every underline first, so only the tapped tab ends
        // up highlighted.
        ininads();
        switch (v.getId()) {
            case R.id.quanbu:
                quanbu.setTextColor(getResources().getColor(R.color.tian_blue));
                xiahua_one.setVisibility(View.VISIBLE);
                // Each case sets the same four things: page 1, the tab's status code from "0" to
                // "4", an emptied list, and a fresh fetch.
                pageNo=1;
                orderStatus = "0";
                arrayList.clear();
                initData();
                break;
            case R.id.daizhifu:
                daizhifu.setTextColor(getResources().getColor(R.color.tian_blue));
                xiahua_two.setVisibility(View.VISIBLE);
                pageNo=1;
                orderStatus = "1";
                arrayList.clear();
                initData();
                break;
            case R.id.yifukuan:
                yifukuan.setTextColor(getResources().getColor(R.color.tian_blue));
                xiahua_three.setVisibility(View.VISIBLE);
                pageNo=1;
                orderStatus = "2";
                arrayList.clear();
                initData();
                break;
            case R.id.daishouhuo:
                daishouhuo.setTextColor(getResources().getColor(R.color.tian_blue));
                xiahua_four.setVisibility(View.VISIBLE);
                pageNo=1;
                orderStatus = "3";
                arrayList.clear();
                initData();
                break;
            case R.id.daiziti:
                daiziti.setTextColor(getResources().getColor(R.color.tian_blue));
                xiahua_five.setVisibility(View.VISIBLE);
                pageNo=1;
                orderStatus = "4";
                arrayList.clear();
                initData();
                break;
        }
    }
    private void ininads() {
        quanbu.setTextColor(getResources().getColor(R.color.black));
        daizhifu.setTextColor(getResources().getColor(R.color.black));
        yifukuan.setTextColor(getResources().getColor(R.color.black));
        daishouhuo.setTextColor(getResources().getColor(R.color.black));
        daiziti.setTextColor(getResources().getColor(R.color.black));
        xiahua_one.setVisibility(View.GONE);
        xiahua_two.setVisibility(View.GONE);
        xiahua_three.setVisibility(View.GONE);
        xiahua_four.setVisibility(View.GONE);
        xiahua_five.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy so no further events reach this activity.
        EventBus.getDefault().unregister(this);
    }
}
