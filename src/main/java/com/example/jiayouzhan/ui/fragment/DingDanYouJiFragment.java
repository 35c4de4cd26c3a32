/*
 * Builds the mail-delivery order form for a points-shop item: it shows the item from a
 * JiFenXinXiBean, loads the user's first saved address from the server, and lets the user change
 * the purchase quantity. Every quantity change is written into one shared SendValueBean and handed
 * to the hosting activity through SendValueListener, and button changes are also posted on
 * EventBus as a BoolsBean. The fragment subscribes to AddressBean and BoolsBean events to refresh
 * the address and quantity views, registering in onCreateView and unregistering in onDestroy.
 * onAttach must have set the listener before the text watcher or the buttons fire.
 */
package com.example.jiayouzhan.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.jiayouzhan.R;
import com.example.jiayouzhan.base.BaseFragment;
import com.example.jiayouzhan.bean.BoolsBean;
import com.example.jiayouzhan.bean.JiFenXinXiBean;
import com.example.jiayouzhan.bean.SendValueBean;
import com.example.jiayouzhan.service.Bean;
import com.example.jiayouzhan.service.HttpCallback;
import com.example.jiayouzhan.service.HttpHelper;
import com.example.jiayouzhan.ui.activity.DiZhiActivity;
import com.example.jiayouzhan.ui.bean.AddressBean;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DingDanYouJiFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private LinearLayout ddxq_address;
    private ImageView shangpin_img;
    private TextView shangpin_name;
    private TextView jifen;
    private TextView sh_address;
    private TextView user_name;
    private TextView user_phone;
    private ImageView iv_edit_subtract;
    private ImageView iv_edit_add;
    private EditText tv_edit_buy_number;

    /**
     * Read from the "TestXML" shared preferences in onCreateView and appended to the address-list
     * URL; it is an empty string when no token is stored.
     */
    String token;
    /**
     * Only AddressEventBus assigns this; initData does not set it.
     */
    String addressid;
    String addressname;
    private LinearLayout address_null;
    private LinearLayout address_text;
    private SendValueListener myListener;
    /**
     * These are single instances reused for every quantity change: each change overwrites num or
     * nums and sends the same object again.
     */
    BoolsBean boolsBean = new BoolsBean();
    SendValueBean sendValueBean = new SendValueBean();

    JiFenXinXiBean jiFenXinXiBean;

    /**
     * Implemented by the hosting activity, which receives the current quantity each time it
     * changes.
     */
    public interface SendValueListener{
        void sendValue(SendValueBean sendValueBean);
    }

    // 通过构造函数传入积分商品信息，并存入 arguments，系统重建时由无参构造取回
    public DingDanYouJiFragment(JiFenXinXiBean jiFenXinXiBean) {
        this.jiFenXinXiBean = jiFenXinXiBean;
        Bundle args = new Bundle();
        args.putSerializable("jiFenXinXiBean", jiFenXinXiBean);
        setArguments(args);
    }

    public DingDanYouJiFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the system re-creates the fragment through the no-argument constructor, this field
        // is null, so the bean is restored from the arguments saved by the other constructor.
        if (jiFenXinXiBean == null) {
            jiFenXinXiBean = (JiFenXinXiBean) getArguments().getSerializable("jiFenXinXiBean");
        }
        view = inflater.inflate(R.layout.fragment_dingdan_youji, container, false);

        ddxq_address = view.findViewById(R.id.ddxq_address);

        shangpin_name = view.findViewById(R.id.shangpin_name);
        jifen = view.findViewById(R.id.jifen);
        shangpin_img = view.findViewById(R.id.shangpin_img);

        ddxq_address.setOnClickListener(this);

        sh_address = view.findViewById(R.id.address);
        user_name = view.findViewById(R.id.user_name);
        user_phone = view.findViewById(R.id.user_phone);

        iv_edit_subtract = view.findViewById(R.id.iv_edit_subtract);
        iv_edit_subtract.setOnClickListener(this);
        iv_edit_add = view.findViewById(R.id.iv_edit_add);
        iv_edit_add.setOnClickListener(this);
        tv_edit_buy_number = view.findViewById(R.id.tv_edit_buy_number);

        address_null = view.findViewById(R.id.address_null);
        address_text = view.findViewById(R.id.address_text);

        shangpin_name.setText(jiFenXinXiBean.shopTitle);
        jifen.setText(jiFenXinXiBean.shopPoint);
        Glide.with(getContext()).load(jiFenXinXiBean.shopPicture).placeholder(R.mipmap.zhanweitu).into(shangpin_img);

        //文本输入框的监听事件
        tv_edit_buy_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String number = s.toString().trim();
                if ("".equals(s.toString().trim())){
                    Toast.makeText(getContext(),"商品数量必须大于一",Toast.LENGTH_SHORT).show();
                    tv_edit_buy_number.setText("1");
                    number = "1";
                }
                sendValueBean.num = number;
                myListener.sendValue(sendValueBean);
            }
        });

        //接收token
        SharedPreferences sp = getContext().getSharedPreferences("TestXML", Context.MODE_PRIVATE);
        token = sp.getString("token", "");
        // onCreateView can run again on the same instance when its view is rebuilt, and EventBus
        // throws on a second register, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initData();
        return view;
    }

    private void initData() {
        String url = "https://app.example/gasStation/api/address/list?token=" + token +"&pageNo=1";
        // Logs only the part of the URL before the query, so the token does not appear in the log.
        Log.i("地址查询",url.substring(0, url.indexOf("?")));
        HttpHelper.obtain().get(url, null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean data) {
                // The callback can arrive after the fragment has detached; without a context, the
                // view updates and toasts are skipped.
                if (getContext() == null) {//页面已离开
                    return;
                }
                if (data.code == 200){
                    Log.i( "onSuccess: ",data.result.toString());
                    // The result object is re-serialized with Gson and parsed again with org.json
                    // to read its "records" array.
                    Gson gson = new Gson();
                    String weather = gson.toJson(data.result);
                    Log.i("weather：", weather + "");
                    try {
                        JSONObject jsonObject = new JSONObject(weather);
                        String res = jsonObject.getString("records");
                        JSONArray jsonArray = new org.json.JSONArray(res);
                        // An empty list shows the no-address placeholder instead of the address
                        // block.
                        if (jsonArray.length() <= 0){
                            address_null.setVisibility(View.VISIBLE);
                            address_text.setVisibility(View.GONE);
                        }else {
                            // Only the first record is used. For example, province "A", city "B",
                            // area "C" and address "12 Road" give addressname "A B C 12 Road".
                            JSONObject object = (JSONObject) jsonArray.get(0);
                            String consignee = object.optString("consignee");   //收货人
                            String address = object.optString("address");       //详细地址
                            String consigneePhone = object.optString("consigneePhone"); //收货人手机
                            String defaultval = object.optString("defaultval");
                            String provinceName = object.optString("provinceName");     //所在省份
                            String cityName = object.optString("cityName");             //所在城市
                            String areaName = object.optString("areaName");             //所在地区
                            String postcode = object.optString("postcode");             //邮政编号
                            String address_id = object.optString("id");                 //地址id

                            addressname = provinceName + " " + cityName + " " + areaName + " " + address;

                            // The posted bean carries only the first address's id; the name, phone
                            // and address text are set on the views directly below.
                            AddressBean addressBean = new AddressBean();
                            addressBean.address_id = address_id;
                            EventBus.getDefault().post(addressBean);    //发布第一条地址的id

                            user_name.setText(consignee);
                            user_phone.setText(consigneePhone);
                            sh_address.setText(addressname);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    // Non-200 responses show the server message, and a null message is shown as
                    // "null" because of the string concatenation.
                    Toast.makeText(getContext(),data.message+"",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(String message) {
                if (getContext() == null) {//页面已离开
                    return;
                }
                Toast.makeText(getContext(),"网络请求失败，请检查网络",Toast.LENGTH_SHORT).show();
            }
        });
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AddressEventBus(AddressBean addressBean){
        System.out.println("------>"+addressBean);
        sh_address.setText(addressBean.address_dizhi);
        addressid = addressBean.address_id;
        user_name.setText(addressBean.address_name);
        user_phone.setText(addressBean.address_phone);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void isDeductEventBus(BoolsBean boolsBean){
        System.out.println("------>"+boolsBean);
        tv_edit_buy_number.setText(boolsBean.nums);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The attaching activity must implement SendValueListener or this cast throws ClassCastException.
        myListener = (SendValueListener) getActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ddxq_address:
                // Opens the address list with the extra "dizhigenghaun" set to "2". This fragment
                // reads no activity result and picks up address changes only from AddressBean
                // events.
                Intent intent = new Intent();
                intent.setClass(getContext(), DiZhiActivity.class);
                intent.putExtra("dizhigenghaun","2");
                startActivity(intent);
                break;
            case R.id.iv_edit_add:  //加号
                // Parses the current text as an Integer, so the field must hold a decimal integer;
                // the text watcher keeps it non-empty. For example, "3" becomes "4". The setText
                // call also fires the watcher, so the listener receives the new value from the
                // watcher and again from the explicit call.
                String shuzi1 = Integer.valueOf(tv_edit_buy_number.getText().toString()) + 1 +"";
                tv_edit_buy_number.setText(shuzi1);
                sendValueBean.num = shuzi1;
                myListener.sendValue(sendValueBean);
                boolsBean.nums = shuzi1;
                EventBus.getDefault().post(boolsBean);
                break;
            case R.id.iv_edit_subtract: //减号
                // The quantity never goes below 1: "2" becomes "1", while at "1" only a toast is
                // shown and nothing is sent.
                Integer tv_edit_buy_number1 = Integer.valueOf(tv_edit_buy_number.getText().toString());
                if (tv_edit_buy_number1 > 1){
                    String shuzi2 = Integer.valueOf(tv_edit_buy_number1) - 1 +"";
                    tv_edit_buy_number.setText(shuzi2);
                    sendValueBean.num = shuzi2;
                    myListener.sendValue(sendValueBean);
                    boolsBean.nums = shuzi2;
                    EventBus.getDefault().post(boolsBean);    //发送购买商品的数量
                }else {
                    Toast.makeText(getContext(),"商品不能再减少了",Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onCreateView so the destroyed fragment receives no
        // more events.
        EventBus.getDefault().unregister(this);
    }
}
