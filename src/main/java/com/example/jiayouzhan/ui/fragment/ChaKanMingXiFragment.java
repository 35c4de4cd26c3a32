/*
 * Displays a payment breakdown built from values passed in its arguments: the paid amount, the
 * refuel amount with a yuan suffix, and at most one discount row. The isCoupon argument picks
 * which discount row is visible. On creation the fragment switches the status bar to transparent
 * dark mode, and the back icon switches it to light mode before popping the fragment back stack.
 */
package com.example.jiayouzhan.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.jiayouzhan.R;
import com.example.jiayouzhan.base.BaseFragment;
import com.example.jiayouzhan.custom.StatusBarUtil;

public class ChaKanMingXiFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private RelativeLayout top_bj;
    private TextView topname;
    private ImageView fanhui;
    private String payPrice;
    private TextView consumption;
    private String jy_money;
    private TextView money;
    private RelativeLayout youhuiquan_relative;
    private RelativeLayout dikou_relative;
    private TextView youhuo;
    private TextView dikou;
    private String isCoupon;
    private String youhuiquan;
    private String jifendikou;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_cha_kan_ming_xi, container, false);
        StatusBarUtil.setTransparentForWindow(getActivity());
        StatusBarUtil.setDarkMode(getActivity());
        top_bj = view.findViewById(R.id.top_bj);
        top_bj.setBackgroundResource(R.color.beijing);
        topname = view.findViewById(R.id.top_name);
        topname.setText("查看明细");
        topname.setTextColor(getResources().getColor(R.color.black));
        fanhui = view.findViewById(R.id.fanhui);
        fanhui.setImageResource(R.mipmap.fanhui_black);
        fanhui.setOnClickListener(this);
        consumption = view.findViewById(R.id.consumption);
        money = view.findViewById(R.id.money);
        youhuiquan_relative = view.findViewById(R.id.youhuiquan_relative);
        dikou_relative = view.findViewById(R.id.dikou_relative);
        youhuo = view.findViewById(R.id.youhuo);
        dikou = view.findViewById(R.id.dikou);
        // All five values come from string arguments, and they stay null when there is no
        // arguments bundle. The points deduction is read under the key "jifendi".
        Bundle arguments = getArguments();
        if (arguments != null) {
            payPrice = arguments.getString("payPrice");
            jy_money = arguments.getString("jy_money");
            isCoupon = arguments.getString("isCoupon");
            youhuiquan = arguments.getString("youhuiquan");
            jifendikou = arguments.getString("jifendi");
        }
        consumption.setText(payPrice);
        // For example, jy_money "200" is shown as "200元".
        money.setText(jy_money + "元");

        // "1" shows only the coupon row, "2" only the points-deduction row, and any other value,
        // null included, hides both. For example, isCoupon "1" with youhuiquan "5" displays "-5元".
        if ("1".equals(isCoupon)){
            youhuiquan_relative.setVisibility(View.VISIBLE);
            dikou_relative.setVisibility(View.GONE);
            youhuo.setText("-" + youhuiquan + "元");
        }else if ("2".equals(isCoupon)){
            youhuiquan_relative.setVisibility(View.GONE);
            dikou_relative.setVisibility(View.VISIBLE);
            dikou.setText("-" + jifendikou + "元");
        }else {
            youhuiquan_relative.setVisibility(View.GONE);
            dikou_relative.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fanhui:
                // Undoes the dark status bar set in onCreateView before returning to the previous
                // fragment.
                StatusBarUtil.setLightMode(getActivity());
                getActivity().getSupportFragmentManager().popBackStack();
                break;

        }
    }
}
