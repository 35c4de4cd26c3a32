/*
 * Drives the self-pickup order view for a points-mall item: it shows the item and shop from a
 * JiFenXinXiBean, tracks a pickup site and a quantity, and reports both to the host activity
 * through SendValueListener. onCreateView fills the views and starts location via onRecyte; each
 * successful fix calls initDatas, which fetches the site list for those coordinates and reports
 * the first site as the default. Later site changes arrive as ZTBean events and quantity changes
 * as BoolsBean events or edits, and all of them mutate the one shared sendValueBean before calling
 * myListener.sendValue. onAttach must have set myListener before any of these run, and the
 * EventBus registration made in onCreateView lasts until onDestroy.
 */
package com.example.jiayouzhan.ui.fragment;

import android.content.Context;
import android.content.Intent;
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

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.bumptech.glide.Glide;
import com.example.jiayouzhan.R;
import com.example.jiayouzhan.base.BaseFragment;
import com.example.jiayouzhan.bean.BoolsBean;
import com.example.jiayouzhan.bean.JiFenXinXiBean;
import com.example.jiayouzhan.bean.SendValueBean;
import com.example.jiayouzhan.bean.ZTBean;
import com.example.jiayouzhan.service.Bean;
import com.example.jiayouzhan.service.HttpCallback;
import com.example.jiayouzhan.service.HttpHelper;
import com.example.jiayouzhan.ui.activity.ZTDActivity;
import com.example.jiayouzhan.ui.bean.AddressBean;
import com.example.jiayouzhan.utils.AmapLocationUtil;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles the four clickable views, dispatching on view id.
 */
public class DingDanZiTiFragment extends BaseFragment implements View.OnClickListener{
    private View view;
    private ImageView iv_edit_subtract;
    private ImageView iv_edit_add;
    private EditText tv_edit_buy_number;
    private TextView shop_name;
    private TextView shop_address;
    private TextView gas_juli;
    private TextView shangpin_name;
    private TextView jifen;
    private LinearLayout zt_layout;
    private TextView dao_hang;
    private EditText yuliuxinxi;
    private ImageView shangpin_img;
    private TextView zt_text;
    /**
     * Device coordinates from the last successful location fix; both stay 0.0 until then, which
     * navigation treats as having no start point.
     */
    double longitude;
    double latitude;
    private AmapLocationUtil amapLocationUtil;
    /**
     * Set only by THEventBus; the values actually reported to the activity live in sendValueBean.
     */
    String  id ;
    String siteType;
    Intent intent;
    /**
     * A single instance is mutated and passed to every sendValue call, so its fields keep their
     * last values: a quantity change re-sends the current site id and type too.
     */
    SendValueBean sendValueBean=new SendValueBean();
    /**
     * Reused for every quantity event this fragment posts.
     */
    BoolsBean boolsBean=new BoolsBean();
    JiFenXinXiBean jiFenXinXiBean;
    private SendValueListener myListener ;//获取activity传递过来的值 必须实现
    // 积分商品信息也存入 arguments，系统重建时由无参构造取回
    public DingDanZiTiFragment(JiFenXinXiBean jiFenXinXiBean) {
        this.jiFenXinXiBean=jiFenXinXiBean;
        Bundle args = new Bundle();
        args.putSerializable("jiFenXinXiBean", jiFenXinXiBean);
        setArguments(args);
    }

