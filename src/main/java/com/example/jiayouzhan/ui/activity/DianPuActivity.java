/*
 * Shows one shop's page: its header, its category list, a paged product search, and a bottom sheet
 * for picking a product spec and adding it to the cart. onCreate reads shop_id and the saved
 * token, wires the sort tabs, search box and pull-to-refresh, registers on EventBus and calls
 * initData. When initData succeeds, it fills the header and categories, sets classId to the first
 * category and starts the first search. Every search goes through initSouSuo, which reads the
 * shared pageNo, type, title and classId fields and appends rows to arrayList; callers that start
 * a new list clear arrayList and set pageNo to 1 first. EventBus events open the spec dialog for a
 * product (ShopBean), switch the chosen spec (YouHao) and change the category (String).
 */
package com.example.jiayouzhan.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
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

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.example.jiayouzhan.MainActivity;
import com.example.jiayouzhan.R;
import com.example.jiayouzhan.adapter.CollectRecycleAdapter;
import com.example.jiayouzhan.adapter.FenLeiRecycleAdapter;
import com.example.jiayouzhan.adapter.GuiGeSRecycleAdapter;
import com.example.jiayouzhan.base.BaseActivity;
import com.example.jiayouzhan.bean.ShopBean;
import com.example.jiayouzhan.bean.YouHao;
import com.example.jiayouzhan.custom.AutoLineFeedLayoutManager;
import com.example.jiayouzhan.custom.DividerItemDecorations;
import com.example.jiayouzhan.custom.StarBar;
import com.example.jiayouzhan.custom.StatusBarUtil;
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

public class DianPuActivity extends BaseActivity implements View.OnClickListener {

