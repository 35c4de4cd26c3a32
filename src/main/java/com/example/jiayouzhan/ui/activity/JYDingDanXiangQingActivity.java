/*
 * Shows a fuel-station order summary from Intent extras and stored preferences, lets the user pick
 * one of four payment methods, and submits the payment order to the server. onCreate fills the
 * views and registers with EventBus and WeChat, onClick stores the chosen method in type, and the
 * confirm button either collects a payment password first (type "3") or calls startWechatPay
 * directly. startWechatPay sends payNumber and type. On success, types "3" and "4" open
 * YiZhiFuActivity at once, type "2" hands the server's order string to the Alipay SDK, and type
 * "1" builds a WeChat PayReq. The Alipay result comes back through mHandler, and a DasdwBean event
 * also opens YiZhiFuActivity.
 */
package com.example.jiayouzhan.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.example.jiayouzhan.R;
import com.example.jiayouzhan.base.BaseActivity;
import com.example.jiayouzhan.bean.DasdwBean;
import com.example.jiayouzhan.bean.WxPayBean;
import com.example.jiayouzhan.custom.StatusBarUtil;
import com.example.jiayouzhan.service.Bean;
import com.example.jiayouzhan.service.HttpCallback;
import com.example.jiayouzhan.service.HttpHelper;
import com.example.jiayouzhan.ui.fragment.ChaKanMingXiFragment;
import com.example.jiayouzhan.ui.pay.PassValitationPopwindow;
import com.example.jiayouzhan.view.CircleImageView;
import com.example.jiayouzhan.zfbapi.AuthResult;
import com.example.jiayouzhan.zfbapi.PayResult;
import com.google.gson.Gson;
import com.mumu.dialog.MMAlertDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the order state in String fields set in onCreate, and reads them again in the click
 * handlers and the payment callbacks.
 */
public class JYDingDanXiangQingActivity extends BaseActivity implements View.OnClickListener {
    private TextView topname;
    private ImageView fanhui;
    private RelativeLayout top_bj;
    private CircleImageView jyz_image;
    private TextView jyz_name, jyz_address, yh_yhq, jy_money, keyongjifen, dijine, yh_zk, zhekou;
    private TextView youhao, qianghao, jy_payPrice, yh_jifen;
    private TextView phone_xiayibu;
    private RelativeLayout wx_zf, zfb_zf, yue_zf, xj_zf;
    private ImageView zf_xuanze_wx, zf_xuanze_zfb, zf_xuanze_yue, zf_xuanze_xj;
    private LinearLayout xiayibu_layout, srje_yhq, srje_jfdk, srje_zk;
    private LinearLayout chakanmingxi;
    private ImageView you_img;

    //传名称
    private String gasName;
    private String address;//加油站地址
    private String xuanyouhao;//选择的油号
    private String xuanqianghao;//选择枪号
    private String jine;//总消费金额
    private String picture;//加油站图片路劲
    private String isCoupon;//是否使用优惠  1使用优惠券 2使用积分抵扣  3不使用优惠
    private String youhuiquan;//优惠券总额
    private String jifendi;   //积分抵扣总额
    private String memberPoint;//积分可用总额
    private String payPrice;//最终实付金额
    private String payNumber;//加油站编号，下单支付需要的编号
    /**
     * The "0" default only lasts until onCreate, which replaces it with the Intent extra, so a
     * missing extra leaves it null.
     */
    private String gasProportion = "0";//积分比例
    /**
     * Read from SharedPreferences rather than the Intent; "0" means the points-deduction row
     * starts hidden.
     */
    private String exchangeSatus;//当前加油站是否支持积分抵扣

    /**
     * Full-screen dim overlay, created lazily by setDarkWindow and also handed to the password
     * popup as its anchor.
     */
    private View mDialogView;
    String discount;//折扣
    String discountPrice;//折扣金额

