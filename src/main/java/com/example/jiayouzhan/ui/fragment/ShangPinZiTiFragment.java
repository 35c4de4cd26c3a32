/*
 * Builds the self-pickup order screen from an order JSON string, then finds the device's position
 * to load a default pickup site. initData parses the order into one list entry per shop, each
 * holding its spec items. It computes the payable price, which is the total minus the points price
 * when deduction is on, and sends it through myListener and as a BooleanBean on EventBus. onRecyte
 * starts location, and each successful fix runs initDatas, which takes the first site returned as
 * the default. A site event, a BoolsBean event or a tap on the points row each update the shared
 * sendValueBean and send it again, so the host gets the price, site and postage together.
 */
package com.example.jiayouzhan.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.amap.api.location.AMapLocation;
import com.example.jiayouzhan.R;
import com.example.jiayouzhan.adapter.DingDanZiTiAdapter;
import com.example.jiayouzhan.adapter.YHJRecycleAdapter;
import com.example.jiayouzhan.base.BaseFragment;
import com.example.jiayouzhan.bean.BooleanBean;
import com.example.jiayouzhan.bean.BoolsBean;
import com.example.jiayouzhan.bean.SendValueBean;
import com.example.jiayouzhan.bean.UserBean;
import com.example.jiayouzhan.bean.YHBean;
import com.example.jiayouzhan.bean.ZTBean;
import com.example.jiayouzhan.custom.DividerItemDecorations;
import com.example.jiayouzhan.custom.MyLiveList;
import com.example.jiayouzhan.service.HttpCallback;
import com.example.jiayouzhan.service.HttpHelper;
import com.example.jiayouzhan.ui.activity.ZTDActivity;
import com.example.jiayouzhan.ui.bean.AddressBean;
import com.example.jiayouzhan.ui.bean.Bean;
import com.example.jiayouzhan.utils.AmapLocationUtil;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for the self-pickup order page. It shows the ordered items grouped by shop and the
 * totals, with and without points deduction. It reports the payable amount and the pickup site to
 * the host activity through SendValueListener, and to other subscribers through EventBus.
 */
