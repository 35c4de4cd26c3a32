/*
 * Shows the shopping-center profile page: the user's avatar, nickname and order counts per status,
 * with tiles leading to order lists, addresses, points, favorites and main-screen tabs. The data
 * comes from getUserInfo, called with the saved token, first from onCreate and again whenever the
 * string "13" arrives over EventBus. Because of that, the EventBus registration in onCreate must
 * stay paired with the unregister in onDestroy. A 403 reply opens the login screen, and counts
 * above 99 appear as "99+".
 */
package com.example.jiayouzhan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.jiayouzhan.MainActivity;
import com.example.jiayouzhan.R;
import com.example.jiayouzhan.base.BaseActivity;
import com.example.jiayouzhan.custom.StatusBarUtils;
import com.example.jiayouzhan.service.Bean;
import com.example.jiayouzhan.service.HttpCallback;
import com.example.jiayouzhan.service.HttpHelper;
import com.example.jiayouzhan.view.CircleImageView;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves every clickable view, so a new tile needs both a setOnClickListener call in
 * onCreate and a matching case in the switch.
 */
public class ShangChengZhongXinActivity extends BaseActivity implements View.OnClickListener {
    private ImageView grzx_fanhui;//返回键

    /**
     * Order status tabs; each opens DingDanActivity with a different "name" extra chosen in
     * onClick.
     */
    private RelativeLayout id_tab_daifukuan,id_tab_daifahuo,id_tab_daishouhuo,id_tab_Completed,
            id_tab_after_sale;

    private CircleImageView user_image;
    private TextView my_jifendingdan,my_dingdan,user_name;


    /**
     * Count badges filled from the profile reply: num_one from daizhifu, num_tow from yifukuan,
     * num_three from daishouhuo, num_four from daiziti, num_five from tuikuan.
     */
    private TextView num_one,num_tow,num_three,num_four,num_five;


    /**
     * Service tiles; onClick shows which screen each one opens and which extras it passes.
     */
    private LinearLayout id_tab_erweima,id_tab_cooperation,id_tab_coupon,id_tab_qianbao,id_tab_billing,id_tab_jifendingdan;

    Intent intent ;

