/*
 * Runs the order form for redeeming a points item. It reads the item bean and the allowed dispatch
 * type from the launching intent, builds one or two delivery tabs and keeps a running points
 * total. Pickup site and quantity arrive from the tab fragments through sendValue, and reserved
 * info or a shipping address arrive as EventBus AddressBean events; all of them are kept in
 * fields. Tapping pay checks those fields and asks for confirmation. It then posts the order
 * request with the collected values as query parameters and opens the points order list on a 200
 * reply. The EventBus registration made in onCreate is released in onDestroy.
 */
package com.example.jiayouzhan.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.jiayouzhan.R;
import com.example.jiayouzhan.base.BaseActivity;
import com.example.jiayouzhan.bean.BoolsBean;
import com.example.jiayouzhan.bean.JiFenXinXiBean;
import com.example.jiayouzhan.bean.SendValueBean;
import com.example.jiayouzhan.custom.StatusBarUtil;
import com.example.jiayouzhan.custom.StatusBarUtils;
import com.example.jiayouzhan.service.Bean;
import com.example.jiayouzhan.service.HttpCallback;
import com.example.jiayouzhan.service.HttpHelper;
import com.example.jiayouzhan.ui.bean.AddressBean;
import com.example.jiayouzhan.ui.fragment.DingDanYouJiFragment;
import com.example.jiayouzhan.ui.fragment.DingDanZiTiFragment;
import com.example.jiayouzhan.ui.pay.PassValitationPopwindow;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.mumu.dialog.MMAlertDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements both fragments' SendValueListener, so either delivery page can push its site and
 * quantity into the shared fields below.
 */
public class DingDanTianXieActivity extends BaseActivity implements View.OnClickListener, DingDanZiTiFragment.SendValueListener, DingDanYouJiFragment.SendValueListener {

