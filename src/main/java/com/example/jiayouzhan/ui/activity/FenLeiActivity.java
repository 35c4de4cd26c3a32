/*
 * Shows a category browsing screen: it loads the category list from the server, then pages through
 * the goods of the selected category, with pull-to-refresh and load-more. EventBus messages drive
 * the rest. A String becomes the category id and reloads page 1. A ShopBean opens a bottom sheet
 * that adds one goods item to the shopping cart, and a YouHao updates that sheet for the chosen
 * spec. Fields such as sp_id, pageNo, shopId, commodityId, SpecId and specIndex carry state
 * between these asynchronous callbacks, so each request reads whatever the last event or response
 * left there.
 */
package com.example.jiayouzhan.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.example.jiayouzhan.R;
import com.example.jiayouzhan.adapter.CollectRecycleAdapter;
import com.example.jiayouzhan.adapter.FenLeiRecycleAdapter;
import com.example.jiayouzhan.adapter.GuiGeSRecycleAdapter;
import com.example.jiayouzhan.base.BaseActivity;
import com.example.jiayouzhan.bean.ShopBean;
import com.example.jiayouzhan.bean.YouHao;
import com.example.jiayouzhan.custom.AutoLineFeedLayoutManager;
import com.example.jiayouzhan.custom.DividerItemDecorations;
import com.example.jiayouzhan.custom.StatusBarUtil;
import com.example.jiayouzhan.custom.StatusBarUtils;
import com.example.jiayouzhan.custom.XiaoShuDianHouXiao;
import com.example.jiayouzhan.entity.FenLeiEntity;
import com.example.jiayouzhan.entity.GasEntity;
import com.example.jiayouzhan.entity.GoodsEntity;
import com.example.jiayouzhan.service.Bean;
import com.example.jiayouzhan.service.HttpCallback;
import com.example.jiayouzhan.service.HttpHelper;
import com.example.jiayouzhan.ui.dialog.CustomDialog;
import com.example.jiayouzhan.view.CustomRoundAngleImageView;
import com.google.gson.Gson;
import com.mumu.dialog.MMAlertDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the back and search buttons itself through onClick; the bottom sheet's buttons get their
 * own anonymous listeners in showDialogGuiGe.
 */