    private ImageView fanhui;
    private Intent intent;
    private RecyclerView recyclerView;
    private FenLeiRecycleAdapter adapter;
    /**
     * Search result rows, accumulated across pages; the shared adapter in initRecyclerView reads
     * this same list, so clearing it empties what the list shows once it is refreshed.
     */
    private ArrayList<FenLeiEntity> arrayList = new ArrayList<>();
    private TextView jiage_text;
    private TextView xiaoliang_text;
    private ImageView heng_tow;
    private ImageView heng_three;
    private ImageView ss_dianhua;
    Boolean jiage_pan = true;
    /**
     * 1-based page of the current search; 1 means a new list, and higher values append to
     * arrayList.
     */
    int pageNo = 1;
    private RelativeLayout rl_no_contant;
    private SmartRefreshLayout smartrefreshlayout;
    private LinearLayout figai;
    private EditText tv_edittext;
    private TextView dp_pingfen;
    String shop_id;
    private LinearLayout dp_xiaoliang;
    private LinearLayout dp_jiage;
    /**
     * Specs of the product shown in the spec dialog; initGuiGe clears and refills it for each
     * product.
     */
    private ArrayList<GasEntity> GasEntityList = new ArrayList<>();
    /**
     * Sort mode sent as the search's type parameter: 0 until a tab is tapped, 1 after the
     * dp_xiaoliang tab, 2 after the dp_jiage tab.
     */
    int type;
    /**
     * Login token read from the TestXML preferences; an empty string means no login, and the
     * add-to-cart button then opens LogActivity instead of calling the server.
     */
    String token;
    private RecyclerView mCollectRecyclerView;
    private CollectRecycleAdapter mCollectRecyclerAdapter;
    private TextView dp_name;
    private TextView dp_leixing;
    private StarBar starBar;
    private CustomRoundAngleImageView sp_image;
    String gasTel;
    CustomDialog customDialog;
    private ImageView sp_gwc;
    /**
     * Product id from the latest ShopBean event; used to fetch specs and as commodityId when
     * adding to the cart.
     */
    String sp_id;
    private CustomRoundAngleImageView dh_image;
    /**
     * Spec id sent with add-to-cart: the first spec by default from initGuiGe, replaced when a
     * YouHao event arrives.
     */
    String SpecId;
    String pointsDiscountPrice;
    RecyclerView recyclerView_tow;
    private GuiGeSRecycleAdapter guiGeRecycleAdapter;
    private TextView du_kucun;
    private TextView dh_prick;
    private TextView jiafendi;
    private ImageView iv_edit_add;
    private ImageView iv_edit_subtract;
    private EditText tv_edit_buy_number;
    /**
     * Raw spec array from the last initGuiGe answer, kept so initLiebiao can read image, stock and
     * prices by specIndex.
     */
    JSONArray arr_guige;
    int specIndex = 0;
    /**
     * Category filter for searches; set to the first category by initData and replaced by String
     * events.
     */
    String classId;
    /**
     * Search text from tv_edittext; empty by default, so the title parameter is sent blank.
     */
    String title = "";
    /**
     * Categories of the shop, shown by the collect list.
     */
    private ArrayList<GoodsEntity> goodsEntityList = new ArrayList<>();
    private ImageView hoem_shopping;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dian_pu);
        customDialog = new CustomDialog(this, "正在加载...");
        customDialog.show();
        shop_id = getIntent().getStringExtra("shop_id");
        StatusBarUtil.setTransparentForWindow(DianPuActivity.this);
        StatusBarUtil.setLightMode(DianPuActivity.this);
        fanhui = findViewById(R.id.fanhui);
        fanhui.setOnClickListener(this);

        // The same preferences file is edited in showDialogs, where the token is removed after a
        // 403.
        SharedPreferences sharedPre = getSharedPreferences("TestXML", MODE_PRIVATE);
        token = sharedPre.getString("token", "");

        mCollectRecyclerView = findViewById(R.id.collect_recyclerView);
        rl_no_contant = findViewById(R.id.rl_no_contant);
        hoem_shopping = findViewById(R.id.hoem_shopping);
        hoem_shopping.setOnClickListener(this);
        dp_name = findViewById(R.id.dp_name);
        sp_gwc = findViewById(R.id.sp_gwc);
        sp_gwc.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        dp_xiaoliang = findViewById(R.id.dp_xiaoliang);
        dp_jiage = findViewById(R.id.dp_jiage);
        dp_xiaoliang.setOnClickListener(this);
        dp_jiage.setOnClickListener(this);
        dp_pingfen = findViewById(R.id.dp_pingfen);
        dp_leixing = findViewById(R.id.dp_leixing);
        starBar = findViewById(R.id.starBar);
        xiaoliang_text = findViewById(R.id.xiaoliang_text);
        jiage_text = findViewById(R.id.jiage_text);
        ss_dianhua = findViewById(R.id.ss_dianhua);
        ss_dianhua.setOnClickListener(this);
        sp_image = findViewById(R.id.sp_image);
        heng_tow = findViewById(R.id.heng_tow);
        heng_three = findViewById(R.id.heng_three);
        tv_edittext = findViewById(R.id.tv_edittext);
        tv_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit of the search box restarts the search at page 1 with the new text, so
                // each keystroke sends a request; the searches counter in initSouSuo drops the
                // answers of the older ones.
                title = tv_edittext.getText().toString();
                arrayList.clear();
                pageNo = 1;
                initSouSuo();
            }
        });
        figai = findViewById(R.id.figai);
        // Setting a listener, even null, makes the view clickable, so taps on it are consumed
        // there instead of reaching views beneath it.
        figai.setOnClickListener(null);
        smartrefreshlayout = findViewById(R.id.smartrefreshlayout);
        smartrefreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                arrayList.clear();
                pageNo = 1;
                initSouSuo();
                // The refresh indicator is closed right away, not when the search answer arrives.
                refreshlayout.finishRefresh(true);
            }
        });
        smartrefreshlayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Loading more keeps the existing rows and asks for the next page; initSouSuo does
                // not count it as a new search, so its answer is kept even if it arrives late.
                pageNo++;
                initSouSuo();
                refreshlayout.finishLoadMore(true);
            }
        });
        EventBus.getDefault().register(this);
        initData();
    }

    /**
     * Opens the spec dialog for the product in the event; sp_id must be set first because
     * initGuiGe builds its request from it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ShopEventBus(ShopBean user) {
        System.out.println("------>" + user);
        sp_id = user.id;
        showDialogGuiGe();
    }

    /**
     * Spec-selection event. specIndex is an index into arr_guige, so arr_guige must already hold this
     * product's specs. SpecId and pointsDiscountPrice replace the defaults that initGuiGe set and
     * go into the next add-to-cart URL.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void youpinEventBus(YouHao user) {
        System.out.println("------>" + user);
        specIndex = user.getYouhao();
        SpecId = user.getSpecId();
        pointsDiscountPrice = user.getPointsDiscountPrice();
        initLiebiao();
    }

    /**
     * Receives every String posted on the default bus as a category id and restarts the search at
     * page 1 under a new loading dialog, which the search's callback dismisses.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dsafEventBus(String classId1) {
        System.out.println("------>" + classId1);
        classId = classId1;
        pageNo = 1;
        arrayList.clear();
        customDialog = new CustomDialog(this, "正在加载...");
        customDialog.show();
        initSouSuo();
    }


    /**
     * Bottom sheet for choosing a spec and quantity. Each call inflates a new layout and reassigns
     * the dialog view fields, so initGuiGe, initLiebiao and intitRecycle always write into the
     * dialog opened last.
     */
    private void showDialogGuiGe() {
        final Dialog dialog = new Dialog(this, R.style.BottomDialog);
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        defaultDisplay.getSize(size);
        int width = size.x;
        int height = size.y;
        Log.i("widths------------>", width + "");
        Log.i("height------------>", height + "");
        View inflate = LayoutInflater.from(this).inflate(R.layout.gui_ge_dialog, null);
        dialog.setContentView(inflate);
        ViewGroup.LayoutParams layoutParams = inflate.getLayoutParams();
        layoutParams.width = width;
        // The sheet takes 70% of the screen height: for example 1920 px gives (int) 1344.0 = 1344
        // px.
        layoutParams.height = (int) (height * 0.7);
        inflate.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.BOTTOM); //可以自定义弹框的位置
        dialog.setCancelable(true);
        dialog.show();
        ImageView quxiao = inflate.findViewById(R.id.quxiao);
        TextView phone_querengoumai = inflate.findViewById(R.id.phone_querengoumai);
        phone_querengoumai.setText("加入购物车");
        recyclerView_tow = inflate.findViewById(R.id.recyclerView);
        dh_image = inflate.findViewById(R.id.dh_image);
        du_kucun = inflate.findViewById(R.id.du_kucun);
        dh_prick = inflate.findViewById(R.id.dh_prick);
        jiafendi = inflate.findViewById(R.id.jiafendi);
        iv_edit_subtract = inflate.findViewById(R.id.iv_edit_subtract);
        iv_edit_add = inflate.findViewById(R.id.iv_edit_add);
        tv_edit_buy_number = inflate.findViewById(R.id.tv_edit_buy_number);
        initGuiGe();
        phone_querengoumai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("".equals(token)) {
                    Intent intent1 = new Intent();
                    intent1.setClass(getBaseContext(), LogActivity.class);
                    startActivity(intent1);
                } else {
                    // An empty or "0" quantity is not sent; the field is reset to 1 and the user
                    // must tap again.
                    if ("".equals(tv_edit_buy_number.getText().toString()) || "0".equals(tv_edit_buy_number.getText().toString())) {
                        Toast.makeText(getBaseContext(), "商品数量不能为0", Toast.LENGTH_LONG).show();
                        tv_edit_buy_number.setText("1");
                    } else {
                        // Spec id and discount price come from the defaults of initGuiGe or from
                        // the last YouHao event; the quantity is sent as typed.
                        String url = "https://app.backend.example/gasStation/api/shoppingCart/savegetShoppingCart?token=" + token + "&commodityId=" + sp_id + "&shopId=" + shop_id + "&specId=" + SpecId + "&pointPrice=" + pointsDiscountPrice + "&shopNumber=" + tv_edit_buy_number.getText().toString();
                        // token masked in the log output
                        Log.i("购物车添加", url.replace("token=" + token, "token=***"));
                        HttpHelper.obtain().get(url, null, new HttpCallback<Bean>() {
                            @Override
                            public void onSuccess(Bean data) {
                                if (data.code == 200) {
                                    Toast.makeText(getBaseContext(), "" + data.message, Toast.LENGTH_SHORT).show();
                                    // Only a 200 answer closes the sheet; other codes leave it
                                    // open with the server's message.
                                    dialog.dismiss();
                                } else if (data.code == 403) {
                                    showDialogs();
                                } else {
                                    Toast.makeText(getBaseContext(), "" + data.message, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailed(String msg) {
                                Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                }
            }
        });
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        iv_edit_subtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str_shopcar_number;
                String buy_number;
                // An empty field is treated as 1, so the minimum check below sees 1.
                if ("".equals(tv_edit_buy_number.getText().toString())) {
                    tv_edit_buy_number.setText("1");
                    str_shopcar_number = tv_edit_buy_number.getText().toString();
                } else {
                    str_shopcar_number = tv_edit_buy_number.getText().toString();
                }
                Integer number = Integer.valueOf(str_shopcar_number);

                // The quantity never goes below 1: 3 becomes 2, while 1 stays and shows a toast.
                if (number > 1) {
                    Integer newNumber = number - 1;
                    buy_number = "" + newNumber.intValue();
                    tv_edit_buy_number.setText(buy_number);
                } else {
                    Toast.makeText(getBaseContext(), "商品不能再减少了", Toast.LENGTH_LONG).show();
                }
            }
        });

        iv_edit_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str_shopcar_number;
                // An empty field first becomes 1, so tapping add on an empty field shows 2.
                if ("".equals(tv_edit_buy_number.getText().toString())) {
                    tv_edit_buy_number.setText("1");
                    str_shopcar_number = tv_edit_buy_number.getText().toString();
                } else {
                    str_shopcar_number = tv_edit_buy_number.getText().toString();
                }
                Integer number = Integer.valueOf(str_shopcar_number);
                Integer newNumber = number + 1;
                String buy_number = "" + newNumber.intValue();
                tv_edit_buy_number.setText(buy_number);
            }
        });
    }

    /**
     * Binds the shop's categories to a one-column list.
     */
    private void initRecyclers() {

        mCollectRecyclerAdapter = new CollectRecycleAdapter(this, goodsEntityList);
        mCollectRecyclerView.setAdapter(mCollectRecyclerAdapter);
        mCollectRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL));
        // The divider is added only when none exists, so calling this again does not stack
        // dividers.
        if (mCollectRecyclerView.getItemDecorationCount() == 0) {
            mCollectRecyclerView.addItemDecoration(new DividerItemDecorations(this, 1));
        }
        mCollectRecyclerAdapter.setOnItemClickListener(new CollectRecycleAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, GoodsEntity data) {

            }
        });
    }

    /**
     * Shown after a 403: confirming removes the stored token with a synchronous commit, calls
     * finishAllActivity and opens LogActivity.
     */
    private void showDialogs() {
        MMAlertDialog.showDialog(DianPuActivity.this, "温馨提示", "您的登录已失效，请重新登录",
                null, "确定", false, null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences.Editor sharedPre1 = getSharedPreferences("TestXML", MODE_PRIVATE).edit();
                        sharedPre1.remove("token");
                        sharedPre1.commit();
                        finishAllActivity();
                        Intent intent = new Intent();
                        intent.setClass(getBaseContext(), LogActivity.class);
                        startActivity(intent);
                    }
                });

    }

    /**
     * Loads the specs of product sp_id. GasEntityList is cleared first so specs of a previously
     * opened product are not kept.
     */
    private void initGuiGe() {
        GasEntityList.clear();
        String url = "https://app.backend.example/gasStation/api/recommendShop/shopInfoSKU?commodityId=" + sp_id;
        Log.i("查询规格", url);
        HttpHelper.obtain().get(url, null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean data) {
                if (data.code == 200) {
                    Log.i("onSuccess: ", data.result.toString());
                    Gson gson = new Gson();
                    // The result object is turned back into JSON text with Gson so it can be read
                    // with org.json.
                    String weather = gson.toJson(data.result);
                    Log.i("weather：", weather + "");
                    try {
                        JSONObject jsonObject = new JSONObject(weather);
                        String ShopSKUInfoList = jsonObject.optString("ShopSKUInfoList");
                        JSONArray jsonArr = new JSONArray(ShopSKUInfoList);
                        // The array is parsed a second time into arr_guige so initLiebiao can read
                        // the full spec objects later.
                        arr_guige = new JSONArray(ShopSKUInfoList);
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject json_shop_list = (JSONObject) jsonArr.get(i);
                            String specName = json_shop_list.optString("specName");
                            String id = json_shop_list.optString("id");
                            String pointsDiscountPrice = json_shop_list.optString("pointsDiscountPrice");
                            GasEntity gasEntity = new GasEntity();
                            gasEntity.setGasName(specName);
                            gasEntity.setId(id);
                            gasEntity.setPointsDiscountPrice(pointsDiscountPrice);
                            GasEntityList.add(gasEntity);
                        }
                        // The first spec becomes the default selection, and the dialog header
                        // shows it until a YouHao event picks another.
                        JSONObject json_arr_guize = (JSONObject) jsonArr.get(0);
                        specIndex = 0;
                        SpecId = json_arr_guize.optString("id");
                        pointsDiscountPrice = json_arr_guize.optString("pointsDiscountPrice");
                        initLiebiao();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after parsing so the adapter starts with the specs just loaded.
                    intitRecycle();
                } else {
                    Toast.makeText(getBaseContext(), "" + data.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(String msg) {
                Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fills the dialog header from arr_guige at index specIndex. If the index is out of range,
     * JSONException is caught and the views keep their old content. It writes to the dialog views
     * that showDialogGuiGe assigned most recently.
     */
    private void initLiebiao() {
        try {
            JSONObject jsonObject = (JSONObject) arr_guige.get(specIndex);
            String specImage = jsonObject.optString("specImage");
            String ShopNumber = jsonObject.optString("shopNumber");
            String PointsDiscountPrice = jsonObject.optString("pointsDiscountPrice");
            String shopPayPrice = jsonObject.optString("shopPayPrice");
            Glide.with(getBaseContext()).load(specImage)
                    .placeholder(R.mipmap.zhanweitu).into(dh_image);
            du_kucun.setText(ShopNumber + "件");
            SpannableString msp = XiaoShuDianHouXiao.changTVsize(shopPayPrice);
            dh_prick.setText(msp);
            jiafendi.setText("/积分最高可抵￥" + PointsDiscountPrice);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the shop header and categories. The loading dialog from onCreate is dismissed on
     * success and failure alike.
     */
    private void initData() {
        String url = "https://app.backend.example/gasStation/api/recommendShop/shopInfo?ShopId=" + shop_id;
        Log.i("店铺", url);
        HttpHelper.obtain().get(url, null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean data) {
                customDialog.dismiss();
                if (data.code == 200) {
                    Gson gson = new Gson();
                    String weather = gson.toJson(data.result);
                    try {
                        JSONObject jsonObject = new JSONObject(weather);
                        String shopInfo = jsonObject.optString("shopInfo");
                        String getSopClassList = jsonObject.optString("getSopClassList");
                        JSONObject json_shop = new JSONObject(shopInfo);
                        String gasName = json_shop.optString("gasName");
                        String avgEvaluate = json_shop.optString("avgEvaluate");
                        int isDirectly = json_shop.optInt("isDirectly");
                        String picture = json_shop.optString("picture");
                        gasTel = json_shop.optString("gasTel");
                        Glide.with(getBaseContext()).load(picture)
                                .placeholder(R.mipmap.zhanweitu).into(sp_image);
                        dp_name.setText(gasName);
                        dp_pingfen.setText(avgEvaluate);
                        // isDirectly 1 shows "加盟"; any other value, including a missing one read
                        // as 0 by optInt, shows "自营".
                        if (isDirectly == 1) {
                            dp_leixing.setText("加盟");
                        } else {
                            dp_leixing.setText("自营");
                        }
                        // The stars show the whole part of the rating, so "4.5" gives 4.
                        int k = (int) Double.parseDouble(avgEvaluate);
                        starBar.setStarMark(k);

                        JSONArray jsonArr = new JSONArray(getSopClassList);
                        // The first category becomes the initial search filter; with an empty list
                        // get(0) throws and the catch skips the category loop as well.
                        JSONObject jsonObject1 = (JSONObject) jsonArr.get(0);
                        String ids = jsonObject1.optString("id");
                        classId = ids;
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject json_shop_list = (JSONObject) jsonArr.get(i);
                            String names = json_shop_list.optString("name");
                            String id = json_shop_list.optString("id");
                            GoodsEntity goodsEntity = new GoodsEntity();
                            goodsEntity.setGoodsName(names);
                            goodsEntity.setId(id);
                            goodsEntityList.add(goodsEntity);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // These run even after a parse error, so the category list is bound and a
                    // search is sent with whatever state was set.
                    initRecyclers();
                    initSouSuo();
                } else {
                    Toast.makeText(getBaseContext(), "" + data.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(String msg) {
                customDialog.dismiss();
                Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends one search page built from pageNo, type, title, shop_id and classId, and appends its
     * rows to arrayList.
     */
    private void initSouSuo() {
        String url = "https://app.backend.example/gasStation/api/recommendShop/getSearch?" +
                "pageNo=" + pageNo + "&shopId=" + shop_id + "&type=" + type + "&title=" + title + "&classId=" + classId;
        Log.i("搜索", url);
        // Each page-1 search starts a new list; the answers of older ones are dropped.
        if (pageNo == 1) {
            searches++;
        }
        final int mine = searches;
        final CustomDialog shown = customDialog;
        HttpHelper.obtain().get(url, null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean data) {
                // Dismisses the loading dialog that was showing when this search started.
                shown.dismiss();
                if (mine != searches) {
                    return;
                }
                // Rows are appended, not replacing; callers that want a fresh list clear arrayList
                // before calling.
                if (data.code == 200) {
                    Gson gson = new Gson();
                    String weather = gson.toJson(data.result);
                    try {
                        JSONArray jsonArr = new JSONArray(weather);
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject json_shop_list = (JSONObject) jsonArr.get(i);
                            String shopTitle = json_shop_list.optString("shopTitle");
                            String shopPicture = json_shop_list.optString("shopPicture");
                            String shopMaxPrice = json_shop_list.optString("shopMaxPrice");
                            String ShopPayPrice = json_shop_list.optString("shopPayPrice");
                            String pointsDiscountPrice = json_shop_list.optString("pointsDiscountPrice");
                            String isDirectly = json_shop_list.optString("isDirectly");
                            String id = json_shop_list.optString("id");
                            String ShopId = json_shop_list.optString("shopId");
                            FenLeiEntity entity = new FenLeiEntity();
                            entity.setSp_name("           " + shopTitle);
                            entity.setSp_jifendi("/积分抵￥" + pointsDiscountPrice);
                            entity.setSp_xianjia("￥" + ShopPayPrice);
                            entity.setSp_yuanjia("￥" + shopMaxPrice);
                            entity.setId(id);
                            entity.setShopId(ShopId);
                            entity.setSp_image(shopPicture);
                            // The string "1" gives "加盟"; anything else, including a missing field
                            // read as an empty string, gives "自营".
                            if ("1".equals(isDirectly)) {
                                entity.setSp_ziying("加盟");
                            } else {
                                entity.setSp_ziying("自营");
                            }
                            arrayList.add(entity);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after each page so the list and the empty placeholder match arrayList.
                    initRecyclerView();
                } else {
                    Toast.makeText(getBaseContext(), "" + data.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(String msg) {
                shown.dismiss();
                Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Page-1 searches started so far. */
    private int searches;

    /**
     * Builds a new adapter over the whole arrayList for page 1; later pages refresh it, so the
     * list keeps its place. The empty placeholder shows only when no rows are loaded. Item clicks
     * open the product's detail screen.
     */
    private void initRecyclerView() {
        // Checks the total rows loaded, not this page; an empty later page keeps the placeholder
        // hidden.
        if (arrayList.size() <= 0) {
            rl_no_contant.setVisibility(View.VISIBLE);
        } else {
            rl_no_contant.setVisibility(View.GONE);
        }
        // When pageNo is above 1 but no adapter exists yet, the code falls through and builds one.
        if (pageNo > 1 && adapter != null) {
            adapter.notifyDataSetChanged();
            return;
        }
        adapter = new FenLeiRecycleAdapter(this, arrayList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL));
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new DividerItemDecorations(this, 1));
        }
        adapter.setOnItemClickListener(new FenLeiRecycleAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, FenLeiEntity data) {
                // The detail screen gets the product id and its shop id as the "id" and "shopId"
                // extras.
                intent = new Intent();
                intent.setClass(DianPuActivity.this, ShangPinXiangQingActivity.class);
                intent.putExtra("id", data.getId());
                intent.putExtra("shopId", data.getShopId());
                startActivity(intent);
            }
        });
    }

    /**
     * Binds the dialog's spec list with a layout manager that wraps rows; it uses recyclerView_tow
     * from the dialog opened last.
     */
    private void intitRecycle() {
        guiGeRecycleAdapter = new GuiGeSRecycleAdapter(this, GasEntityList);
        recyclerView_tow.setAdapter(guiGeRecycleAdapter);
        AutoLineFeedLayoutManager mFlowLayoutManager = new AutoLineFeedLayoutManager();
        mFlowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView_tow.setLayoutManager(mFlowLayoutManager);
        if (recyclerView_tow.getItemDecorationCount() == 0) {
            recyclerView_tow.addItemDecoration(new DividerItemDecorations(this, 1));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fanhui:
                finish();
                break;
            // Sales tab: resets both tabs, highlights this one and restarts the search at page 1
            // with type 1.
            case R.id.dp_xiaoliang:
                initialization();
                xiaoliang_text.setTextColor(getResources().getColor(R.color.red_sheng));
                heng_tow.setVisibility(View.VISIBLE);
                arrayList.clear();
                type = 1;
                pageNo = 1;
                initSouSuo();
                break;
            // Price tab: same as the sales tab but with type 2.
            case R.id.dp_jiage:
                initialization();
                heng_three.setVisibility(View.VISIBLE);
                jiage_text.setTextColor(getResources().getColor(R.color.red_sheng));
                arrayList.clear();
                type = 2;
                pageNo = 1;
                initSouSuo();
                break;
            case R.id.ss_dianhua:
                // gasTel is set by initData from the shop info.
                callPhone(gasTel);
                break;
            case R.id.tv_edittext:
                intent = new Intent();
                intent.setClass(this, ChanPinLieBiaoActivity.class);
                startActivity(intent);
                break;
            case R.id.sp_gwc:
                intent = new Intent();
                intent.setClass(this, ShoppingActivity.class);
                startActivity(intent);
                break;
            case R.id.hoem_shopping:
                intent = new Intent();
                intent.setClass(this, MainActivity.class);
                // MainActivity gets the "flag" extra set to 1.
                intent.putExtra("flag", 1);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Puts both sort tabs back to black text with hidden underlines before one is highlighted.
     */
    private void initialization() {
        xiaoliang_text.setTextColor(getResources().getColor(R.color.black));
        jiage_text.setTextColor(getResources().getColor(R.color.black));
        heng_tow.setVisibility(View.GONE);
        heng_three.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the register call in onCreate so the bus stops delivering events to this finished
        // screen.
        EventBus.getDefault().unregister(this);
    }
}