    /** Token值 */
    String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shang_cheng_zhong_xin);
        //通用沉浸式方法
        StatusBarUtils.setRootViewFitsSystemWindows(this, true);

        my_dingdan = findViewById(R.id.my_dingdan);
        my_dingdan.setOnClickListener(this);
        grzx_fanhui = findViewById(R.id.grzx_fanhui);
        grzx_fanhui.setOnClickListener(this);

        id_tab_daifukuan = findViewById(R.id.id_tab_daifukuan);
        id_tab_daifukuan.setOnClickListener(this);//待付款
        id_tab_daifahuo = findViewById(R.id.id_tab_daifahuo);
        id_tab_daifahuo.setOnClickListener(this);//待发货
        id_tab_daishouhuo = findViewById(R.id.id_tab_daishouhuo);
        id_tab_daishouhuo.setOnClickListener(this);//待收货
        id_tab_Completed = findViewById(R.id.id_tab_Completed);
        id_tab_Completed.setOnClickListener(this);//已完成
        id_tab_after_sale = findViewById(R.id.id_tab_after_sale);
        id_tab_after_sale.setOnClickListener(this);//已退款


        id_tab_erweima = findViewById(R.id.id_tab_erweima);
        id_tab_erweima.setOnClickListener(this);
        id_tab_cooperation = findViewById(R.id.id_tab_cooperation);
        id_tab_cooperation.setOnClickListener(this);//收货地址
        id_tab_coupon = findViewById(R.id.id_tab_coupon);
        id_tab_coupon.setOnClickListener(this);//我的积分
        id_tab_qianbao = findViewById(R.id.id_tab_qianbao);
        id_tab_qianbao.setOnClickListener(this);//钱包
        id_tab_billing = findViewById(R.id.id_tab_billing);
        id_tab_billing.setOnClickListener(this);
        id_tab_jifendingdan = findViewById(R.id.id_tab_jifendingdan);
        id_tab_jifendingdan.setOnClickListener(this);//我的积分订单


        user_image = findViewById(R.id.user_image);
        user_name = findViewById(R.id.user_name);
        my_jifendingdan = findViewById(R.id.my_jifendingdan);
        my_jifendingdan.setOnClickListener(this);

        num_one = findViewById(R.id.num_one);
        num_tow = findViewById(R.id.num_tow);
        num_three = findViewById(R.id.num_three);
        num_four = findViewById(R.id.num_four);
        num_five = findViewById(R.id.num_five);

        //注册
        EventBus.getDefault().register(this);

        SharedPreferences load_sp = getSharedPreferences("TestXML", Context.MODE_PRIVATE);  //SP文件名
        // The token must be loaded before initYongHu, because the request URL embeds it; an empty
        // token is still sent when none is saved.
        token = load_sp.getString("token", "");

        // First load of profile data; later reloads come only through FanHuiEventBus.
        initYongHu();
    }

    /**
     * Runs on the main thread so initYongHu can touch views and show its progress dialog. Any
     * String posted on the default bus arrives here, but only "13" triggers a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void FanHuiEventBus(final String flag) {
        //收到"13"时刷新页面数据
        System.out.println("------>"+flag);

        if ("13".equals(flag)){
            initYongHu();
        }
    }

    /**
     * 查看用户信息
     */
    public void initYongHu() {
        // Creates the progress dialog that the last line of this method dismisses.
        createProgressDialog();
        String URL = "https://app.gasstation.example/gasStation/api/appUserRelated/getUserInfo?token=" + token;

        //只记录接口地址，不记录token
        Log.i("个人信息", URL.substring(0, URL.indexOf('?')));

        //get请求
        HttpHelper.obtain().get(URL, null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean data) {
                // Only code 200 is parsed; 403 and every other code fall through to the branches
                // below.
                if (data.code == 200) {
                    Gson gson = new Gson();
                    // data.result is re-serialized with Gson and parsed as a JSONObject so the
                    // fields can be read with the opt methods, which return an empty string or 0
                    // for a missing key instead of throwing.
                    String result = gson.toJson(data.result);
                    try {
                        JSONObject like = new JSONObject(result);
                        //用户头像
                        String avatar = like.optString("avatar");
                        //姓名
                        String name = like.optString("nickname");
                        // A missing or non-numeric count reads as 0 and so leaves its badge
                        // untouched.
                        int daiziti = like.optInt("daiziti");
                        int daishouhuo = like.optInt("daishouhuo");
                        int tuikuan = like.optInt("tuikuan");
                        int daizhifu = like.optInt("daizhifu");//待支付
                        int yifukuan = like.optInt("yifukuan");//已付款



                        // Each badge goes through two checks in sequence: a non-zero count shows
                        // the number, then a count above 99 overwrites it. For example, 5 shows
                        // "5", while 120 first sets "120" and then "99+".
                        if (daizhifu!=0){

                            num_one.setVisibility(View.VISIBLE);
                            num_one.setText(""+daizhifu);
                        }
                        if (daizhifu>99){
                            num_one.setVisibility(View.VISIBLE);
                            num_one.setText("99+");
                        }
                        if (yifukuan!=0){
                            num_tow.setVisibility(View.VISIBLE);
                            num_tow.setText(""+yifukuan);
                        }
                        if (yifukuan>99){
                            num_tow.setVisibility(View.VISIBLE);
                            num_tow.setText("99+");
                        }
                        if (daishouhuo!=0){
                            num_three.setVisibility(View.VISIBLE);
                            num_three.setText(""+daishouhuo);
                        }
                        if (daishouhuo>99){
                            num_three.setVisibility(View.VISIBLE);
                            num_three.setText("99+");
                        }

                        if (daiziti!=0){
                            num_four.setVisibility(View.VISIBLE);
                            num_four.setText(""+daiziti);
                        }
                        if (daiziti>99){
                            num_four.setVisibility(View.VISIBLE);
                            num_four.setText("99+");
                        }
                        if (tuikuan!=0){
                            num_five.setVisibility(View.VISIBLE);
                            num_five.setText(""+tuikuan);
                        }
                        if (tuikuan>99){
                            num_five.setVisibility(View.VISIBLE);
                            num_five.setText("99+");
                        }
                        // An absent nickname reads as an empty string, which clears the name
                        // field.
                        user_name.setText(name);
                        // The default avatar drawable is shown while the image from the avatar URL
                        // loads.
                        Glide.with(getBaseContext())
                                .load(avatar)
                                .placeholder(R.mipmap.my_touxiang)
                                .into(user_image);
                    } catch (JSONException e) {
                        // A result that does not parse as a JSON object is only printed, so the
                        // name, avatar and badges keep their previous values.
                        e.printStackTrace();
                    }
                } else if (data.code == 403) {
                    // A 403 shows the server message and opens LogActivity without finishing this
                    // screen, so the profile page stays on the back stack beneath it.
                    Toast.makeText(getBaseContext(), "" + data.message, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.setClass(getBaseContext(), LogActivity.class);
                    startActivity(intent);
                } else {
                    // Other codes show the server message and leave the user on this screen.
                    Toast.makeText(getBaseContext(), data.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(String e) {
                // Transport failures show a fixed network message and keep the values already
                // displayed.
                Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
        mProgressDialog.dismiss();
    }


    @Override
    public void onClick(View view) {
         // Each case builds a fresh explicit Intent. For the order tabs, the "name" extra picks
         // the list to open: "" for all orders, "0" to "3" for the four status tabs and "6" for
         // refunds.
         switch (view.getId()){
             case R.id.grzx_fanhui:
                 //返回键
                 Intent intent = new Intent();
                 intent.setClass(this,MainActivity.class);
                 // Back opens MainActivity with flag 1 instead of finishing this screen; the
                 // wallet tile takes the same route with flag 2.
                 intent.putExtra("flag",1);
                 startActivity(intent);
                 break;
             case R.id.my_dingdan:
                 Intent intent1 = new Intent();
                 intent1.setClass(this,DingDanActivity.class);
                 intent1.putExtra("name","");
                 startActivity(intent1);
                 //全部订单
                 break;
             case R.id.id_tab_daifukuan:
                 //待付款
                 Intent intent2 = new Intent();
                 intent2.setClass(this,DingDanActivity.class);
                 intent2.putExtra("name","0");
                 startActivity(intent2);
                 break;
             case R.id.id_tab_daifahuo:
                 //待发货
                 Intent intent3 = new Intent();
                 intent3.setClass(this,DingDanActivity.class);
                 intent3.putExtra("name","1");
                 startActivity(intent3);
                 break;
             case R.id.id_tab_daishouhuo:
                 //代收货
                 Intent intent4 = new Intent();
                 intent4.setClass(this,DingDanActivity.class);
                 intent4.putExtra("name","2");
                 startActivity(intent4);
                 break;
             case R.id.id_tab_Completed:
                 //已完成
                 Intent intent5 = new Intent();
                 intent5.setClass(this,DingDanActivity.class);
                 intent5.putExtra("name","3");
                 startActivity(intent5);
                 break;
             case R.id.id_tab_after_sale:
                 //退款
                 Intent intent6 = new Intent();
                 intent6.setClass(this,DingDanActivity.class);
                 intent6.putExtra("name","6");
                 startActivity(intent6);
                 break;
             case R.id.id_tab_erweima:
                 Intent intent7 = new Intent();
                 intent7.setClass(this,ShoppingActivity.class);
                 startActivity(intent7);
                 break;
             case R.id.id_tab_cooperation:
                 //收货地址
                 Intent intent8 = new Intent();
                 intent8.setClass(this,DiZhiActivity.class);
                 startActivity(intent8);
                 break;
             case R.id.id_tab_coupon:
                 //我的积分
                 Intent intent9 = new Intent();
                 intent9.setClass(this,WoDeJiFenActivity.class);
                 startActivity(intent9);
                 break;
             case R.id.id_tab_qianbao:
                 //钱包
                 Intent intent10 = new Intent();
                 intent10.setClass(this,MainActivity.class);
                 intent10.putExtra("flag",2);
                 startActivity(intent10);
                 break;
             case R.id.id_tab_billing:
                 Intent intent11 = new Intent();
                 intent11.setClass(this,WoDeShouChangActivity.class);
                 startActivity(intent11);
                 break;
             case R.id.id_tab_jifendingdan:
                 //我的积分订单
                 Intent intent12 = new Intent();
                 intent12.setClass(this,JiFenDingDanActivity.class);
                 intent12.putExtra("name","0");
                 startActivity(intent12);
                 break;
             // The header text and the points-order tile both open JiFenDingDanActivity with name
             // "0", so they lead to the same list.
             case R.id.my_jifendingdan:
                 //积分订单
                 Intent intent13 = new Intent();
                 intent13.setClass(this,JiFenDingDanActivity.class);
                 intent13.putExtra("name","0");
                 startActivity(intent13);
                 break;
         }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here matches the register call in onCreate, so the default bus stops
        // holding and delivering events to this destroyed activity.
        super.onDestroy();
        //解绑
        EventBus.getDefault().unregister(this);
    }
}