    private ImageView ddtx_fanhui;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView jifen;
    private TextView freight;
    private TextView zhifu;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tabs = new ArrayList<>();
    JiFenXinXiBean jiFenXinXiBean = new JiFenXinXiBean();
    /**
     * Filled only from an AddressBean of type 1 and sent as reservedInfo; empty until such an
     * event arrives.
     */
    String reservedInfo = "";
    /**
     * Set to 1 or 2 by the tab listener and empty until a tab is selected; while empty, the pay
     * button skips both the address and the site checks.
     */
    String dispatchingType = "";
    String siteId = "";
    /**
     * Raw site type from the pickup fragment; null means no site was sent, and initZhiFi then
     * clears siteId before ordering.
     */
    String siteType ;
    /**
     * Quantity as text, starting at 1; each sendValue call replaces it, and it is sent as
     * commodityNumber.
     */
    String nums = "1";
    String addressid;
    String pdType;
    String token;
    int SL,JF;
    /**
     * Total points as text, shown in the confirmation dialog; the value 0 blocks payment.
     */
    String payjinfen;
    String siry_type = "";
    BoolsBean boolsBean = new BoolsBean();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ding_dan_tian_xie);
        StatusBarUtils.setRootViewFitsSystemWindows(this,true);
        //设置状态栏透明
        StatusBarUtil.setTransparentForWindow(this);
        //沉浸式状态栏黑色字体
        StatusBarUtil.setDarkMode(this);
        ddtx_fanhui = findViewById(R.id.ddtx_fanhui);
        ddtx_fanhui.setOnClickListener(this);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        jifen = findViewById(R.id.jifen);
        freight = findViewById(R.id.freight);
        zhifu = findViewById(R.id.zhifu);
        zhifu.setOnClickListener(this);
        SharedPreferences preferences = getSharedPreferences("TestXML", MODE_PRIVATE);
        token = preferences.getString("token", "");
        Intent intent = getIntent();
        jiFenXinXiBean = (JiFenXinXiBean)intent.getSerializableExtra("Bean");
        pdType = intent.getStringExtra("dispatchingType");
        // The first total assumes one unit plus postage, e.g. shopPoint 10 and postage 5 show 15;
        // sendValue recalculates it once a fragment reports a quantity. shopPoint must be numeric
        // text or Integer.valueOf throws.
        int s = Integer.valueOf(jiFenXinXiBean.shopPoint);
        int free = Integer.valueOf(jiFenXinXiBean.postage);
        jifen.setText(""+ (s+free));
        payjinfen = (s+free)+"";
        // Registered in onCreate so AddressEventBus receives events for the whole life of the
        // screen; it is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        // Added before initView binds the tabs to the pager, so any selection made during binding
        // already updates dispatchingType.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Tabs are told apart by title, so these strings must match the ones added in
                // initData; the mail tab shows the postage note and the pickup tab hides it.
                if(tab.getText().equals("自提")){
                    dispatchingType = "1";
                    freight.setVisibility(View.GONE);
                }else if(tab.getText().equals("邮寄")){
                    dispatchingType = "2";
                    freight.setText("(运费:"+jiFenXinXiBean.postage+"积分)");
                    freight.setVisibility(View.VISIBLE);
                }
                // Each selection posts the current quantity in boolsBean to EventBus subscribers.
                boolsBean.nums = nums;
                EventBus.getDefault().post(boolsBean);
                Log.i("dispatchingType",dispatchingType);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Log.i("b","b");
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.i("c","c");
            }
        });
        // initData must run first, because the adapter created in initView reads the fragments and
        // tabs lists that it fills.
        initData();
        initView();

    }

    private void initView() {
        tabLayout.setTabMode(TabLayout.MODE_FIXED); //设置一行显示所有的子项
        //ViewPager设置适配器
        viewPager.setAdapter(new TabAdapter(getSupportFragmentManager()));
        //将Tab与ViewPager绑定
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Chooses pages from pdType: 1 gives only pickup, 2 gives only mail, and any other value, null
     * included, gives both with pickup first. Every fragment gets the same item bean.
     */
    private void initData() {
        if ("1".equals(pdType)) {
            tabs.add("自提");
            fragments.add(new DingDanZiTiFragment(jiFenXinXiBean));
        }
        else if("2".equals(pdType)) {

            tabs.add("邮寄");
            fragments.add(new DingDanYouJiFragment(jiFenXinXiBean));
        }else {
            tabs.add("自提");
            tabs.add("邮寄");
            fragments.add(new DingDanZiTiFragment(jiFenXinXiBean));
            fragments.add(new DingDanYouJiFragment(jiFenXinXiBean));
        }
    }

    /**
     * Serves pages from the activity's parallel lists, so index i of tabs must be the title for
     * index i of fragments.
     */
    class TabAdapter extends FragmentPagerAdapter {
        public TabAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
        @Override
        public int getCount() {
            return fragments.size();
        }
        //重写这个方法，将设置每个Tab的标题
        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AddressEventBus(AddressBean addressBean){
        System.out.println("------>"+addressBean);
        if ("1".equals(addressBean.type)){
            reservedInfo = addressBean.yuliuxinxi;

        }else {
            addressid = addressBean.address_id;
        }

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ddtx_fanhui:
                finish();
                break;
            case R.id.zhifu:
                // Each delivery mode needs its own selection: mail needs a non-empty addressid and
                // pickup a non-empty siteId. A zero total is refused before the confirmation
                // dialog opens.
                if("2".equals(dispatchingType)&&addressid==null){
                    Toast.makeText(getBaseContext(), "请选择收货地址", Toast.LENGTH_SHORT).show();

                }else if("2".equals(dispatchingType)&&"".equals(addressid)){
                    Toast.makeText(getBaseContext(), "请选择收货地址", Toast.LENGTH_SHORT).show();

                }else if("1".equals(dispatchingType)&&siteId==null){
                    Toast.makeText(getBaseContext(), "请选择自提点", Toast.LENGTH_SHORT).show();

                }else if("1".equals(dispatchingType)&&"".equals(siteId)){
                    Toast.makeText(getBaseContext(), "请选择自提点", Toast.LENGTH_SHORT).show();

                } else if ("0".equals(payjinfen)){
                    Toast.makeText(getBaseContext(), "商品数量不得为0", Toast.LENGTH_SHORT).show();

                } else {
                    showDialog();
                }
                break;
        }
    }

    /**
     * Confirmation before ordering: only the second button calls initZhiFi, and the first just
     * closes the dialog.
     */
    private void showDialog() {
        MMAlertDialog.showDialog(DingDanTianXieActivity.this, "温馨提示！", "您确认消耗" + payjinfen + "积分兑换该商品？", "取消", "确定", false, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                initZhiFi();
            }
        });
    }

    private View mDialogView;

    /**
     * Dims the screen under a PassValitationPopwindow and removes the dimming when the popup is
     * dismissed; payjinfen and the type 3 are handed to the popup.
     */
    private void initzhifu() {
        setDarkWindow(true);
        new PassValitationPopwindow(this, mDialogView,payjinfen, new PassValitationPopwindow.OnInputNumberCodeCallback() {
            @Override
            public void onSuccess(String pass) {

            }
        },"3").setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setDarkWindow(false);
            }
        });
    }


    private void initZhiFi(){
        // A null siteType means no pickup site was reported, so siteId is cleared too. Otherwise
        // the type is reformatted without decimals, e.g. 2.0 becomes 2.
        if(siteType==null){
            siteId = "";
            siry_type = "";
        }else {
            siry_type = ""+new DecimalFormat("#0").format(Double.valueOf(siteType)).toString();
        }
        // All collected values go into the query string whatever the dispatching type, so an
        // address and a site can both be present if both were reported.
        String url = "https://app.fuelstation.example/gasStation/api/integral/good/order"+"?token="+token+"&commodityId="+jiFenXinXiBean.getSpID()+"&addressId="+
                addressid+"&reservedInfo="+reservedInfo+"&dispatchingType="+dispatchingType+"&siteId="+siteId+"&siteType="+siry_type+"&commodityNumber="+nums+"";
        //日志中隐去token
        Log.i("积分商城商品下单", url.replace("token=" + token, "token=***"));

        // POST with no body; every parameter travels in the URL.
        HttpHelper.obtain().post(url, null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean bean) {

                // On success this opens the order list with fromCheckout=1 and leaves this screen open.
                if (bean.code == 200) {
                    Gson gson = new Gson();
                    String s = gson.toJson(bean.result);
                    Intent intent = new Intent();
                    intent.setClass(DingDanTianXieActivity.this, JiFenDingDanActivity.class);
                    intent.putExtra("fromCheckout",1);
                    startActivity(intent);
                    Toast.makeText(getBaseContext(), ""+ bean.message, Toast.LENGTH_SHORT).show();
                }else {
                    // Non-200 replies show the server message, and the one reply saying the
                    // payment password is not set also offers to open the setting screen.
                    Toast.makeText(getBaseContext(), ""+ bean.message, Toast.LENGTH_SHORT).show();
                    if ("支付密码未设置，请前往设置！".equals(bean.message)){
                        showDialog(bean.message);
                    }

                }

            }
            @Override
            public void onFailed(String error) {
                Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Second-step dialog for an unset payment password: 去设置 opens ZhiFuMiMaActivity, and cancel
     * only closes the dialog.
     */
    private void showDialog(String message) {
        MMAlertDialog.showDialog(DingDanTianXieActivity.this, "温馨提示", message, "取消", "去设置", false, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setClass(DingDanTianXieActivity.this, ZhiFuMiMaActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void sendValue(SendValueBean sendValueBean) {
        if("1".equals(sendValueBean.type)){
            siteId = sendValueBean.id;
            siteType = sendValueBean.siteType;
        }
        nums = sendValueBean.num;
        // num must be numeric text, or Integer.valueOf throws.
        SL = Integer.valueOf(nums);
        JF=Integer.valueOf(jiFenXinXiBean.shopPoint);
        if("1".equals(dispatchingType)){
            jifen.setText(""+JF*SL);
            payjinfen = JF*SL+"";
        }else if("2".equals(dispatchingType)){
            if(SL >= jiFenXinXiBean.postageNumber){
                payjinfen = JF*SL+"";
                jifen.setText(""+JF*SL);
                freight.setVisibility(View.GONE);
            }else{
                freight.setVisibility(View.VISIBLE);
                payjinfen = (JF*SL +jiFenXinXiBean.postage)+"";
                jifen.setText(""+(JF*SL +jiFenXinXiBean.postage));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus drops its reference to this finished
        // activity.
        EventBus.getDefault().unregister(this);
    }
    //设置是否变暗背景
    public void setDarkWindow(boolean isSetDark) {
        if (mDialogView == null) {
            mDialogView = new View(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mDialogView.setLayoutParams(layoutParams);
            mDialogView.setVisibility(View.VISIBLE);
            mDialogView.setBackgroundColor(Color.parseColor("#000000"));
            mDialogView.setAlpha(0.6f);
            ((FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content)).addView(mDialogView);
        }
        if (isSetDark) {
            mDialogView.setVisibility(View.VISIBLE);
        } else {
            mDialogView.setVisibility(View.GONE);
        }
    }
}