public class FenLeiActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mCollectRecyclerView;
    private CollectRecycleAdapter mCollectRecyclerAdapter;
    /**
     * Category entries filled by initData and shown in the first list.
     */
    private ArrayList<GoodsEntity> goodsEntityList = new ArrayList<GoodsEntity>();
    private RecyclerView mCollectRecyclerViewThree;
    /**
     * Goods of the current category across all loaded pages; refresh and a category change clear
     * it, and each page appends to it. Because the field shares the class's name, a bare ArrayList
     * inside a method body refers to this field, not to the type.
     */
    private ArrayList<FenLeiEntity> ArrayList = new ArrayList<FenLeiEntity>();
    private FenLeiRecycleAdapter adapter;
    /**
     * Read once in onCreate; an empty string means no login, and the cart button then opens the
     * login screen instead of sending a request.
     */
    String token;
    private EditText sou_editText;
    private ImageView fenlei_fanhui;
    private TextView ss_sousuo;
    private SmartRefreshLayout home_smartrefreshlayout;
    /**
     * Page number that initData_tow requests; page 1 makes intitRecycle build a new adapter.
     */
    int pageNo = 1;
    /**
     * Sent as goodId. It is set from the first category in initData or from a String event.
     */
    String sp_id;
    /**
     * Goods id from the last ShopBean; initGuiGe uses it to query specs, and the cart request
     * sends it.
     */
    String commodityId;
    RecyclerView recyclerView_tow;
    private GuiGeSRecycleAdapter guiGeRecycleAdapter;
    private CustomRoundAngleImageView dh_image;
    private TextView du_kucun,dh_prick,jiafendi;
    private ImageView iv_edit_subtract,iv_edit_add;
    private EditText tv_edit_buy_number;
    /**
     * SpecId is the selected spec's id, sent as specId when adding to the cart.
     */
    String shopId,SpecId;
    /**
     * Points price of the selected spec, sent as pointPrice; locals of the same name in other
     * methods shadow it and leave it unchanged.
     */
    String pointsDiscountPrice;
    /**
     * Specs shown in the sheet; initGuiGe clears it before each request.
     */
    private ArrayList<GasEntity> GasEntityList = new ArrayList<GasEntity>();
    private RelativeLayout rl_no_contant;
    /**
     * Loading indicator; a category change replaces it with a new instance, and the goods callback
     * dismisses whichever instance is current.
     */
    CustomDialog customDialog ;
    /**
     * Raw spec array from the last initGuiGe response; initLiebiao indexes it with specIndex.
     */
    JSONArray arr_guige;
    int specIndex = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fen_lei);
        // Shown before the first request. On success initData does not dismiss it; the goods
        // callback started by initData does.
        customDialog = new CustomDialog(this, "正在加载...");
        customDialog.show();
        //设置状态栏颜色
        StatusBarUtils.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setTransparentForWindow(this);//设置状态栏为全透明
        StatusBarUtil.setDarkMode(this);//黑色状态栏字体
        mCollectRecyclerView = findViewById(R.id.collect_recyclerView);
        mCollectRecyclerViewThree = findViewById(R.id.collect_recyclerView_three);
        // Same preferences file whose token showDialogs removes when the session has expired.
        SharedPreferences preferences = getSharedPreferences("TestXML", MODE_PRIVATE);
        token = preferences.getString("token","");
        rl_no_contant = findViewById(R.id.rl_no_contant);
        sou_editText = findViewById(R.id.sou_editText);

        fenlei_fanhui = findViewById(R.id.fenlei_fanhui);
        fenlei_fanhui.setOnClickListener(this);
        ss_sousuo = findViewById(R.id.ss_sousuo);
        ss_sousuo.setOnClickListener(this);

        home_smartrefreshlayout = findViewById(R.id.home_smartrefreshlayout);
        // Refresh clears the list and notifies the adapter first, so old rows are gone before page
        // 1 is requested again.
        home_smartrefreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                ArrayList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                pageNo =1;
                initData_tow();
                // Finishes the refresh animation at once, not when the request returns, so the
                // spinner stops while the request is still running.
                refreshLayout.finishRefresh(true);
            }
        });
        home_smartrefreshlayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number is raised before the request, so intitRecycle sees pageNo above
                // 1 and only notifies the existing adapter.
                pageNo++;
                initData_tow();
                refreshLayout.finishLoadMore(true);
            }
        });
        // initData chains the first goods request, so both lists load from this one call.
        initData();

        // Registered only after the views exist; the subscriber methods below write to those
        // views.
        EventBus.getDefault().register(this);//订阅
    }

    /**
     * Sets commodityId and shopId before showDialogGuiGe, because initGuiGe reads commodityId to
     * query the specs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ShopEventBus(ShopBean event) {
        System.out.println("------>"+event);
        commodityId = event.id;
        shopId = event.shopId;
        showDialogGuiGe();
    }

    /** A spec choice in the sheet: its index, id and points price. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void youpinEventBus(YouHao bean) {
        this.specIndex = bean.getYouhao();
        this.SpecId = bean.getSpecId();
        this.pointsDiscountPrice = bean.getPointsDiscountPrice();
        initLiebiao();
    }

    /**
     * EventBus matches events by type, so every String posted on the default bus lands here and is
     * used as the category id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dsafEventBus(String dd) {
        System.out.println("------>"+dd);
        sp_id = dd;
        // Starts again from page 1 with an empty list, so intitRecycle builds a fresh adapter for
        // the new category.
        pageNo =1 ;
        ArrayList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // A new loading dialog each time; initData_tow's callback dismisses the one held in the
        // field.
        customDialog = new CustomDialog(this, "正在加载...");
        customDialog.show();
        initData_tow();
    }


    
    /**
     * Fetches the category list. On code 200 it builds goodsEntityList, then starts the goods
     * request and binds the category list.
     */
    private void initData() {
        String url ="https://app.station.example/gasStation/api/recommendShop/getShopGoods";
        Log.i("所有分类",url);
        HttpHelper.obtain().get(url, null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean t) {
                if(t.code == 200){
                    // The result has no fixed type here, so Gson writes it back to JSON text for
                    // org.json to parse.
                    String jsonStr = new Gson().toJson(t.result);
                    try {
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        String shopGoodCommodityList = jsonObject.getString("shopGoodCommodityList");
                        JSONArray JSONArray = new JSONArray(shopGoodCommodityList);
                        JSONObject jsontype = null;

                        // The first category's id becomes sp_id, so the first goods page shown is
                        // that category's. On an empty array get(0) throws, the catch only prints
                        // it, and sp_id keeps its previous value.
                        String id = ((JSONObject) JSONArray.get(0)).optString("id");
                        sp_id = id;
                        for (int i = 0; i < JSONArray.length(); i++) {
                            jsontype = (JSONObject) JSONArray.get(i);
                            String name = jsontype.optString("name");
                            String id_1 = jsontype.optString("id");

                            GoodsEntity goodsEntity = new GoodsEntity();
                                goodsEntity.setGoodsName(name);
                                goodsEntity.setId(id_1);

                                goodsEntityList.add(goodsEntity);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The goods request is started even when parsing failed; whatever categories
                    // were added before the exception are still bound.
                    initData_tow();
                    initRecyclerView();

                }else {
                    // Dismissed here only on error; on success the goods callback dismisses it.
                    customDialog.dismiss();
                    Toast.makeText(getBaseContext(),""+t.message,Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailed(String error) {
                customDialog.dismiss();
                Toast.makeText(getBaseContext(),"网络请求失败，请检查网络",Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Requests one page of goods. For example, sp_id "5" and pageNo 2 give
     * ...shopGoodCommodity?goodId=5&pageNo=2. The parsed items are appended to the shared list.
     */
    private void initData_tow() {
        String weatherUrl = "https://app.station.example/gasStation/api/recommendShop/shopGoodCommodity?" + "goodId=" + sp_id + "&pageNo=" + pageNo;
        Log.i("分类商品", weatherUrl);
        HttpHelper.obtain().get(weatherUrl, null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean t) {
                // Dismissed before the code check, so the loader also goes away on a server error.
                customDialog.dismiss();
                if(t.code == 200){
                    String jsonStr = new Gson().toJson(t.result);
                    try {
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        String shopGoodCommodityList = jsonObject.getString("shopGoodCommodityList");
                        JSONArray JSONArray = new JSONArray(shopGoodCommodityList);
                        JSONObject jsontype = null;
                        for (int i = 0; i < JSONArray.length(); i++) {
                            jsontype = (JSONObject) JSONArray.get(i);
                            String shopTitle = jsontype.optString("shopTitle");
                            String shopPicture = jsontype.optString("shopPicture");
                            String pointsDiscountPrice = jsontype.optString("pointsDiscountPrice");
                            String shopMaxPrice = jsontype.optString("shopMaxPrice");
                            String shopPayPrice = jsontype.optString("shopPayPrice");
                            String isDirectly = jsontype.optString("isDirectly");
                            String id = jsontype.optString("id");
                            // shopId is overwritten for every item; the cart icon's ShopBean sets
                            // it to the picked item's shop before the cart request.
                            shopId = jsontype.optString("shopId");
                            FenLeiEntity fenLeiEntity= new FenLeiEntity();
                            fenLeiEntity.setSp_image(shopPicture);
                            fenLeiEntity.setSp_name("           "+shopTitle);
                            fenLeiEntity.setSp_jifendi("/积分抵￥"+pointsDiscountPrice);
                            fenLeiEntity.setSp_xianjia("￥"+shopPayPrice);
                            fenLeiEntity.setSp_yuanjia("￥"+shopMaxPrice);
                            fenLeiEntity.setShopId(shopId);
                            fenLeiEntity.setId(id);
                            // Only the text "2" means 自营; any other value, including a missing key
                            // (optString gives ""), shows 加盟.
                            if("2".equals(isDirectly)){
                                fenLeiEntity.setSp_ziying("自营");
                            }else {
                                fenLeiEntity.setSp_ziying("加盟");
                            }
                            ArrayList.add(fenLeiEntity);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // Runs after the try block, so items parsed before a JSONException are still
                    // shown.
                    intitRecycle();
                }else {
                    Toast.makeText(getBaseContext(),""+t.message,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(String error) {
                customDialog.dismiss();
                Toast.makeText(getBaseContext(),"网络请求失败，请检查网络",Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * StaggeredGridLayoutManager(1, 1) is one span in vertical orientation, in effect a plain
     * vertical list.
     */
    private void initRecyclerView() {
        mCollectRecyclerAdapter = new CollectRecycleAdapter(this, goodsEntityList);
        mCollectRecyclerView.setAdapter(mCollectRecyclerAdapter);
        mCollectRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, 1));
        // The count check keeps repeated calls from stacking a second divider decoration.
        if (mCollectRecyclerView.getItemDecorationCount() == 0) {
            mCollectRecyclerView.addItemDecoration(new DividerItemDecorations(this, LinearLayoutManager.VERTICAL));
        }
    }
    private void intitRecycle() {
        // The empty placeholder shows when no goods are loaded, for example when page 1 of a
        // category returns an empty array.
        if(ArrayList.size()<=0){
            rl_no_contant.setVisibility(View.VISIBLE);
        }else {
            rl_no_contant.setVisibility(View.GONE);
        }
        // Page 1 builds a new adapter over the list; later pages refresh it, so the list keeps
        // its place.
        if (pageNo > 1 && adapter != null) {
            adapter.notifyDataSetChanged();
            return;
        }
        // A new adapter also resets the scroll position to the top, which suits a refresh or a new
        // category.
        adapter = new FenLeiRecycleAdapter(this, ArrayList);
        mCollectRecyclerViewThree.setAdapter(adapter);
        mCollectRecyclerViewThree.setLayoutManager(new StaggeredGridLayoutManager(1, 1));
        if (mCollectRecyclerViewThree.getItemDecorationCount() == 0) {
            mCollectRecyclerViewThree.addItemDecoration(new DividerItemDecorations(this, LinearLayoutManager.VERTICAL));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fenlei_fanhui:
                finish();
                break;
            // Hides the keyboard, then opens the product list with the typed text under
            // setSousuoName; empty text is passed as well.
            case R.id.ss_sousuo:
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                Intent intent = new Intent();
                intent.setClass(getBaseContext(),ChanPinLieBiaoActivity.class);
                intent.putExtra("setSousuoName",sou_editText.getText().toString());
                startActivity(intent);
                break;
        }
    }
    /**
     * Builds the add-to-cart bottom sheet. For example, a 1080 by 1920 screen gives a sheet 1080
     * wide and 1344 high (70% of the height).
     */
    private void showDialogGuiGe() {
        final Dialog dialog = new Dialog(this, R.style.BottomDialog);
        Display d = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        d.getSize(size);
        int width = size.x;   //屏幕宽度

        int height = size.y;  //屏幕高度
        View view = LayoutInflater.from(this).inflate(R.layout.gui_ge_dialog, null);
        dialog.setContentView(view);
        // Dialog.setContentView gives the view match-parent layout params, so this is not null;
        // the pixel sizes below then replace them.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();


        layoutParams.width = width;
        layoutParams.height = (int) (height * 0.7);
        view.setLayoutParams(layoutParams);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);//设置显示位置
        dialog.setCancelable(true);
        dialog.show();

        ImageView quanxiao = view.findViewById(R.id.quxiao);
        TextView phone_querengoumai = view.findViewById(R.id.phone_querengoumai);
        phone_querengoumai.setText("加入购物车");
        // These views are stored in fields, not locals, so initLiebiao can update them later when
        // a spec event arrives.
        recyclerView_tow = view.findViewById(R.id.recyclerView);
        dh_image = view.findViewById(R.id.dh_image);
        du_kucun = view.findViewById(R.id.du_kucun);
        dh_prick = view.findViewById(R.id.dh_prick);
        jiafendi = view.findViewById(R.id.jiafendi);
        iv_edit_subtract = view.findViewById(R.id.iv_edit_subtract);
        iv_edit_add = view.findViewById(R.id.iv_edit_add);
        tv_edit_buy_number = view.findViewById(R.id.tv_edit_buy_number);

        // The spec request is asynchronous; the sheet is already visible and fills in when the
        // response arrives.
        initGuiGe();
        phone_querengoumai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a token it opens the login screen and leaves the sheet open.
                if("".equals(token)){
                    Intent intent = new Intent();
                    intent.setClass(getBaseContext(),LogActivity.class);
                    startActivity(intent);
                }else if("".equals(tv_edit_buy_number.getText().toString())||"0".equals(tv_edit_buy_number.getText().toString())){
                    Toast.makeText(getBaseContext(),"商品数量不能为0",Toast.LENGTH_LONG).show();
                    tv_edit_buy_number.setText("1");
                }else {
                    String url = "https://app.station.example/gasStation/api/shoppingCart/savegetShoppingCart?" + "token=" + token + "&commodityId=" + commodityId + "&shopId=" + shopId
                            + "&specId=" + SpecId + "&pointPrice=" + pointsDiscountPrice + "&shopNumber=" + tv_edit_buy_number.getText().toString();
                    // the token is masked so it does not end up in the log
                    Log.i("购物车添加", url.replace(token, "***"));
                    HttpHelper.obtain().get(url, null, new HttpCallback<Bean>() {
                        @Override
                        public void onSuccess(Bean t) {
                            // Success closes the sheet. Code 403 shows the expired-login dialog.
                            // Any other code shows the server message and keeps the sheet open.
                            if (t.code == 200) {
                                Toast.makeText(getBaseContext(), "" + t.message, Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            } else if (t.code == 403) {
                                showDialogs();
                            } else {
                                Toast.makeText(getBaseContext(), "" + t.message, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailed(String error) {
                            Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        quanxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes the sheet without a request; the entered quantity and spec are not
                // kept elsewhere.
                dialog.cancel();
            }
        });
        //减少
        iv_edit_subtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field is first set to "1". The value then drops by one, down to a
                // minimum of 1; for example "3" becomes "2", and "1" stays with a toast.
                String number;
                if("".equals(tv_edit_buy_number.getText().toString())){
                    tv_edit_buy_number.setText("1");
                    number = tv_edit_buy_number.getText().toString();
                }else {
                    number = tv_edit_buy_number.getText().toString();
                }

                Integer sum= Integer.valueOf(number);
                if(sum>1){
                    String jian1 = ""+(Integer.valueOf(sum)-1);
                    tv_edit_buy_number.setText(jian1);
                }else {
                    Toast.makeText(getBaseContext(),"商品不能再减少了",Toast.LENGTH_LONG).show();

                }
            }
        });
        //增加
        iv_edit_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adds one per tap, for example "4" becomes "5"; an empty field first becomes "1",
                // so a tap turns it into "2".
                String number;
                if("".equals(tv_edit_buy_number.getText().toString())){
                    tv_edit_buy_number.setText("1");
                    number = tv_edit_buy_number.getText().toString();
                }else {
                    number = tv_edit_buy_number.getText().toString();
                }
                Integer sum= Integer.valueOf(number);
                String  jia1 = ""+(Integer.valueOf(sum)+1);
                tv_edit_buy_number.setText(jia1);
            }
        });

    }
    /**
     * Shows the expired-login prompt. Confirming removes the token with a synchronous commit,
     * closes every activity through BaseActivity, then opens the login screen.
     */
    private void showDialogs() {
        MMAlertDialog.showDialog(this, "温馨提示", "您的登录已失效，请重新登录", null, "确定", false, null
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences preferences = getSharedPreferences("TestXML", MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.remove("token");
                        editor.commit();
                        BaseActivity.finishAllActivity();
                        Intent intent = new Intent();
                        intent.setClass(getBaseContext(), LogActivity.class);
                        startActivity(intent);
                    }
                });
    }
    /**
     * Loads the specs for commodityId. It resets the selection to the first spec, fills
     * GasEntityList and arr_guige, and shows spec 0 in the sheet.
     */
    private void initGuiGe() {
        GasEntityList.clear();
        String weatherUrl = "https://app.station.example/gasStation/api/recommendShop/shopInfoSKU?"+ "commodityId=" + commodityId;
        Log.i("查询规格", weatherUrl);
        HttpHelper.obtain().get(weatherUrl, null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean t) {
                if (t.code == 200) {
                    Log.i("onSuccess: ", "" + t.result.toString());
                    String jsonStr = new Gson().toJson(t.result);
                    Log.i("weather：", "" + jsonStr);
                    try {
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        // Nothing of the previous goods' spec is kept for this one.
                        specIndex = 0;
                        SpecId = "";
                        pointsDiscountPrice = "";
                        String shopSKUInfoList = jsonObject.optString("ShopSKUInfoList");
                        JSONArray JSONArray = new JSONArray(shopSKUInfoList);
                        JSONObject jsontype = null;
                        // Kept as a field so initLiebiao can read image, stock and prices for
                        // whichever spec index is selected later.
                        arr_guige = new JSONArray(shopSKUInfoList);
                        for (int i = 0; i < JSONArray.length(); i++) {
                            jsontype = (JSONObject) JSONArray.get(i);
                            String specName = jsontype.optString("specName");
                            String id = jsontype.optString("id");
                            String pointsDiscountPrice = jsontype.optString("pointsDiscountPrice");

                            GasEntity gasEntity = new GasEntity();
                            gasEntity.setGasName(specName);
                            gasEntity.setId(id);
                            gasEntity.setPointsDiscountPrice(pointsDiscountPrice);

                            GasEntityList.add(gasEntity);
                        }
                        // The first spec is the default selection: its id and points price are
                        // what "加入购物车" submits. An empty spec list makes get(0) throw, so these
                        // stay empty.
                        JSONObject jsonObject_guige = (JSONObject) JSONArray.get(0);
                        SpecId = jsonObject_guige.optString("id");
                        pointsDiscountPrice = jsonObject_guige.optString("pointsDiscountPrice");
                        // Shows the default spec right away, before any YouHao event selects
                        // another one.
                        initLiebiao();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Binds the spec list even after a JSONException, showing whatever specs were
                    // added before it.
                    intitRecycles();
                } else {
                    Toast.makeText(getBaseContext(), "" + t.message, Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailed(String error) {
                Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the spec at specIndex. For example, shopNumber "12" gives "12件", and
     * pointsDiscountPrice "3" gives "/积分最高可抵￥3". An index outside the array throws JSONException,
     * which is only printed, and the views keep their old values.
     */
    private void initLiebiao() {
        try {
            JSONObject jsonObject = (JSONObject) arr_guige.get(specIndex);
            String specImage = jsonObject.optString("specImage");
            String shopNumber = jsonObject.optString("shopNumber");
            // This local shadows the field, so showing a spec does not change the points price the
            // cart sends; youpinEventBus and initGuiGe set that field.
            String pointsDiscountPrice = jsonObject.optString("pointsDiscountPrice");
            String shopPayPrice = jsonObject.optString("shopPayPrice");


            Glide.with(getBaseContext()).load(specImage).placeholder(R.mipmap.zhanweitu).into(dh_image);
            du_kucun.setText(shopNumber+"件");
            SpannableString spannableString = XiaoShuDianHouXiao.changTVsize(shopPayPrice);
            dh_prick.setText(spannableString);
            jiafendi.setText("/积分最高可抵￥"+pointsDiscountPrice);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * A new adapter is bound for each goods item's specs. AutoLineFeedLayoutManager with
     * auto-measure lets the spec chips wrap and gives the list a height that fits its items.
     */
    private void intitRecycles() {

        guiGeRecycleAdapter = new GuiGeSRecycleAdapter(this, GasEntityList);
        recyclerView_tow.setAdapter(guiGeRecycleAdapter);
        AutoLineFeedLayoutManager layoutManager = new AutoLineFeedLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView_tow.setLayoutManager(layoutManager);
        // Each sheet inflates a new RecyclerView, so this check normally finds zero decorations;
        // it guards against adding a second divider.
        if (recyclerView_tow.getItemDecorationCount() == 0) {
            recyclerView_tow.addItemDecoration(new DividerItemDecorations(this, LinearLayoutManager.VERTICAL));
        }
    }
    /**
     * Unregisters so the default bus no longer holds this finished activity or delivers events to
     * it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//解除订阅
    }

}
