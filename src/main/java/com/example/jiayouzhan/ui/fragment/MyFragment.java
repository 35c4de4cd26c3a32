/*
 * Builds the account page: onCreateView binds views and click handlers, registers with EventBus
 * and the WeChat API, reads cached values from the "TestXML" preferences, then calls initYongHu.
 * initYongHu re-reads the token and fetches user info. On code 200 it fills the logged-in panel,
 * the progress bar and the level icon, and detaches the login click handlers from my_user and
 * my_huiyuan. On any other code it shows the logged-out panel and reattaches them through
 * bindLoginClicks. Pull-to-refresh and a MsgEvenBus event with type "1" rerun the same fetch, and
 * onClick routes taps to activities, sending the user to LogActivity when the token is empty.
 */
package com.example.jiayouzhan.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.jiayouzhan.R;
import com.example.jiayouzhan.base.BaseFragment;
import com.example.jiayouzhan.bean.MsgEvenBus;
import com.example.jiayouzhan.custom.StatusBarUtil;
import com.example.jiayouzhan.service.Bean;
import com.example.jiayouzhan.service.HttpCallback;
import com.example.jiayouzhan.service.HttpHelper;
import com.example.jiayouzhan.ui.activity.JiaYouXiangQingActivity;
import com.example.jiayouzhan.ui.activity.LogActivity;
import com.example.jiayouzhan.ui.activity.PersonalCenterActivity;
import com.example.jiayouzhan.ui.activity.SheZhiActivity;
import com.example.jiayouzhan.ui.activity.WoYaoHeZuoActivity;
import com.example.jiayouzhan.ui.activity.YouHuiQuanActivity;
import com.example.jiayouzhan.ui.activity.ZhiXunActivity;
import com.example.jiayouzhan.utils.DoubleUtils;
import com.example.jiayouzhan.view.CircleImageView;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout weidenglu;
    private LinearLayout yidenglu;
    private LinearLayout my_user;
    /**
     * Shared by the login redirects in onClick, which overwrite it on each tap; the other branches
     * mostly use local Intents of the same name.
     */
    Intent intent;
    private CircleImageView user_img;
    private TextView user_name;
    private TextView yaoqingma;
    private LinearLayout my_huiyuan;
    private TextView my_xiaofei;
    private  TextView text_xinxi;
    private LinearLayout mmy_jiayou_xiangqing;
    private LinearLayout my_jyouhuiquan;
    private LinearLayout my_kefu;
    private ImageView vip_image;
    private TextView kefuxinxi;
    private TextView huiyuan;
    private SmartRefreshLayout smartrefreshlayout;
    String token;
    private LinearLayout my_gonggao;
    private TextView min_text;
    private TextView max_text;
    private ProgressBar progressBar;
    private TextView xiayiji;
    /**
     * Set only by a successful initYongHu and passed to SheZhiActivity; it stays null until the
     * first successful fetch.
     */
    String username;
    private IWXAPI api;
    private ImageView shezhi;
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
   private LinearLayout my_woyaohezuo;
   private LinearLayout my_shbd;
    /**
     * A value of 1 shows the WeChat binding row and 2 hides it; any other value leaves the row's
     * visibility as it was.
     */
    int appTel;
    private  LinearLayout up_information;
   private View top_view;
    private LinearLayout up_weidenglu;
    /**
     * Read once in onCreateView and dialed by the customer-service row; initYongHu does not update
     * it.
     */
    String tel;
    String remarks;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment manager; the container is only
        // used for layout parameters.
        View inflate = inflater.inflate(R.layout.my_fragment, container, false);
        StatusBarUtil.setTransparentForWindow(getActivity());
        StatusBarUtil.setDarkMode(getActivity());
        //查看加油详情
        mmy_jiayou_xiangqing = inflate.findViewById(R.id.my_jiayou_xiangqing);
        mmy_jiayou_xiangqing.setOnClickListener(this);
        //我要合作
        my_woyaohezuo = inflate.findViewById(R.id.my_woyaohezuo);
        my_woyaohezuo.setOnClickListener(this);
        //设置
        shezhi = inflate.findViewById(R.id.shezhi);
        shezhi.setOnClickListener(this);
        //微信绑定
        my_shbd = inflate.findViewById(R.id.my_shbd);
        my_shbd.setOnClickListener(this);
        text_xinxi = inflate.findViewById(R.id.text_xinxi);
        //公告
        my_gonggao = inflate.findViewById(R.id.my_gonggao);
        my_gonggao.setOnClickListener(this);
        my_user = inflate.findViewById(R.id.my_user);
        my_user.setOnClickListener(this);
        //优惠券
        my_jyouhuiquan = inflate.findViewById(R.id.my_jyouhuiquan);
        my_jyouhuiquan.setOnClickListener(this);
        progressBar = inflate.findViewById(R.id.progress);
        //会员等级图标
        vip_image = inflate.findViewById(R.id.vip_image);
        kefuxinxi = inflate.findViewById(R.id.kefuxinxi);
        huiyuan = inflate.findViewById(R.id.huiyuan);
        xiayiji = inflate.findViewById(R.id.xiayiji);
        up_weidenglu = inflate.findViewById(R.id.up_weidenglu);
        up_information = inflate.findViewById(R.id.up_information);
        up_information.setOnClickListener(this);
        user_name = inflate.findViewById(R.id.user_name);

        yaoqingma = inflate.findViewById(R.id.yaoqingma);
        my_huiyuan = inflate.findViewById(R.id.my_huiyuan);
        my_huiyuan.setOnClickListener(this);
        weidenglu = inflate.findViewById(R.id.weidenglu);

        yidenglu = inflate.findViewById(R.id.yidenglu);

        user_img = inflate.findViewById(R.id.user_img);
        my_xiaofei = inflate.findViewById(R.id.my_xiaofei);
       //最小值
        min_text = inflate.findViewById(R.id.min_text);
        //最大值
        max_text = inflate.findViewById(R.id.max_text);
        //客服热线
        my_kefu = inflate.findViewById(R.id.my_kefu);
        my_kefu.setOnClickListener(this);
        //下拉刷新
        smartrefreshlayout = inflate.findViewById(R.id.smartrefreshlayout);
        smartrefreshlayout.setEnableLoadMore(false);//禁止上拉
        smartrefreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {//下拉刷新
                // finishRefresh runs as soon as initYongHu returns, not from the response
                // callback, so the spinner can stop before the data arrives.
                initYongHu();
                refreshLayout.finishRefresh(true);
            }
        });
        // The check matters because onCreateView can run again on the same instance while the
        // registration from the first call lasts until onDestroy. EventBus throws if the same
        // subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("TestXML", Context.MODE_PRIVATE);
        // An empty string means not logged in. initYongHu reads it again, so a login made later
        // reaches the request and the onClick checks.
        token = sharedPreferences.getString("token", "");
        tel = sharedPreferences.getString("tel", "");
        remarks = sharedPreferences.getString("remarks", "");
        //客服信息
        kefuxinxi.setText(remarks);
        // Creates api before any tap can reach initWXBD, which uses it without a null check.
        regToWx();
        Log.i("tel------------>", tel);
        initYongHu();

        return inflate;
    }
    /**
     * Creates the WeChat API object for APP_ID and registers the app with WeChat so that later
     * sendReq calls are accepted.
     */
    private void regToWx() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(getContext(), APP_ID, false);
        // 将应用的appId注册到微信
        api.registerApp(APP_ID);
    }
    /**
     * Delivered on the main thread so the refresh can touch views; events whose type is not "1"
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void GttsEventBus(MsgEvenBus msg) {
        System.out.println("------>" + msg);
        if ("1".equals(msg.type)) {
            initYongHu();
        }
    }

    /**
     * Reloads the profile. It re-reads the token first so that a login saved after onCreateView is
     * used both here and by the onClick checks.
     */
    public void initYongHu() {
        token = getActivity().getSharedPreferences("TestXML", Context.MODE_PRIVATE).getString("token", "");
        String url = "https://app.gasstation.example/gasStation/api/appUserRelated/getUserInfo?token=";
        Log.i("个人信息", url);
        url = url + token;
        HttpHelper.obtain().get(url, null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean result) {
                // The response can arrive after the fragment is detached; without a context, Glide
                // and the view updates below would fail.
                if (getContext() == null) {//页面已离开
                    return;
                }
                if (result.code == 200) {
                    Log.i("onSuccess: ",result.result.toString());
                    // result.result is a generic object, so it is serialized back to JSON with
                    // Gson and then parsed with JSONObject to read fields by name.
                    Gson gson = new Gson();
                    String json = gson.toJson(result.result);
                    Log.i("weather：", "" + json);
                    try {
                        JSONObject json1 = new JSONObject(json);
                        String nickname = json1.optString("nickname");
                        String invitationCode = json1.optString("invitationCode");
                        String gradeName = json1.optString("gradeName");
                        // getInt throws when memberPoints or appTel is missing or not numeric.
                        // That jumps to the catch block and leaves every view below unchanged. The
                        // opt* calls instead fall back to "" for strings, 0 for ints and NaN for
                        // doubles.
                        int memberPoints = json1.getInt("memberPoints");
                        appTel = json1.getInt("appTel");
                        String avatar = json1.optString("avatar");
                        String wxName = json1.optString("wxName");
                        int type = json1.optInt("type");
                        int level = json1.optInt("level");
                        double topSendAmount = json1.optDouble("topSendAmount");
                        double groundSendAmount = json1.optDouble("groundSendAmount");
                        double totalMoney = json1.optDouble("totalMoney");
                        username = json1.optString("username");
                        // intValue truncates toward zero, and NaN becomes 0. For example, ground
                        // 100.0, top 500.0 and total 260.5 give min 100, max 500 and minis 260.
                        // The bar then has max 400 and progress 160.
                        Double aDouble = new Double(groundSendAmount);
                        int min = aDouble.intValue();
                        Double aDouble1 = new Double(topSendAmount);
                        int max = aDouble1.intValue();
                        Double aDouble2 = new Double(totalMoney);
                        int minis = aDouble2.intValue();
                        int progress =  minis - min;
                        // The max is set before the progress so the new value is not clamped
                        // against the previous max. ProgressBar clamps progress to 0..max, so a
                        // total below the ground amount shows an empty bar.
                        progressBar.setMax(max - min);
                        Log.i("ssssssss=",""+(max - min) );
                        progressBar.setProgress(progress);
                        Log.i("ddddddddddd=",""+progress );
                        // For type 0, the remaining-amount, top-amount and next-level labels are
                        // hidden. The else branch only sets texts and never makes these views
                        // visible again.
                        if (type == 0) {
                            my_xiaofei.setVisibility(View.GONE);
                            max_text.setVisibility(View.GONE);
                            xiayiji.setVisibility(View.GONE);
                        } else {
                          // The remaining amount is DoubleUtils.sub(topSendAmount, totalMoney)
                          // shown as is. The top label uses Math.round, so 499.6 becomes "500".
                          String  max_text_plus =""+DoubleUtils.sub(topSendAmount, totalMoney);
                          String  max_text_cha =""+ Math.round(topSendAmount);
                            my_xiaofei.setText(max_text_plus);
                            max_text.setText(max_text_cha);
                        }
                        String min_text_ting =""+ Math.round(groundSendAmount);
                        min_text.setText(min_text_ting);
                        huiyuan.setText(gradeName);
                        // Swaps in the logged-in header and body and hides both logged-out panels.
                        up_weidenglu.setVisibility(View.GONE);
                        up_information.setVisibility(View.VISIBLE);
                        yidenglu.setVisibility(View.VISIBLE);
                        weidenglu.setVisibility(View.GONE);
                        user_name.setText(nickname);
                        yaoqingma.setText(invitationCode);
                        // The placeholder shows until the avatar loads, and it stays if avatar is
                        // "" because the key is missing.
                        Glide.with(getContext()).load(avatar).placeholder(R.mipmap.my_touxiang).into(user_img);
                        // Removing the listeners stops logged-in taps on these rows from opening
                        // LogActivity. Only bindLoginClicks, on a non-200 response, restores them.
                        my_huiyuan.setOnClickListener(null);
                        my_user.setOnClickListener(null);
                        // Levels up to 2 get the first icon, 3 and 4 the second, and 5 or more the
                        // third. The top tier also overwrites the remaining-amount text with "0",
                        // whatever the type branch set.
                        if (level <= 2){
                            vip_image.setImageResource(R.mipmap.huiyuan_img);
                        }else if (level <=4){
                            vip_image.setImageResource(R.mipmap.viptong);
                        }else {
                            vip_image.setImageResource(R.mipmap.vipjin);
                            my_xiaofei.setText("0");
                        }
                        if (appTel == 1){
                            my_shbd.setVisibility(View.VISIBLE);
                        }else if (appTel ==2){
                            my_shbd.setVisibility(View.GONE);
                        }
                        // A missing or empty wxName shows the unbound label.
                        if (wxName != null&&!"".equals(wxName)){
                         text_xinxi.setText(wxName);
                        }else {
                            text_xinxi.setText("未绑定");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any non-200 code is treated as logged out: the logged-out panels are shown
                    // and the login click handlers are reattached.
                    up_weidenglu.setVisibility(View.VISIBLE);
                    up_information.setVisibility(View.GONE);
                    yidenglu.setVisibility(View.GONE);
                    weidenglu.setVisibility(View.VISIBLE);
                    bindLoginClicks();
                }
            }

            // A network failure changes nothing, so the page keeps whatever state it last showed.
            @Override
            public void onFailed(String message) {
            }


        });

    }

    /**
     * Restores the taps that lead from the profile rows to LogActivity; this pairs with the
     * listener removal on success.
     */
    private void bindLoginClicks() {
        my_user.setOnClickListener(this);
        my_huiyuan.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_user:
                startActivity(new Intent(getActivity(), LogActivity.class));
                break;
            case R.id.my_huiyuan:
                startActivity(new Intent(getActivity(), LogActivity.class));
                break;
            case R.id.my_jiayou_xiangqing:
                // token holds whatever the last onCreateView or initYongHu read, so a login made
                // without a refresh still counts as empty here.
                if ("".equals(token)) {
                    intent = new Intent();
                    intent.setClass(getContext(), LogActivity.class);
                    getContext().startActivity(intent);
                } else {
                    // This local Intent shadows the field of the same name; the field is used only
                    // in the login branch.
                    Intent intent = new Intent(getActivity(), JiaYouXiangQingActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.my_jyouhuiquan:
                if ("".equals(token)) {
                    intent = new Intent();
                    intent.setClass(getContext(), LogActivity.class);
                    getContext().startActivity(intent);
                } else {

                    Intent intent = new Intent(getActivity(), YouHuiQuanActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.my_kefu:
                Log.i("tel------------>", tel);
                // Dials the tel value cached at view creation, which is "" if it was never saved.
                this.callPhone(tel);
                break;
            case R.id.my_woyaohezuo:
                if ("".equals(token)) {
                    intent = new Intent();
                    intent.setClass(getContext(), LogActivity.class);
                    getContext().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), WoYaoHeZuoActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.my_shbd:
                    initWXBD();
                break;
            case R.id.shezhi:
                if ("".equals(token)) {
                    intent = new Intent();
                    intent.setClass(getContext(), LogActivity.class);
                    getContext().startActivity(intent);
                }else {
                    // username is null if no fetch has succeeded yet, and it is put in the bundle
                    // as null.
                    intent = new Intent(getActivity(), SheZhiActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("username", username);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.my_gonggao:
                Intent intent3 = new Intent(getActivity(), ZhiXunActivity.class);
                startActivity(intent3);
                break;
            case R.id.up_information:
                Intent intent4 = new Intent(getActivity(), PersonalCenterActivity.class);
                startActivity(intent4);
                break;
        }
    }

    /**
     * Sends a WeChat authorization request for user-info scope when the client is installed;
     * otherwise it only shows a toast. WeChat returns the state string with its response.
     */
    private void initWXBD() {
        if (!api.isWXAppInstalled()) {
            Toast.makeText(getContext(), "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
        } else {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_bd";
            api.sendReq(req);
        }
    }
    /**
     * Pairs with the registration in onCreateView; the subscription lasts until here rather than
     * until the view is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