    //1 微信 2 支付宝 3余额
    String type = "1";
    String token;
    /**
     * Stays empty until the password popup succeeds, and keeps that value for any later request
     * from this screen.
     */
    String password = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_j_y_ding_dan_xiang_qing);
        StatusBarUtil.setTransparentForWindow(this);
        StatusBarUtil.setLightMode(this);

        top_bj = findViewById(R.id.top_bj);
        top_bj.setBackgroundResource(R.mipmap.jiayouzhan_bj);
        topname = findViewById(R.id.top_name);
        topname.setText("订单详情");
        topname.setTextColor(getResources().getColor(R.color.white));

        fanhui = findViewById(R.id.fanhui);
        fanhui.setImageResource(R.mipmap.fanhui_white);
        fanhui.setOnClickListener(this);
        srje_yhq = findViewById(R.id.srje_yhq);
        srje_jfdk = findViewById(R.id.srje_jfdk);

        jyz_image = findViewById(R.id.jyz_image);
        jyz_name = findViewById(R.id.jyz_name);
        jyz_address = findViewById(R.id.jyz_address);
        youhao = findViewById(R.id.youhao);
        qianghao = findViewById(R.id.qianghao);
        jy_money = findViewById(R.id.jy_money);
        yh_yhq = findViewById(R.id.yh_yhq);
        keyongjifen = findViewById(R.id.keyongjifen);
        dijine = findViewById(R.id.dijine);
        jy_payPrice = findViewById(R.id.jy_payPrice);
        phone_xiayibu = findViewById(R.id.phone_xiayibu);

        yh_jifen = findViewById(R.id.yh_jifen);
        yh_zk = findViewById(R.id.yh_zk);
        srje_zk = findViewById(R.id.srje_zk);

        zhekou = findViewById(R.id.zhekou);

        xiayibu_layout = findViewById(R.id.xiayibu_layout);
        xiayibu_layout.setOnClickListener(this);


        // token and exchangeSatus come from the "TestXML" preferences file; a missing key yields
        // "", which is then mapped to "0".
        SharedPreferences preferences = getSharedPreferences("TestXML", MODE_PRIVATE);
        token = preferences.getString("token", "");
        exchangeSatus = preferences.getString("exchangeSatus", "");
        if ("".equals(exchangeSatus)) {
            exchangeSatus = "0";
        }
        if ("0".equals(exchangeSatus)) {
            srje_jfdk.setVisibility(View.GONE);
        } else {
            srje_jfdk.setVisibility(View.VISIBLE);
        }
        //得到值
        Intent intent = getIntent();
        xuanyouhao = intent.getStringExtra("xuanyouhao");
        xuanqianghao = intent.getStringExtra("xuanqianghao");
        jine = intent.getStringExtra("jine");
        picture = intent.getStringExtra("picture");
        gasName = intent.getStringExtra("gasName");
        address = intent.getStringExtra("address");
        isCoupon = intent.getStringExtra("isCoupon");
        youhuiquan = intent.getStringExtra("youhuiquan");
        jifendi = intent.getStringExtra("jifendi");
        memberPoint = intent.getStringExtra("memberPoint");
        payNumber = intent.getStringExtra("payNumber");
        payPrice = intent.getStringExtra("payPrice");
        gasProportion = intent.getStringExtra("gasProportion");
        discount = intent.getStringExtra("discount");
        discountPrice = intent.getStringExtra("discountPrice");

        // Only the exact string "10" hides the discount row; the discount and amount texts are
        // still filled in below.
        if ("10".equals(discount)) {
            srje_zk.setVisibility(View.GONE);
        }

        zhekou.setText(discount + "折");
        yh_zk.setText("-￥" + discountPrice);
        // payPrice and gasProportion must be numeric strings, because Double.valueOf throws on
        // null or non-numeric input and onCreate would fail.
        double payPrice1 = Double.valueOf(payPrice);
        // Points earned are a percentage of the paid amount; for example, payPrice "150" with
        // gasProportion "2" gives 150*2/100 = 3.0, shown as "+3".
        double jifen = payPrice1 * Double.valueOf(gasProportion) / 100;
        // "#0" drops decimals using DecimalFormat's default half-even rounding, so 2.5 shows as
        // "2" and 3.5 as "4".
        DecimalFormat df = new DecimalFormat("#0");

        // Any amount below 1 yuan shows "+0", whatever the proportion is.
        if (payPrice1 < 1) {
            yh_jifen.setText("+" + 0);
        } else {
            yh_jifen.setText("+" + df.format(jifen));
        }


        Glide.with(getBaseContext())
                .load(picture)
                .placeholder(R.mipmap.zhanweitu)
                .into(jyz_image);

        jyz_name.setText(gasName);
        jyz_address.setText(address);
        youhao.setText(xuanyouhao);
        qianghao.setText(xuanqianghao);
        jy_money.setText(jine + "元");

        // Runs after the exchangeSatus check, so for isCoupon "1", "2" or "3" it overrides the
        // points row's visibility; any other value leaves that earlier choice in place.
        if ("1".equals(isCoupon)) {
            srje_yhq.setVisibility(View.VISIBLE);
            srje_jfdk.setVisibility(View.GONE);
            yh_yhq.setText("-￥" + youhuiquan);
        } else if ("2".equals(isCoupon)) {
            srje_jfdk.setVisibility(View.VISIBLE);
            srje_yhq.setVisibility(View.GONE);
            keyongjifen.setText("可用" + memberPoint + "积分");
            dijine.setText("抵扣" + jifendi + "元");
        } else if ("3".equals(isCoupon)) {
            srje_yhq.setVisibility(View.GONE);
            srje_jfdk.setVisibility(View.GONE);
        }

        jy_payPrice.setText("￥" + payPrice);
        phone_xiayibu.setText("确认支付" + payPrice + "元");

        wx_zf = findViewById(R.id.wx_zf);
        wx_zf.setOnClickListener(this);
        zfb_zf = findViewById(R.id.zfb_zf);
        zfb_zf.setOnClickListener(this);
        yue_zf = findViewById(R.id.yue_zf);
        yue_zf.setOnClickListener(this);
        xj_zf = findViewById(R.id.xj_zf);
        xj_zf.setOnClickListener(this);
        zf_xuanze_wx = findViewById(R.id.zf_xuanze_wx);
        zf_xuanze_zfb = findViewById(R.id.zf_xuanze_zfb);
        zf_xuanze_yue = findViewById(R.id.zf_xuanze_yue);
        zf_xuanze_xj = findViewById(R.id.zf_xuanze_xj);

        chakanmingxi = findViewById(R.id.chakanmingxi);
        chakanmingxi.setOnClickListener(this);

        // Registration is needed for AddressEventBus to receive DasdwBean events, and onDestroy
        // undoes it.
        EventBus.getDefault().register(this);

        // Creates api here so the WeChat-installed check in the payment callback finds it
        // initialised.
        regToWx();
    }

    /**
     * Used only to register this app with WeChat; the pay request itself uses the appid returned
     * by the server.
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private IWXAPI api;

    /**
     * Creates the IWXAPI for this activity and registers APP_ID with it.
     */
    private void regToWx() {
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        api.registerApp(APP_ID);
    }

    /**
     * Runs on the main thread, so startActivity is safe; the event's content is only printed, and
     * any DasdwBean opens the paid screen with payNumber passed as "storeId".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AddressEventBus(DasdwBean msg) {
        System.out.println("------>" + msg);
        Intent intent = new Intent(getBaseContext(), YiZhiFuActivity.class);
        intent.putExtra("storeId", payNumber);
        intent.putExtra("payPrice", payPrice);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fanhui:
                finish();
                break;
            // Shows the breakdown fragment in R.id.comd with the amounts from the Intent;
            // addToBackStack lets Back close it instead of the activity.
            case R.id.chakanmingxi:
                ChaKanMingXiFragment chaKanMingXiFragment = new ChaKanMingXiFragment();
                Bundle bundle = new Bundle();
                bundle.putString("payPrice", payPrice);
                bundle.putString("jy_money", jine);
                bundle.putString("isCoupon", isCoupon);
                bundle.putString("youhuiquan", youhuiquan);
                bundle.putString("jifendi", jifendi);
                chaKanMingXiFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.comd, chaKanMingXiFragment).addToBackStack(null).commit();
                break;
            // Each payment row first clears all four selections through resetImgs, then highlights
            // itself and sets type, so exactly one method is marked.
            case R.id.yue_zf:
                resetImgs();
                yue_zf.setBackgroundResource(R.drawable.xian_hui_0dp);
                zf_xuanze_yue.setVisibility(View.VISIBLE);
                type = "3";
                break;
            case R.id.xj_zf:
                resetImgs();
                xj_zf.setBackgroundResource(R.drawable.xian_hui_0dp);
                zf_xuanze_xj.setVisibility(View.VISIBLE);
                type = "4";
                break;
            case R.id.wx_zf:
                resetImgs();
                wx_zf.setBackgroundResource(R.drawable.xian_hui_0dp);
                zf_xuanze_wx.setVisibility(View.VISIBLE);
                type = "1";
                break;
            case R.id.zfb_zf:
                resetImgs();
                zfb_zf.setBackgroundResource(R.drawable.xian_hui_0dp);
                zf_xuanze_zfb.setVisibility(View.VISIBLE);
                type = "2";
                break;
            // Balance payment needs the password popup first, which then calls startWechatPay;
            // every other type is sent straight away with whatever password currently holds.
            case R.id.xiayibu_layout:
                if ("3".equals(type)) {
                    ShowMiMaDialog();
                } else {
                    startWechatPay();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Handles every payment type, not only WeChat: it posts the order, then branches on type to
     * finish the payment.
     */
    private void startWechatPay() {
        // Only payNumber and type travel in the query string; the amount is not sent from here.
        String url = "https://app.example/gasStation/api/pay/gasOrderPay?payNumber=" + payNumber + "&type=" + type;
        // token 与支付密码放在请求体中，不写入地址和日志
        Map<String, String> secret = tokenAndPassword(token, password);
        Log.i("加油站订单app支付", "payNumber=" + payNumber + "&type=" + type);
        HttpHelper.obtain().post(url, secret, new HttpCallback<Bean>() {
            // One WxPayBean per request, filled only in the WeChat branch.
            WxPayBean bean = new WxPayBean();
            @Override
            public void onSuccess(Bean o) {
                // Only code 200 counts as success; any other code falls to the message toast
                // below.
                if (o.code == 200) {
                    // For balance and type "4" the server finishes the payment itself, so success
                    // goes straight to the paid screen.
                    if ("3".equals(type) || "4".equals(type)) {
                        Toast.makeText(JYDingDanXiangQingActivity.this.getBaseContext(), o.message + "", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getBaseContext(), YiZhiFuActivity.class);
                        intent.putExtra("storeId", payNumber);
                        intent.putExtra("payPrice", payPrice);
                        startActivity(intent);
                    } else {
                        final Gson gson = new Gson();
                        // o.result is turned back into JSON text so its fields can be read with
                        // JSONObject; optString returns "" for missing keys rather than throwing.
                        String jsonString = gson.toJson(o.result);
                        Log.i("weather----------->", jsonString);

                        try {
                            JSONObject dataJson = new JSONObject(jsonString);
                            if ("2".equals(type)) {
                                // For Alipay the server's "data" field is the complete signed
                                // order string passed to the SDK.
                                final String orderInfo = dataJson.optString("data"); // 订单信息
                                // payV2 blocks until the Alipay flow ends, so it runs on a new
                                // thread and posts its result map to mHandler under SDK_PAY_FLAG.
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(JYDingDanXiangQingActivity.this);
                                        // 调用支付接口，获取支付结果
                                        Map<String, String> result = alipay.payV2(orderInfo, true);
                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    }
                                };
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();

                            } else if ("1".equals(type)) {
                                // Uses the api created in regToWx; without WeChat installed the
                                // user only gets a toast and no request is sent.
                                if (!api.isWXAppInstalled()) {
                                    Toast.makeText(getBaseContext(), "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
                                } else {
                                    bean.appid = dataJson.optString("appid");
                                    bean.sign = dataJson.optString("sign");
                                    bean.partnerid = dataJson.optString("partnerid");
                                    bean.prepayid = dataJson.optString("prepayid");
                                    bean.noncestr = dataJson.optString("noncestr");
                                    bean.timestamp = dataJson.optString("timestamp");

                                    // A separate IWXAPI is built with the appid from the server,
                                    // and the PayReq fields are copied one to one from the
                                    // response.
                                    IWXAPI msgApi = WXAPIFactory.createWXAPI(getBaseContext(), bean.appid, false);
                                    PayReq payRequest = new PayReq();
                                    payRequest.appId = bean.appid;
                                    payRequest.partnerId = bean.partnerid;
                                    payRequest.prepayId = bean.prepayid;
                                    // The WeChat app-pay SDK expects the fixed package value
                                    // "Sign=WXPay".
                                    payRequest.packageValue = "Sign=WXPay";
                                    payRequest.nonceStr = bean.noncestr;
                                    payRequest.timeStamp = bean.timestamp;
                                    payRequest.sign = bean.sign;
                                    Log.i("ssssssssssss", "走了");
                                    Log.i("payRequest.appId", payRequest.appId);
                                    Log.i("payRequest.partnerId", payRequest.partnerId);
                                    Log.i("payRequest.prepayId", payRequest.prepayId);
                                    Log.i("payRequest.packageValue", payRequest.packageValue);
                                    Log.i("payRequest.nonceStr", payRequest.nonceStr);
                                    Log.i("payRequest.timeStamp", payRequest.timeStamp);
                                    Log.i("payRequest.sign", payRequest.sign);
                                    msgApi.sendReq(payRequest);
                                }


                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // The server message is always shown; only an exact match on the bind-password
                    // text also opens the settings dialog.
                    Toast.makeText(getBaseContext(), o.message + "", Toast.LENGTH_SHORT).show();
                    if ("请绑定支付密码".equals(o.message)) {
                        showDialog(o.message);
                    }
                }
            }

            @Override
            public void onFailed(String msg) {
                Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Two-button dialog: "取消" only dismisses, while "去设置" opens ZhiFuMiMaActivity to set a payment
     * password.
     */
    private void showDialog(String content) {
        MMAlertDialog.showDialog(this, "温馨提示", content
                , "取消", "去设置", false, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent=new Intent();
                intent.setClass(JYDingDanXiangQingActivity.this,ZhiFuMiMaActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
    }
    /**
     * Message codes shared by the payment thread and mHandler; only SDK_PAY_FLAG is posted in this
     * class.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * Created with the no-argument Handler constructor during activity construction, so it binds
     * to the main looper and its dialogs and startActivity calls run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the Map returned by PayTask.payV2 on the background thread.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Same destination and extras as the balance path and the EventBus path.
                        Intent intent = new Intent(getBaseContext(), YiZhiFuActivity.class);
                        intent.putExtra("storeId", payNumber);
                        intent.putExtra("payPrice", payPrice);
                        startActivity(intent);
                    } else {
                        // Any other status, including a cancelled payment, shows the pay_failed
                        // string.
                        JYDingDanXiangQingActivity.this.showDialogs(JYDingDanXiangQingActivity.this.getString(R.string.pay_failed));
                    }
                    break;
                }
                // An error dialog appears only on failure; a successful authorisation does nothing
                // further here.
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // resultStatus 为“9000”且result_code 为“200”以外的情况为授权失败
                    if (!TextUtils.equals(resultStatus, "9000") || !TextUtils.equals(authResult.getResultCode(), "200")) {
                        JYDingDanXiangQingActivity.this.showDialogs(JYDingDanXiangQingActivity.this.getString(R.string.auth_failed));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * Dims the screen, then opens the password popup for payPrice; a completed entry stores the
     * password and sends the payment request.
     */
    private void ShowMiMaDialog() {
        //显示全屏半透明遮罩，作为密码弹窗的父控件
        setDarkWindow(true);

        PassValitationPopwindow pinAlertDialog = new PassValitationPopwindow(this, mDialogView, payPrice,
                new PassValitationPopwindow.OnInputNumberCodeCallback() {

                    @Override
                    public void onSuccess(String password) {
                        JYDingDanXiangQingActivity.this.password = password;
                        startWechatPay();
                    }
                }, "1");
        // Closing the popup in any way hides the dim overlay again.
        pinAlertDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setDarkWindow(false);
            }
        });
    }

    /**
     * 设置window属性及背景色
     */
    public void setDarkWindow(boolean isDark) {
        // Built once and added to the content FrameLayout; later calls only switch its visibility,
        // so it is never added twice.
        if (mDialogView == null) {
            mDialogView = new View(this);
            LinearLayout.LayoutParams matchParent = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            mDialogView.setLayoutParams(matchParent);
            mDialogView.setVisibility(View.VISIBLE);

            mDialogView.setBackgroundColor(Color.parseColor("#000000"));
            // Black at 0.6 alpha lets 40% of the screen show through.
            mDialogView.setAlpha(0.6f);
            FrameLayout parent = (FrameLayout) getWindow().getDecorView()
                    .findViewById(android.R.id.content);
            parent.addView(mDialogView);
        }
        if (isDark)
            mDialogView.setVisibility(View.VISIBLE);
        else
            mDialogView.setVisibility(View.GONE);
    }

    /**
     * Restores the plain border on all four payment rows and hides every check mark before one is
     * selected again.
     */
    private void resetImgs() {
        zfb_zf.setBackgroundResource(R.drawable.xian);
        wx_zf.setBackgroundResource(R.drawable.xian);
        yue_zf.setBackgroundResource(R.drawable.xian);
        xj_zf.setBackgroundResource(R.drawable.xian);

        zf_xuanze_zfb.setVisibility(View.GONE);
        zf_xuanze_wx.setVisibility(View.GONE);
        zf_xuanze_yue.setVisibility(View.GONE);
        zf_xuanze_xj.setVisibility(View.GONE);
    }

    /**
     * Shorthand for the three-argument version with no dismiss listener.
     */
    private static void showAlert(Context ctx, String msg) {
        showAlert(ctx, msg, null);
    }

    /**
     * Plain system AlertDialog with one confirm button; onDismiss may be null.
     */
    private static void showAlert(Context ctx, String msg, DialogInterface.OnDismissListener onDismiss) {
        new AlertDialog.Builder(ctx)
                .setMessage(msg)
                .setPositiveButton(R.string.confirm, null)
                .setOnDismissListener(onDismiss)
                .show();
    }

    /**
     * Single-button dialog: the negative button and its listener are null, so only "确定" appears
     * and it just dismisses.
     */
    private void showDialogs(String content) {
        MMAlertDialog.showDialog(this, "温馨提示", content,
                null, "确定", false,
                null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate so EventBus no longer holds this activity after
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }

}