    /**
     * Used when the system recreates the fragment; jiFenXinXiBean is then null and is read back
     * from the arguments in onCreateView.
     */
    public DingDanZiTiFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (jiFenXinXiBean == null) {
            jiFenXinXiBean = (JiFenXinXiBean) getArguments().getSerializable("jiFenXinXiBean");
        }
        view = inflater.inflate(R.layout.fragment_dingdan_ziti, container, false);
        //初始化
        shop_name = view.findViewById(R.id.shop_name);
        shop_address = view.findViewById(R.id.shop_address);
        gas_juli = view.findViewById(R.id.gas_juli);
        shangpin_name = view.findViewById(R.id.shangpin_name);
        jifen = view.findViewById(R.id.jifen);
        shangpin_img = view.findViewById(R.id.shangpin_img);
        yuliuxinxi = view.findViewById(R.id.yuliuxinxi);
        zt_layout = view.findViewById(R.id.zt_layout);
        zt_layout.setOnClickListener(this);
        dao_hang = view.findViewById(R.id.dao_hang);
        dao_hang.setOnClickListener(this);
        iv_edit_subtract = view.findViewById(R.id.iv_edit_subtract);
        iv_edit_subtract.setOnClickListener(this);
        iv_edit_add = view.findViewById(R.id.iv_edit_add);
        iv_edit_add.setOnClickListener(this);
        tv_edit_buy_number = view.findViewById(R.id.tv_edit_buy_number);
        zt_text = view.findViewById(R.id.zt_text);
        shop_name.setText(jiFenXinXiBean.franchiseeName);
        shop_address.setText(jiFenXinXiBean.shopAddress);
        gas_juli.setText(jiFenXinXiBean.lonLatDistance);
        shangpin_name.setText(jiFenXinXiBean.shopTitle);
        jifen.setText(jiFenXinXiBean.shopPoint);
        // When isDirectly is 1 the site picker row is hidden, so the user cannot open ZTDActivity
        // and only the default site from initDatas is reported.
        if (jiFenXinXiBean.isDirectly==1){
            zt_layout.setVisibility(View.GONE);
        }else {
            zt_layout.setVisibility(View.VISIBLE);
        }
        Glide.with(getContext()).load(jiFenXinXiBean.shopPicture).placeholder(R.mipmap.zhanweitu).into(shangpin_img);
        yuliuxinxi.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit posts a new AddressBean carrying the whole current text with type
                // "1".
                AddressBean addressBean = new AddressBean();
                addressBean.yuliuxinxi=yuliuxinxi.getText().toString();
                addressBean.type="1";
                EventBus.getDefault().post(addressBean);

            }
        });

        tv_edit_buy_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String num = editable.toString().trim();
                // Clearing the field resets it to "1"; that setText re-enters this watcher, which
                // sends "1", and then the outer call sends "1" again, so the listener gets the
                // value twice.
                if ("".equals(editable.toString().trim())){
                   num="1";
                    Toast.makeText(getContext(), "商品数量必须大于一", Toast.LENGTH_SHORT).show();
                    tv_edit_buy_number.setText("1");
                }
                sendValueBean.num=num;
                myListener.sendValue(sendValueBean);

            }
        });

        // The site list is only requested once a location fix succeeds, so the site label stays
        // unset until then.
        onRecyte();

        //注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    /**
     * Requests pickup sites near the current latitude and longitude and reports the first one as
     * the selected site.
     */
    private void initDatas() {
        //自提点地址
        String url ="https://app.example/gasStation/api/order/siteList?"+"lat="+latitude+"&lon="+longitude;
        Log.i("自提点",url);
        HttpHelper.obtain().get( url,null,new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean data) {
                if (getContext() == null) {//页面已离开
                    return;
                }
                if (data.code == 200) {
                    //解析数据
                    String dataString = new Gson().toJson(data.result);
                    Log.i("weather-------------->", dataString);
                    try {
                        JSONArray jsonArray = new JSONArray(dataString);
                        // An empty list makes get(0) throw JSONException, which is caught below,
                        // leaving the label and bean unchanged.
                        JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                        String siteId = jsonObject.optString("siteId");
                        String name = jsonObject.optString("siteName");
                        // This local shadows the siteType field, which keeps its old value; only
                        // sendValueBean is updated.
                        String siteType = jsonObject.optString("siteType");
                        zt_text.setText(name);
                        sendValueBean.siteType=siteType;
                        sendValueBean.id=siteId;
                        // The quantity is taken from the current text, so a value the user already
                        // changed is kept.
                        sendValueBean.num=tv_edit_buy_number.getText().toString();
                        sendValueBean.type="1";
                        myListener.sendValue(sendValueBean);
                            } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(getContext(), "失败:" + data.message, Toast.LENGTH_SHORT).show();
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

    /**
     * Reuses one location helper across calls, then starts locating and attaches the callback that
     * feeds initDatas.
     */
    private void onRecyte() {
        if (amapLocationUtil==null){
            amapLocationUtil=new AmapLocationUtil(getContext());
        }
        amapLocationUtil.initLocation();
        amapLocationUtil.startLocation();
        amapLocationUtil.setOnCallBackListener(new AmapLocationUtil.onCallBackListener() {
            @Override
            public void onCallBack(double longitude, double latitude, AMapLocation mainMapLocation, boolean isSucdess, String address) {

                // Every successful callback stores the coordinates and issues a new site request;
                // a failed one starts locating again, so attempts repeat until one succeeds.
                if (isSucdess){
                    DingDanZiTiFragment.this.latitude=latitude;
                    DingDanZiTiFragment.this.longitude=longitude;
                    initDatas();
                    Log.e("--->","longitude"+DingDanZiTiFragment.this.longitude+"\n"+"latitude"+ DingDanZiTiFragment.this.latitude+"\n"+"isSucdess"+isSucdess+"\n"+"address"+address);
                    Log.e("--->",mainMapLocation.getProvince()+"\n"+ mainMapLocation.getCity()+"\n"+ mainMapLocation.getDistrict());

                }else {
                   amapLocationUtil.startLocation();
                }
            }
        });
    }


    /**
     * 接收Activity传递过来值
     *
     * @param ztBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void THEventBus(ZTBean ztBean) {
        System.out.println("------>" + ztBean);
        // Replaces the default site from initDatas with the one in the event and reports it
        // together with the current quantity.
        zt_text.setText(ztBean.name);
        //自提点id
        id= ztBean.id;
        //自提点类型
        siteType=ztBean.siteType+"";
        sendValueBean.siteType=ztBean.siteType+"";
        sendValueBean.id=ztBean.id;
        sendValueBean.type="1";
        sendValueBean.num=tv_edit_buy_number.getText().toString();
        myListener.sendValue(sendValueBean);


    }

    /**
     * 接收Activity 数量  相减 相加
     *
     * @param nums
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void isDeductEventBus(BoolsBean nums) {
        System.out.println("------>" + nums);
        // setText fires the quantity TextWatcher, so each event here also reaches myListener;
        // posts made by onClick come back to this subscriber as well, since it is registered for
        // BoolsBean.
        tv_edit_buy_number.setText(nums.nums);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement SendValueListener, or this cast throws ClassCastException. Every
        // quantity or site change goes through myListener.
        myListener=(SendValueListener)getActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dao_hang:
                //导航
                navigation(getContext(),this.latitude,this.longitude,jiFenXinXiBean.latitude,jiFenXinXiBean.lontitude);
                break;
            case R.id.iv_edit_subtract:
                //增加  减少按钮
                //商品数量
                Integer num = Integer.valueOf(tv_edit_buy_number.getText().toString());
                // The count never goes below 1: at 1 only a toast appears and nothing is sent or
                // posted.
                if (num>1){
                    num--;
                    tv_edit_buy_number.setText(num + "");
                    sendValueBean.num=num+"";
                    myListener.sendValue(sendValueBean);
                    boolsBean.nums=num+"";
                    EventBus.getDefault().post(boolsBean);
                }else {
                    Toast.makeText(getContext(), "商品不能再减少了", Toast.LENGTH_LONG).show();
                }



                break;
            case R.id.iv_edit_add:
                //商品数量
                Integer num1 = Integer.valueOf(tv_edit_buy_number.getText().toString());
                // No upper limit is applied. Example: with 2 shown, num1 becomes 3; setText makes
                // the watcher send "3", the explicit call sends "3", and the post returns through
                // isDeductEventBus, which sets "3" again.
                num1++;
                tv_edit_buy_number.setText(num1 + "");
                sendValueBean.num=num1+"";
                myListener.sendValue(sendValueBean);
                boolsBean.nums=num1+"";
                EventBus.getDefault().post(boolsBean);
                break;
            case R.id.zt_layout:
                //自提点
                intent = new Intent();
                intent.setClass(getContext(), ZTDActivity.class);
                startActivity(intent);
                break;
        }
    }


    /**
     * 驾车导航
     */

    public void navigation(Context context , double Lat1, double Lng1, double Lat2, double Lng2){
        // Lat1 and Lng1 are the start point, Lat2 and Lng2 the destination. Example: before any
        // fix both start values are 0.0, so start is left null.
        Poi start ;
        if (Lat1 != 0 && Lng1 != 0){//起点坐标有一项为 0 时不设起点
            start = new Poi("起点名称",new LatLng(Lat1,Lng1),"");
        }else {
            start = null;
        }

        // The destination is always set, even when the shop coordinates are 0.
        Poi end = new Poi("终点名称",new LatLng(Lat2,Lng2),"");

        // No waypoints are passed, and the route is computed for driving.
        AmapNaviParams params = new AmapNaviParams(start,null,end, AmapNaviType.DRIVER);

        params.setUseInnerVoice(true);//是否使用内置语音播报
        //以下设置 获取路线的相关参数
        params.setMultipleRouteNaviMode(true);//是否获取多条路线
        params.setNeedDestroyDriveManagerInstanceWhenNaviExit(true);//退出时是否清除
        // No callback is passed, so this fragment hears nothing back from the navigation page.
        AmapNaviPage.getInstance().showRouteActivity(context,params,null);//调用发起导航路线

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // This undoes the registration made in onCreateView, and releases the location client.
        EventBus.getDefault().unregister(this);
        if (amapLocationUtil != null) {
            amapLocationUtil.destroyLocation();
        }

    }

    //fragment 和 Activity 传递数据
    public interface SendValueListener {
        /**
         * The host receives the same SendValueBean instance on every call, holding the latest id,
         * siteType, num and type.
         */
        void sendValue(SendValueBean sendValueBean);
    }

}
