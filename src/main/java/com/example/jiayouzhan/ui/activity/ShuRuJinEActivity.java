/*
 * Lets the user enter a fuel amount for an already chosen oil grade, pump and attendant, then
 * creates an order and opens the order details screen. On creation it reads that selection from
 * the launching Intent, and reads the token and exchange flag from SharedPreferences. It then asks
 * the server for the user's coupon, the points ratio, the exchange rate and the member's point
 * balance. A TextWatcher on the amount field recomputes usable points, their cash value and
 * whether the coupon applies, and writes the results into fields shared with the click handler.
 * Pressing next sends those fields to the order endpoint and forwards the returned payment data.
 */
package com.example.jiayouzhan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jiayouzhan.R;
import com.example.jiayouzhan.base.BaseActivity;
import com.example.jiayouzhan.custom.StatusBarUtil;
import com.example.jiayouzhan.service.Bean;
import com.example.jiayouzhan.service.HttpCallback;
import com.example.jiayouzhan.service.HttpHelper;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields that the TextWatcher, the click handler and both HTTP callbacks all
 * read and write, and those callbacks touch views directly.
 */
public class ShuRuJinEActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout srje_jfdk;
    private ImageView jf_img,tx_delete,fanhui;
    private TextView dijine;//抵

    //title
    private RelativeLayout top_bj;
    private TextView topname;

    /**
     * Whether points deduction is selected; the points row toggles it, and the coupon threshold in
     * the watcher can also set or clear it.
     */
    private Boolean isDeduct=false;
    private TextView keyongjifen,yh_yhq,phone_xiayibu;
    private LinearLayout srje_yhq;
    /**
     * Raw JSON text of the user's coupon from getEffective; an empty string means there is no
     * coupon, and it stays null until the reply arrives.
     */
    String gasUserCouponEnt;
    double money;
    /**
     * Percentage of the amount that may be paid with points; null until getEffective succeeds,
     * which is what keeps the watcher idle before then.
     */
    Double orderProportion;
    /**
     * Cash value in yuan of 100 points: with exchange 50, 5 points are worth 5*50/100 = 2.50.
     */
    Double exchange;
    /**
     * Point balance from the server, used as the upper cap on usable points.
     */
    int memberPoints;
    /**
     * Points sent with the order; emptied when exchange is disabled or when the coupon is chosen
     * instead.
     */
    String memberPoint;
    private String stationId;

    /**
     * Sent as isIntegral, "1" when points are used and "2" otherwise; isCoupon below uses the same
     * two codes for the coupon.
     */
    String isIntegral;
    String isCoupon;
    /**
     * Starts empty so the order URL carries an empty couponId when no coupon was returned.
     */
    String couponId="";
    String xuanyoupin="";
    String xuanyouhao;
    String xuanqianghao;
    String gasName;
    String address;
    String picture;
    String xuanqiangshou;
    String xuanqiangshouname="";
    /**
     * Defaults to "0" so the details screen gets a value even if getEffective never answers.
     */
    String gasProportion="0";
    /**
     * Deduction in yuan sent with the order: either the coupon's laveAmount or the points' cash
     * value, and empty when neither applies.
     */
    String price ="";
    String fuelerId="";

    /**
     * Minimum spend for the coupon, compared against the entered amount; laveAmount is the
     * coupon's value in yuan.
     */
    int amount;
    String laveAmount;
    Intent intent;

    String token;
    /**
     * An empty stored flag is treated as "0"; "0" hides the points row and blanks memberPoint and
     * price wherever the watcher sets them.
     */
    String exchangeSatus;

    private EditText tx_jine;
    private TextView yougao,qianghao,jiayouyuan;

    private LinearLayout xiayibu_layout;//下一步

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shu_ru_jin_e);

        StatusBarUtil.setTransparentForWindow(this);

        //加油店内积分抵扣
        srje_jfdk = findViewById(R.id.srje_jfdk);
        srje_jfdk.setOnClickListener(this);

        // Token and exchange flag come from the private "TestXML" preferences; a missing token
        // yields an empty string in the URLs.
        SharedPreferences sharedPreferences = getSharedPreferences("TestXML", Activity.MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        exchangeSatus=sharedPreferences.getString("exchangeSatus","");
        if("".equals(exchangeSatus)){
            exchangeSatus="0";
        }

        if("0".equals(exchangeSatus)){
            srje_jfdk.setVisibility(View.GONE);
        }

        //title
        top_bj = findViewById(R.id.top_bj);
        top_bj.setBackgroundResource(R.mipmap.jiayouzhan_bj);
        topname = findViewById(R.id.top_name);
        topname.setText("输入金额");
        topname.setTextColor(this.getResources().getColor(R.color.white));

        //优惠券
        srje_yhq = findViewById(R.id.srje_yhq);
        //油枪
        yougao = findViewById(R.id.yougao);
        qianghao = findViewById(R.id.qianghao);
        jiayouyuan= findViewById(R.id.jiayouyuan);
        //优惠券文字
        yh_yhq = findViewById(R.id.yh_yhq);
        //下一步文字
        phone_xiayibu = findViewById(R.id.phone_xiayibu);
        //可用积分
        keyongjifen = findViewById(R.id.keyongjifen);
        //抵多少元
        dijine = findViewById(R.id.dijine);
        jf_img = findViewById(R.id.jf_img);

        //title的返回键
        fanhui = findViewById(R.id.fanhui);
        fanhui.setImageResource(R.mipmap.fanhui_white);
        fanhui.setOnClickListener(this);


        tx_jine= findViewById(R.id.tx_jine);
        // Number input with the decimal flag allows digits and a decimal point, so two-decimal
        // trimming is left to the watcher.
        tx_jine.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        //自动弹出键盘
        tx_jine.setFocusable(true);
        tx_jine.setFocusableInTouchMode(true);
        tx_jine.requestFocus();
        // Focus plus ALWAYS_VISIBLE opens the keyboard as soon as the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // This local Intent shadows the intent field, which is only assigned later when the
        // details screen is started.
        Intent intent =getIntent();
        xuanyoupin=intent.getStringExtra("xuanyoupin");
        xuanyouhao=intent.getStringExtra("xuanyouhao");
        xuanqianghao=intent.getStringExtra("xuanqianghao");
        xuanqiangshou=intent.getStringExtra("xuanqiangshou");
        fuelerId=intent.getStringExtra("fuelerId");
        xuanqiangshouname=intent.getStringExtra("xuanqiangshouname");
        picture=intent.getStringExtra("picture");
        gasName=intent.getStringExtra("gasName");
        address=intent.getStringExtra("address");
        stationId=intent.getStringExtra("stationId");


        // Attendant name and oil grade are URL-encoded because they are concatenated straight into
        // the order query string; UTF-8 is supported on every Java platform, so the catch is not
        // expected to run.
        try {
            xuanqiangshouname=URLEncoder.encode(xuanqiangshouname,"utf-8");
            xuanyoupin=URLEncoder.encode(xuanyoupin,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        yougao.setText("油号 "+xuanyouhao);
        qianghao.setText("油枪 "+xuanqianghao);
        jiayouyuan.setText("加油员 "+xuanqiangshou);

        //下一步
        xiayibu_layout = findViewById(R.id.xiayibu_layout);
        xiayibu_layout.setOnClickListener(this);

        //清空输入金额
        tx_delete = findViewById(R.id.tx_delete);
        tx_delete.setOnClickListener(this);

        // The request is sent before the watcher is attached; its reply arrives later and re-sets
        // the field's text to trigger the first real computation.
        initData();

        tx_jine.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Nothing is computed before the effective-points answer; it sets the text again.
                if(orderProportion==null){
                    return;
                }
                // The amount is recomputed whenever it holds at most two decimals. With more, this
                // listener first trims it to two, which calls it again. A lone point is skipped.
                String s1=s.toString().trim();
                //找到小数点
                int index = s1.indexOf(".");
                // Examples: "12" has no point and "12.5" has one decimal (4-2-1=1), so both are
                // computed; "5." has zero decimals and parses as 5.0; "12.345" has three decimals
                // and goes to the trimming branch.
                if(index<0||(s1.length()>1&&s1.length()-index-1<=2)){

                    // Without a coupon the coupon row is hidden, isCoupon is "2", and isIntegral
                    // simply follows the current tick.
                    if("".equals(gasUserCouponEnt)){
                        srje_yhq.setVisibility(View.GONE);
                        isCoupon="2";
                        if(isDeduct){
                            isIntegral="1";
                        }else{
                            isIntegral="2";
                        }

                        // An empty field shows zero points and zero yuan and leaves price and
                        // memberPoint as they were.
                        if("".equals(s.toString().trim())){
                            jf_img.setClickable(false);
                            keyongjifen.setText("可用0积分");
                            dijine.setText("抵0.00元");
                        }else{
                            money=Double.valueOf(s.toString().trim());

                            DecimalFormat df2=new DecimalFormat("#0.00");
                            // Usable points are the amount times orderProportion percent, rounded
                            // to two decimals and capped by the balance: 100 yuan at 10 gives 10
                            // points, or 5 if only 5 are held.
                            double jifen=money*orderProportion/100;
                            jifen=Double.valueOf(df2.format(jifen));
                            DecimalFormat df=new DecimalFormat("#0");
                            if(jifen>=memberPoints){
                                jifen=memberPoints;
                                keyongjifen.setText("可用"+df.format(jifen)+"积分");
                            }else{
                                keyongjifen.setText("可用"+df.format(jifen)+"积分");
                            }

                            if("0".equals(exchangeSatus)) {
                                memberPoint="";
                            }else{
                                memberPoint=df.format(jifen);
                            }
                            DecimalFormat df1=new DecimalFormat("#0.00");
                            // The displayed cash value uses the unrounded points, while
                            // memberPoint uses the integer text from the "#0" format.
                            dijine.setText("抵"+df1.format(jifen* exchange/100)+"元");
                            price="0".equals(exchangeSatus)?"":df1.format(jifen* exchange/100);
                        }
                    }else{
                        srje_yhq.setVisibility(View.VISIBLE);

                        if("".equals(s.toString().trim())){
                            jf_img.setClickable(false);
                            keyongjifen.setText("可用0积分");
                            dijine.setText("抵0.00元");
                        }else{
                            money=Double.valueOf(s.toString().trim());
                            DecimalFormat df=new DecimalFormat("#0");
                            // In this branch points are rounded to a whole number first: 55.5 yuan
                            // at 10 percent is 5.55, formatted as "6" and parsed back to 6.
                            int jifen=Integer.valueOf(df.format(money*orderProportion/100));
                            if(jifen>=memberPoints){
                                jifen=memberPoints;
                                keyongjifen.setText("可用"+df.format(jifen)+"积分");
                            }else{
                                keyongjifen.setText("可用"+df.format(jifen)+"积分");
                            }

                            if("0".equals(exchangeSatus)) {
                                memberPoint="";
                            }else{
                                memberPoint=df.format(jifen);
                            }
                            DecimalFormat df1=new DecimalFormat("#0.00");
                            dijine.setText("抵"+df1.format(exchange*jifen/100)+"元");

                            String pointsDeduction=df1.format(exchange*jifen/100);//积分抵扣
                            // The coupon applies once the amount reaches its minimum spend and
                            // then replaces points: with amount 100 and laveAmount "10", entering
                            // 120 gives price "10" and no points, while entering 80 selects points
                            // and sends their value instead.
                            if(money>=amount){
                                isCoupon="1";
                                price=laveAmount;//优惠券抵扣
                                yh_yhq.setText("-￥"+laveAmount);
                                jf_img.setClickable(true);
                                jf_img.setImageResource(R.mipmap.ic_uncheck);
                                memberPoint="";
                                isDeduct=false;
                            }else{
                                isCoupon="2";
                                // With exchange disabled, the below-threshold case ends with
                                // neither coupon nor points, so isDeduct stays false.
                                if("0".equals(exchangeSatus)) {
                                    isDeduct=false;
                                }else{
                                    isDeduct=true;
                                }
                                yh_yhq.setText("-￥0.00");
                                jf_img.setClickable(false);
                                jf_img.setImageResource(R.mipmap.sc_yixuanze);

                                if("0".equals(exchangeSatus)) {
                                    price="";
                                }else{
                                    price=pointsDeduction;//积分抵扣
                                }

                            }

                            // isIntegral must follow isDeduct after the branch above, because that
                            // branch may have just changed it.
                            if(isDeduct){
                                isIntegral="1";
                            }else{
                                isIntegral="2";
                            }
                        }
                    }
                }else{
                    //判断小数点后是几位，超过两位则删除多余的一位
                    int len=s1.length()-index-1;
                    // Each keystroke adds one character, so deleting the one after the second
                    // decimal is enough: "3.456" has its point at index 1, so delete(4,5) leaves
                    // "3.45".
                    if(len>2){
                        s.delete(index+3,index+4);
                    }
                }
            }
        });

    }
    /**
     * Fetches the coupon, point ratios and balance for this station, stores them in the fields,
     * and then makes the watcher recompute for any amount already typed.
     */
    private void initData() {
        final String url="https://app.fuel-station.example/gasStation/api/gasOrder/getEffective?token=" + token+"&id="+stationId;
        // The token is masked in the log line.
        Log.i("加油站订单页面输入金额获取有效积分和有效优惠券",url.replace("token=" + token, "token=***"));

        HttpHelper.obtain().post(url, null, new HttpCallback<Bean>() {

            @Override
            public void onSuccess(Bean t) {
                // Any code other than 200 only shows the server's message, so orderProportion
                // stays null and the amount is never computed.
                if(t.code== 200) {
                    // The Bean's result is serialized back to JSON text so that org.json can read
                    // its fields by name.
                    String gsontext = new Gson().toJson(t.result);
                    Log.i("getEffective--------->", gsontext);
                    try {
                        JSONObject jsonObject = new JSONObject(gsontext);
                        gasUserCouponEnt=jsonObject.optString("gasUserCouponEnt");
                        gasProportion=jsonObject.optString("gasProportion");

                        if("".equals(gasUserCouponEnt)){
                            srje_yhq.setVisibility(View.GONE);
                            isCoupon="2";
                        }else{
                            srje_yhq.setVisibility(View.VISIBLE);
                            // The coupon arrives as a nested JSON string and is parsed a second
                            // time to read its minimum spend, value and id.
                            JSONObject jsonObject1 = new JSONObject(gasUserCouponEnt);
                            amount=jsonObject1.optInt("amount");
                            laveAmount=jsonObject1.optString("laveAmount");
                            couponId=jsonObject1.optString("id");

                        }
                        exchange=jsonObject.optDouble("exchange");
                        orderProportion=jsonObject.optDouble("orderProportion");
                        memberPoints=jsonObject.optInt("memberPoints");
                        // This has to follow the assignments above: orderProportion is now
                        // non-null, so re-setting the same text runs the watcher with the fresh
                        // values.
                        tx_jine.setText(tx_jine.getText().toString());//按已输入的金额计算
                        // setText moves the cursor to the start, so it is put back at the end.
                        tx_jine.setSelection(tx_jine.length());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(getBaseContext(), ""+t.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(String msg) {
                Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.xiayibu_layout:
                //下一步生成订单
                initDingDan();
                break;

            case R.id.tx_delete:
                // Clearing the text runs the watcher's empty branch, which resets the points
                // display.
                tx_jine.setText("");
                break;

            case R.id.srje_jfdk:

                // The tick follows isDeduct, and the amount is recomputed at once with it.
                if(isDeduct){
                    jf_img.setImageResource(R.mipmap.ic_uncheck);
                    price="";
                    memberPoint="";
                    isIntegral="2";
                    isDeduct=false;

                }else{
                    jf_img.setImageResource(R.mipmap.sc_yixuanze);
                    isDeduct=true;
                    isIntegral="1";
                }
                // Re-setting identical text is what makes the watcher run again with the new
                // isDeduct.
                tx_jine.setText(tx_jine.getText().toString());
                tx_jine.setSelection(tx_jine.length());
                break;

            case R.id.fanhui:
                finish();
                break;
        }
    }

    private void initDingDan(){
        // Only an empty field is rejected here; any other value is sent as typed in gasPrice.
        if("".equals(tx_jine.getText().toString())){
            Toast.makeText(getBaseContext(), "请输入消费金额", Toast.LENGTH_SHORT).show();
        }else{
            // A literal "#" would start the URL fragment and cut off the rest of the query, so it
            // is escaped as %23.
            String oilNumber=xuanyouhao.replace("#","%23");
            // Every deduction value comes from the last watcher run, so the order reflects the
            // most recently computed amount.
            String url ="https://app.fuel-station.example/gasStation/api/gasOrder/addGasOrder?token=" + token+"&storeId="+stationId+"&couponId="+couponId
                    +"&fuelerName="+xuanqiangshouname+"&oil="+xuanyoupin+"&oilGrab="+xuanqianghao+"&oilNumber="+oilNumber
                    +"&gasPrice="+tx_jine.getText().toString()+"&isCoupon="+isCoupon+"&isIntegral="+isIntegral+"&memberPoints="+memberPoint+"&price="+price+"&fuelerId="+fuelerId;
            Log.i("加油站生成订单", url.replace("token=" + token, "token=***"));

            HttpHelper.obtain().post(url, null, new HttpCallback<Bean>() {
                // Fields of the callback that hold the order response until it is copied into the
                // Intent.
                String payNumber;
                String payPrice;
                Double discount;
                Double discountPrice;

                @Override
                public void onSuccess(Bean t) {
                    if (t.code == 200) {
                        String gsontext = new Gson().toJson(t.result);
                        Log.i("weather---------->",gsontext);
                        try {
                            JSONObject jsonObject = new JSONObject(gsontext);
                            payNumber=jsonObject.optString("payNumber");
                            payPrice=jsonObject.optString("payPrice");
                            // optDouble yields NaN when a key is absent, and that NaN would then
                            // pass through the discount formatting below.
                            discount=jsonObject.optDouble("discount");
                            discountPrice=jsonObject.optDouble("discountPrice");
                            payPrice=jsonObject.optString("payPrice");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        intent=new Intent(getBaseContext(), JYDingDanXiangQingActivity.class);
                        intent.putExtra("xuanyouhao",xuanyouhao);
                        intent.putExtra("xuanqianghao",xuanqianghao);
                        intent.putExtra("jine",tx_jine.getText().toString());
                        intent.putExtra("picture",picture);
                        intent.putExtra("gasName",gasName);
                        intent.putExtra("address",address);
                        intent.putExtra("payNumber",payNumber);
                        intent.putExtra("payPrice",payPrice);
                        intent.putExtra("gasProportion",gasProportion);

                        // Discount is scaled by ten and shown without ".0" when whole. For
                        // example, 0.9 becomes "9", while 0.95 becomes "9.5" and 0.92 "9.2".
                        Double discount1=discount*10;
                        if((discount1-discount1.intValue())==0.0){
                            int wholeDiscount=discount1.intValue();
                            intent.putExtra("discount",""+wholeDiscount);
                        }else{
                            intent.putExtra("discount",new DecimalFormat("#0.##").format(discount1));
                        }

                        // A whole discountPrice such as 5.0 is sent as "5", while 5.5 keeps its
                        // decimals through Double's string form.
                        if((discountPrice-discountPrice.intValue())==0.0){
                            int wholePrice=discountPrice.intValue();
                            intent.putExtra("discountPrice",""+wholePrice);
                        }else{
                            intent.putExtra("discountPrice",""+discountPrice);
                        }

                        // The coupon takes precedence over points; price goes under "youhuiquan"
                        // for the coupon or "jifendi" for points, and "3" marks an order with no
                        // deduction.
                        if("1".equals(isCoupon)){
                            intent.putExtra("isCoupon","1");
                            intent.putExtra("youhuiquan",price);
                        }else if("1".equals(isIntegral)){
                            intent.putExtra("isCoupon","2");
                            intent.putExtra("jifendi",price);
                            intent.putExtra("memberPoint",memberPoint);
                        }else{
                            intent.putExtra("isCoupon","3");
                        }
                        // The details screen is started on top of this one, which is not finished,
                        // so going back returns to the entered amount.
                        startActivity(intent);
                    }else{
                        Toast.makeText(getBaseContext(), ""+t.message, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailed(String msg) {
                    // A transport failure only shows a toast, so the user can press next again to
                    // retry.
                    Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }
}