public class ShangPinZiTiFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private RecyclerView mddxq_recyclerview;
    private Bean mBean;
    private DingDanZiTiAdapter mRvAdapter;
    private TextView shop_name;
    private TextView shop_address;
    private TextView gas_juli;
    private RecyclerView yhq_recyclerview;
    private YHJRecycleAdapter adapters;
    private RelativeLayout rl_no_contant;
    private LinearLayout srje_jfdk;
    /**
     * Starts true, so initData subtracts the points price. onClick and isDeductEventBus read it to
     * choose a branch and then invert it, so after a toggle it holds the opposite of the state
     * just shown.
     */
    private Boolean isDeduct = true;
    private TextView ddxq_zongjia;
    private TextView ddxq_zhifu;
    private TextView keyongjifen;
    private TextView dijine;
    private TextView ddxq_youhui;
    private ImageView jf_img;
    /**
     * Set in onAttach. Every sendValue call in this class passes the same sendValueBean instance,
     * changed in place.
     */
    private SendValueListener myListener;
    /**
     * Only weather (the order JSON) and finalDire are read from it.
     */
    UserBean userBean = new UserBean();
    /**
     * One entry per shop. initData appends to it, and nothing in this class clears it.
     */
    ArrayList<Bean.DatasBean> datas = new ArrayList<>();
    /**
     * One instance is reposted to EventBus each time, with its fields overwritten before each
     * post.
     */
    BooleanBean booleanBean = new BooleanBean();
    private AmapLocationUtil amapLocationUtil;
    /**
     * Coupon rows for the dialog. initDataTow appends to it on every call.
     */
    private ArrayList<MyLiveList> arrayList = new ArrayList<>();
    /**
     * A fresh instance; only its position field is read, to choose which shop entry receives a
     * coupon title.
     */
    YHBean yhBean = new YHBean();
    private LinearLayout zt_layout;
    private EditText yuliuxinxi;
    Dialog dialog;
    String youhui = "";
    /**
     * Read with optDouble, so a missing key yields NaN, which then carries into value and every
     * price derived from it.
     */
    Double totalPayPrice;
    /**
     * Shared by every path that reports to the host; each path overwrites only the fields it
     * knows.
     */
    SendValueBean sendValueBean = new SendValueBean();
    Bean.DatasBean datasBean = new Bean.DatasBean();
    /**
     * value is the payable amount last computed; pointPrice is the money the points are worth.
     */
    Double value, pointPrice;
    /**
     * siteId and siteTypes come from the first entry of the site list and act as the fallback when
     * no site was picked.
     */
    String siteId;
    int siteTypes;
    /**
     * Taken from the order JSON and copied into every outgoing bean unchanged.
     */
    int postage;
    private TextView zt_text;
    /**
     * Set only by a ZTBean event. While it is null or empty, the nearest siteId is sent instead.
     */
    String id;
    /**
     * "1" when the points deduction is applied, "0" when not. It starts at "1" to match isDeduct.
     */
    private String type = "1";
    /**
     * Like id, set only by a ZTBean event; while null or empty, siteTypes is used.
     */
    String siteType;
    /**
     * Filled by the location callback before initDatas builds its query.
     */
    double latitude;
    double longitude;

    /**
     * Only weather and finalDire are copied, and kept in the arguments for a re-creation. weather
     * must be a JSON object string, which initData parses.
     */
    public ShangPinZiTiFragment(UserBean data) {
        this.userBean.weather = data.weather;
        this.userBean.finalDire = data.finalDire;
        Bundle args = new Bundle();
        args.putString("weather", data.weather);
        args.putString("finalDire", data.finalDire);
        setArguments(args);
    }

    /** The system's re-creation: weather and finalDire come back from the arguments. */
    public ShangPinZiTiFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null weather means the instance came from the no-argument constructor, so both values
        // are read back from the arguments.
        if (userBean.weather == null) {
            userBean.weather = getArguments().getString("weather");
            userBean.finalDire = getArguments().getString("finalDire");
        }
        view = inflater.inflate(R.layout.fragment_shangpin_ziti, container, false);
        shop_name = view.findViewById(R.id.shop_name);
        shop_address = view.findViewById(R.id.shop_address);
        gas_juli = view.findViewById(R.id.gas_juli);
        yuliuxinxi = view.findViewById(R.id.yuliuxinxi);
        mddxq_recyclerview = view.findViewById(R.id.ddxq_recyclerview);
        jf_img = view.findViewById(R.id.jf_img);
        srje_jfdk = view.findViewById(R.id.srje_jfdk);
        srje_jfdk.setOnClickListener(this);

        zt_layout = view.findViewById(R.id.zt_layout);
        zt_layout.setOnClickListener(this);
        zt_text = view.findViewById(R.id.zt_text);
        ddxq_zongjia = view.findViewById(R.id.ddxq_zongjia);
        ddxq_zhifu = view.findViewById(R.id.ddxq_zhifu);
        keyongjifen = view.findViewById(R.id.keyongjifen);
        dijine = view.findViewById(R.id.dijine);
        ddxq_youhui = view.findViewById(R.id.ddxq_youhui);
        // The guard keeps EventBus from rejecting a second registration if onCreateView runs again
        // for this instance. Unregistering happens only in onDestroy, so one registration spans
        // any view re-creation.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Every edit posts a new AddressBean carrying the whole current text of the note field,
        // not just the change.
        yuliuxinxi.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                AddressBean addressBean = new AddressBean();
                addressBean.yuliuxinxi = yuliuxinxi.getText().toString();
                EventBus.getDefault().post(addressBean);
            }
        });
        // Only "1" hides the pickup-site row. Any other value, null included, shows it.
        if ("1".equals(userBean.finalDire)){
            zt_layout.setVisibility(View.GONE);

        }else {
            zt_layout.setVisibility(View.VISIBLE);

        }
        // Location starts before initData but reports later, so the first values sent from
        // initData carry no site yet.
        onRecyte();

        initData();
        return view;

    }

    private void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mddxq_recyclerview.setLayoutManager(layoutManager);
        mddxq_recyclerview.setFocusableInTouchMode(false);
        mBean = new Bean();
        String data = null;
        try {
            JSONObject jsonObject = new JSONObject(userBean.weather);

            // "data" holds the shops as a JSON array string. Each shop's specList is again an
            // array string, which optString returns as text for reparsing.
            data = jsonObject.optString("data");
            String totalPrice = jsonObject.optString("totalPrice");
            totalPayPrice = jsonObject.optDouble("totalPayPrice");

            int payPoint = jsonObject.optInt("payPoint");
            pointPrice = jsonObject.optDouble("pointPrice");
            String discountPrice = jsonObject.optString("discountPrice");
            postage = jsonObject.optInt("postage");
            // If "data" is missing, optString returns "" and this parse throws. The catch below
            // then skips everything after this line: no totals, no sendValue, no event and no
            // adapter.
            JSONArray jsonArray = new JSONArray(data);
            //创建集合
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject array = (JSONObject) jsonArray.get(i);
                String shopName = array.optString("shopName");
                String specList = array.optString("specList");
                ArrayList<Bean.DatasBean.Option> list = new ArrayList<>();
                // 每个店铺单独一个条目
                datasBean = new Bean.DatasBean();
                datasBean.setOptions(list);
                datasBean.setTitle(shopName);
                datas.add(datasBean);

                JSONArray jsonArray2 = new JSONArray(specList);
                //创建集合option  Options
                for (int a = 0; a < jsonArray2.length(); a++) {
                    JSONObject array2 = (JSONObject) jsonArray2.get(a);
                    String specImage = array2.optString("specImage");
                    // The item's own shopName key is read here, not the outer shop's title.
                    String name = array2.optString("shopName");
                    String specName = array2.optString("specName");
                    array2.optString("id");
                    String shopOldprice = array2.optString("shopOldprice");
                    String shopNumber = array2.optString("shopNumber");

                    Bean.DatasBean.Option option = new Bean.DatasBean.Option();
                    // 创建option 对象
                    option.setName(name);
                    option.setNum(shopNumber);
                    option.setCanshu(specName);
                    option.setPrice("￥" + shopOldprice);
                    option.setDingimage(specImage);
                    list.add(option);
                }
            }

            // Example: totalPayPrice 58.5 and pointPrice 3.2 give value 55.3, which is formatted
            // below as "55.30".
            if (isDeduct) {
                // 积分抵扣
                value = totalPayPrice - pointPrice;
            } else {
                // 积分没有抵扣
                value = totalPayPrice;
            }

            // "#0.00" always prints two decimals and at least one integer digit (0.5 gives
            // "0.50"). payPoint is an int, so "#0" just prints its digits without grouping.
            DecimalFormat dfs = new DecimalFormat("#0.00");
            DecimalFormat nums = new DecimalFormat("#0");

            // The id and siteType on sendValueBean are still unset here, unless a site event came
            // first.
            sendValueBean.payPrice = dfs.format(value) + "";
            sendValueBean.type = type;
            sendValueBean.postage = postage;
            // myListener is set in onAttach, which runs before onCreateView.
            myListener.sendValue(sendValueBean);
            ddxq_zongjia.setText(totalPrice);
            ddxq_zhifu.setText(dfs.format(value) + "");
            keyongjifen.setText("可用" + nums.format(payPoint) + "积分");
            // pointPrice is concatenated as a Double, not through dfs, so 3.0 shows as "3.0" and a
            // missing key shows as "NaN".
            dijine.setText("抵扣" + pointPrice + "元");
            ddxq_youhui.setText(discountPrice);

            booleanBean.isDeduct = isDeduct;
            booleanBean.type = type;
            booleanBean.heji = dfs.format(value) + "";
            booleanBean.id = id;
            // Copied from sendValueBean, so like id it is null on the first run unless a site was
            // already chosen.
            booleanBean.siteType = sendValueBean.siteType;
            booleanBean.postage = postage;
            EventBus.getDefault().post(booleanBean);

            mBean.setDatas(datas);
            // The adapter is built on the same list held in datas, so later changes to those
            // entries show up after a rebind.
            mRvAdapter = new DingDanZiTiAdapter(getContext(), mBean.getDatas());
            mddxq_recyclerview.setAdapter(mRvAdapter);
            mRvAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void initDatas() {
        String url = "https://app.example/gasStation/api/order/siteList?lat=" + latitude + "&lon=" + longitude;
        Log.i("自提点", url);
        // Requests the site list around the last known fix. latitude and longitude are doubles
        // written straight into the query.
        HttpHelper.obtain().get(url, null, new HttpCallback<com.example.jiayouzhan.service.Bean>() {
            @Override
            public void onSuccess(com.example.jiayouzhan.service.Bean data) {
                // The response can arrive after the fragment has left its activity; a null context
                // then means nothing is shown or sent.
                if (getContext() == null) {//页面已离开
                    return;
                }
                if (data.code == 200) {
                    Gson gson = new Gson();
                    // The result is turned back into JSON text with Gson so that org.json can read
                    // it as an array.
                    String json = gson.toJson(data.result);
                    Log.i("weather-------------->", json);
                    try {
                        JSONArray jsonArray = new JSONArray(json);
                        // Only the first site is used. An empty array makes get(0) throw, and the
                        // catch leaves the site unset.
                        JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                        siteId = jsonObject.optString("siteId");
                        String siteNames = jsonObject.optString("siteName");
                        siteTypes = jsonObject.optInt("siteType");

                        zt_text.setText(siteNames);
                        // Sends the site together with whatever payPrice and type the bean already
                        // holds from initData or a toggle.
                        sendValueBean.id = siteId;
                        sendValueBean.siteType = siteTypes+"";
                        sendValueBean.postage = postage;
                        myListener.sendValue(sendValueBean);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getContext(), "失败:" + data.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(String msg) {
                if (getContext() == null) {//页面已离开
                    return;
                }
                Toast.makeText(getContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void onRecyte() {

        // Kept across calls so a second onCreateView reuses the same location helper.
        if (amapLocationUtil == null) {
            amapLocationUtil = new AmapLocationUtil(getContext());
        }
        amapLocationUtil.initLocation();
        amapLocationUtil.startLocation();

        amapLocationUtil.setOnCallBackListener(new AmapLocationUtil.onCallBackListener() {

            @Override
            public void onCallBack(double longitude, double latitude, AMapLocation aMapLocation, boolean isSucdess, String address) {

                // A failed fix starts location again. Each successful callback sets the
                // coordinates and issues a new site-list request.
                if (isSucdess) {
                    ShangPinZiTiFragment.this.latitude = latitude;
                    ShangPinZiTiFragment.this.longitude = longitude;
                    initDatas();
                    Log.e("--->", "longitude" + longitude + "\nlatitude" + latitude + "\nisSucdess" + isSucdess + "\naddress" + address);
                    Log.e("--->", aMapLocation.getProvince() + "\n" + aMapLocation.getCity() + "\n" + aMapLocation.getDistrict());

                } else {
                    amapLocationUtil.startLocation();
                }

            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement SendValueListener. Otherwise this cast throws
        // ClassCastException.
        myListener = (SendValueListener) getActivity();
    }

    /**
     * The host receives the shared bean each time price, site or postage changes.
     */
    public interface SendValueListener {
        void sendValue(SendValueBean value);
    }

    /**
     * Runs on the main thread, so the site label can be updated directly. The event supplies the
     * chosen site's name, id and siteType.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void THEventBus(ZTBean jsonArray) {
        System.out.println("------>" + jsonArray);
        zt_text.setText(jsonArray.name);
        // Stored so later points toggles send the chosen site instead of the nearest one.
        id = jsonArray.id;
        siteType = jsonArray.siteType+"";
        sendValueBean.siteType = jsonArray.siteType+"";
        sendValueBean.id = jsonArray.id;
        sendValueBean.postage = postage;
        myListener.sendValue(sendValueBean);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void isDeductEventBus(BoolsBean jsonArray) {
        System.out.println("------>" + jsonArray);
        isDeduct = jsonArray.isDeduct;
        sendValueBean.type = jsonArray.type;
        if (isDeduct) {
            jf_img.setImageResource(R.mipmap.sc_yixuanze);
            // Same arithmetic as initData; for example, 58.5 − 3.2 is sent as "55.30".
            value = totalPayPrice - pointPrice;
            DecimalFormat dfs = new DecimalFormat("#0.00");
            sendValueBean.payPrice = dfs.format(value) + "";
            // As in onClick: the picked site, else the nearest one.
            sendValueBean.id = (id == null || "".equals(id)) ? siteId : id;
            sendValueBean.siteType = (siteType == null || "".equals(siteType)) ? siteTypes + "" : siteType;
            sendValueBean.postage = postage;
            myListener.sendValue(sendValueBean);
            ddxq_zhifu.setText(dfs.format(value) + "");
            // Inverted after use, matching onClick, so the next event takes the other branch.
            isDeduct = false;
        } else {
            jf_img.setImageResource(R.mipmap.ic_uncheck);
            // Full price with no deduction; for example, 58.5 is sent as "58.50".
            value = totalPayPrice;
            DecimalFormat dfs = new DecimalFormat("#0.00");
            sendValueBean.payPrice = dfs.format(value) + "";
            sendValueBean.id = (id == null || "".equals(id)) ? siteId : id;
            sendValueBean.siteType = (siteType == null || "".equals(siteType)) ? siteTypes + "" : siteType;
            sendValueBean.postage = postage;
            myListener.sendValue(sendValueBean);
            ddxq_zhifu.setText(dfs.format(value) + "");
            isDeduct = true;
        }
    }

    /**
     * Opens a bottom dialog listing shop coupons, as wide as the screen and 60% of its height. For
     * example, a 1080×2340 display gives 1080×1404.
     */
    private void showSetDeBugDialog() {
        // 创建对话框
        dialog = new Dialog(getContext(), R.style.BottomDialog);
        //获取屏幕宽高（不框dialog根布局合适的宽高）
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        // 获取自定义的dialog布局，并设置弹出框布局
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ling_qu_yhq_dialog, null);
        // setContentView must come before getLayoutParams. A view inflated with a null parent has
        // no layout params until it is added to the dialog.
        dialog.setContentView(view);

        // 根据情况设置宽高
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = (int) (height * 0.6);
        view.setLayoutParams(layoutParams);

        //设置显示的位置。
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        dialog.setCancelable(true);
        // The dialog is shown before its views are looked up; findViewById works on the inflated
        // view either way.
        dialog.show();

        yhq_recyclerview = view.findViewById(R.id.yhq_recyclerview);

        ImageView quxiao = view.findViewById(R.id.quxiao);
        TextView top_text = view.findViewById(R.id.top_text);
        top_text.setText("店铺优惠");

        rl_no_contant = view.findViewById(R.id.rl_no_contant);
        initDataTow();

        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

    }

    private void initDataTow() {
        // Appends three fixed coupon titles. Because arrayList is not cleared, each opening of the
        // dialog adds three more rows.
        MyLiveList myLiveList = new MyLiveList();
        myLiveList.setTitle("满五减一");
        arrayList.add(myLiveList);

        MyLiveList myLiveList2 = new MyLiveList();
        myLiveList2.setTitle("满十减三");
        arrayList.add(myLiveList2);

        MyLiveList myLiveList3 = new MyLiveList();
        myLiveList3.setTitle("满一百减二十");
        arrayList.add(myLiveList3);

        initRecyclerView();

    }

    private void initRecyclerView() {

        adapters = new YHJRecycleAdapter(getContext(), arrayList);
        yhq_recyclerview.setAdapter(adapters);
        yhq_recyclerview.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        // Adds the divider only once per RecyclerView instance.
        if (yhq_recyclerview.getItemDecorationCount() == 0) {
            yhq_recyclerview.addItemDecoration(new DividerItemDecorations(getContext(), DividerItemDecoration.VERTICAL));
        }

        adapters.setOnItemClickListener(new YHJRecycleAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, MyLiveList myLiveList) {
                // 点击优惠券后
                mBean.getDatas().get(yhBean.position).setOrderNumber(myLiveList.getTitle());
                // A new adapter is set on the order list so that the changed entry is drawn again.
                mRvAdapter = new DingDanZiTiAdapter(getContext(), mBean.getDatas());
                mddxq_recyclerview.setAdapter(mRvAdapter);
                dialog.cancel();
                dialog.cancel();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zt_layout:
                // Opens the pickup-site picker. The chosen site comes back as a ZTBean event
                // handled in THEventBus.
                Intent intent = new Intent();
                intent.setClass(getContext(), ZTDActivity.class);
                startActivity(intent);
                break;
            case R.id.srje_jfdk:
                // 积分抵扣
                if (isDeduct) {
                    // 使用积分抵扣
                    jf_img.setImageResource(R.mipmap.sc_yixuanze);
                    // Inside this branch isDeduct is still true, so the deduction arm runs and type
                    // becomes "1".
                    if (isDeduct) {
                        // 积分抵扣
                        value = totalPayPrice - pointPrice;
                        type = "1";
                    } else {
                        // 积分没有抵扣
                        value = totalPayPrice;
                        type = "0";
                    }
                    DecimalFormat dfs = new DecimalFormat("#0.00");
                    // Both beans get the same payable string, and the host and EventBus
                    // subscribers receive it in that order.
                    sendValueBean.payPrice = dfs.format(value) + "";
                    sendValueBean.type = type;
                    // The picked site id is used when it is non-empty and non-null; otherwise the
                    // nearest siteId is used, which is itself null until the site list loads.
                    if (!"".equals(id)&&id!=null){
                        sendValueBean.id = id;
                        booleanBean.id = id;
                    }else {
                        sendValueBean.id = siteId;
                        booleanBean.id = siteId;
                    }

                    // The same fallback as for id: the picked siteType, else the nearest site's
                    // siteTypes turned into a string.
                    if (!"".equals(siteType)&&siteType!=null){
                        sendValueBean.siteType = siteType;
                        booleanBean.siteType = siteType;
                    }else {
                        sendValueBean.siteType = siteTypes+"";
                        booleanBean.siteType = siteTypes+"";
                    }

                    sendValueBean.postage = postage;
                    myListener.sendValue(sendValueBean);

                    ddxq_zhifu.setText(dfs.format(value) + "");
                    // Records the flag's value before it is inverted below, so subscribers see the
                    // branch that ran.
                    booleanBean.isDeduct = isDeduct;
                    booleanBean.heji = dfs.format(value) + "";
                    booleanBean.postage = postage;
                    booleanBean.type = type;
                    EventBus.getDefault().post(booleanBean);
                    // Inverted so the next tap takes the other branch.
                    isDeduct = false;
                } else {
                    jf_img.setImageResource(R.mipmap.ic_uncheck);
                    // Inside this branch isDeduct is false, so the full price is used and type
                    // becomes "0".
                    if (isDeduct) {
                        // 积分抵扣
                        value = totalPayPrice - pointPrice;
                        type = "1";
                    } else {
                        // 积分没有抵扣
                        value = totalPayPrice;
                        type = "0";
                    }
                    DecimalFormat dfs = new DecimalFormat("#0.00");
                    // Example: totalPayPrice 58.5 gives "58.50", which is sent with type "0".
                    sendValueBean.payPrice = dfs.format(value) + "";
                    sendValueBean.type = type;
                    if (!"".equals(id)&&id!=null){
                        sendValueBean.id = id;
                        booleanBean.id = id;
                    }else {
                        sendValueBean.id = siteId;
                        booleanBean.id = siteId;
                    }

                    if (!"".equals(siteType)&&siteType!=null){
                        sendValueBean.siteType = siteType;
                        booleanBean.siteType = siteType;
                    }else {
                        sendValueBean.siteType = siteTypes+"";
                        booleanBean.siteType = siteTypes+"";
                    }

                    sendValueBean.postage = postage;
                    myListener.sendValue(sendValueBean);
                    ddxq_zhifu.setText(dfs.format(value) + "");
                    booleanBean.isDeduct = isDeduct;
                    booleanBean.heji = dfs.format(value) + "";
                    booleanBean.postage = postage;
                    booleanBean.type = type;
                    EventBus.getDefault().post(booleanBean);
                    // Inverted so the next tap applies the deduction again.
                    isDeduct = true;
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered here, not when the view is destroyed, matching the isRegistered guard in
        // onCreateView.
        EventBus.getDefault().unregister(this);
    }

}
