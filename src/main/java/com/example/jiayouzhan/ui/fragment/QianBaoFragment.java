/*
 * Builds the wallet page. onCreateView wires the click rows, pull-to-refresh and EventBus, then
 * calls initYongHu. With no saved token, initYongHu opens LogActivity without sending a request.
 * Otherwise it fetches user info, shows the balance and points, and stores money and details for
 * later taps. A 403 response opens login, other codes show the server message, and a network
 * failure shows a toast. A TypeBean event with type "8" reruns the fetch. onClick uses the stored
 * details flag to choose which withdrawal screen to open.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jiayouzhan.R;
import com.example.jiayouzhan.base.BaseFragment;
import com.example.jiayouzhan.bean.TypeBean;
import com.example.jiayouzhan.custom.StatusBarUtil;
import com.example.jiayouzhan.service.Bean;
import com.example.jiayouzhan.service.HttpCallback;
import com.example.jiayouzhan.service.HttpHelper;
import com.example.jiayouzhan.ui.activity.ChongZhiActivity;
import com.example.jiayouzhan.ui.activity.JiFenMingXiActivity;
import com.example.jiayouzhan.ui.activity.LogActivity;
import com.example.jiayouzhan.ui.activity.MingXiActivity;
import com.example.jiayouzhan.ui.activity.TiXianActivity;
import com.example.jiayouzhan.ui.activity.TiXianXiangQingActivity;
import com.example.jiayouzhan.ui.activity.TuiJianActivity;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class QianBaoFragment extends BaseFragment implements View.OnClickListener {
    private SmartRefreshLayout smartrefreshlayout;
    private LinearLayout qb_mingxi;
    private LinearLayout qb_mingxi_tow;
    private LinearLayout jf_layout;
    private LinearLayout qb_chongzhi;
    private LinearLayout qb_tixian;
    private TextView memberPoints_text;
    private TextView money_text;
    String token;
    private LinearLayout yqhy_layout;
    /**
     * This is 0 until a response sets it, so before that a withdrawal tap opens the detail screen
     * rather than TiXianActivity.
     */
    int details;
    /**
     * Holds the last fetched balance and is passed as text to TiXianActivity; it is 0.0 before any
     * response and NaN if the key is missing.
     */
    double money;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_qian_bao, container, false);
        StatusBarUtil.setDarkMode(getActivity());
        //最近明细
        qb_mingxi = inflate.findViewById(R.id.qb_mingxi);
        qb_mingxi.setOnClickListener(this);
        //积点明细
        jf_layout = inflate.findViewById(R.id.jf_layout);
        jf_layout.setOnClickListener(this);
        //充值
        qb_chongzhi = inflate.findViewById(R.id.qb_chongzhi);
        qb_chongzhi.setOnClickListener(this);
        //提现
        qb_tixian = inflate.findViewById(R.id.qb_tixian);
        qb_tixian.setOnClickListener(this);
        //邀请好友
        yqhy_layout = inflate.findViewById(R.id.yqhy_layout);
        yqhy_layout.setOnClickListener(this);
        //明细2
        qb_mingxi_tow = inflate.findViewById(R.id.qb_mingxi_tow);
        qb_mingxi_tow.setOnClickListener(this);
        memberPoints_text = inflate.findViewById(R.id.memberPoints_text);
        money_text = inflate.findViewById(R.id.money_text);
        //下拉刷新
        smartrefreshlayout = inflate.findViewById(R.id.smartrefreshlayout);
        smartrefreshlayout.setEnableLoadMore(false);//禁止上拉
        // As on the account page, finishRefresh runs right after the request starts, not when the
        // response arrives.
        smartrefreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {//下拉刷新
                initYongHu();
                refreshLayout.finishRefresh(true);
            }
        });
        SharedPreferences qainbao = getActivity().getSharedPreferences("TestXML", Context.MODE_PRIVATE);
        token = qainbao.getString("token", "");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Because of this call, opening the page without a token launches LogActivity on every
        // view creation, refresh or type "8" event.
        initYongHu();
        return inflate;
    }

    /**
     * Runs on the main thread so it can update views; events whose type is not "8" are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adfsafsadEventBus(TypeBean msg) {
        System.out.println("------>" + msg);
        if ("8".equals(msg.type)) {
            initYongHu();
        }
    }


    /**
     * Re-reads the token each time so that a login saved after the view was created is used.
     */
    public void initYongHu() {
        token = getActivity().getSharedPreferences("TestXML", Context.MODE_PRIVATE).getString("token", "");
        if ("".equals(token)) {
            Intent intent = new Intent();
            intent.setClass(getContext(), LogActivity.class);
            startActivity(intent);
        } else {
            String url = "https://app.gasstation.example/gasStation/api/appUserRelated/getUserInfo?token=";
            Log.i("个人信息", url);
            url = url + token;
            HttpHelper.obtain().get(url, null, new HttpCallback<Bean>() {
                @Override
                public void onSuccess(Bean result) {
                    // The response can arrive after the fragment is detached; without this check
                    // the toasts and view updates would have no context.
                    if (getContext() == null) {//页面已离开
                        return;
                    }
                    if (result.code == 200) {
                        Gson gson = new Gson();
                        String json = gson.toJson(result.result);
                        try {
                            JSONObject json1 = new JSONObject(json);
                            // "" + money prints the double as is, for example 12.5 as "12.5" and
                            // 10 as "10.0". A missing key gives NaN, which shows as "NaN".
                            money = json1.optDouble("money");
                            int memberPoints = json1.optInt("memberPoints");
                            details = json1.optInt("details");
                            String moneys = "" + money;
                            String memberPointsText = "" + memberPoints;
                            money_text.setText(moneys);
                            memberPoints_text.setText(memberPointsText);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (result.code == 403) {
                        Toast.makeText(getContext(), "" + result.message, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.setClass(getContext(), LogActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getContext(), result.message, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailed(String message) {
                    if (getContext() == null) {//页面已离开
                        return;
                    }
                    Toast.makeText(getContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
                }


            });
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.qb_mingxi:
                Intent intent4 = new Intent(getActivity(), MingXiActivity.class);
                startActivity(intent4);
                break;
            case R.id.jf_layout:
                Intent intent6 = new Intent(getActivity(), JiFenMingXiActivity.class);
                startActivity(intent6);
                break;
            case R.id.qb_mingxi_tow:
                Intent intent5 = new Intent(getActivity(), MingXiActivity.class);
                startActivity(intent5);
                break;
            case R.id.qb_chongzhi:
                Intent intent = new Intent();
                intent.setClass(getActivity(), ChongZhiActivity.class);
                startActivity(intent);
                break;
            case R.id.qb_tixian:
                // Only details equal to 1 opens TiXianActivity; 0, the default, or any other value
                // opens TiXianXiangQingActivity.
                if (details == 1) {
                    Intent intent1 = new Intent();
                    intent1.setClass(getActivity(), TiXianActivity.class);
                    // The balance is passed as a string built the same way as the display text,
                    // for example "12.5".
                    intent1.putExtra("money", "" + money);
                    startActivity(intent1);
                } else {
                    Intent intent3 = new Intent();
                    intent3.setClass(getActivity(), TiXianXiangQingActivity.class);
                    startActivity(intent3);
                }
                break;
            case R.id.yqhy_layout:
                Intent intent2 = new Intent(getContext(), TuiJianActivity.class);
                startActivity(intent2);
                break;
        }
    }
    /**
     * Pairs with the registration in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
