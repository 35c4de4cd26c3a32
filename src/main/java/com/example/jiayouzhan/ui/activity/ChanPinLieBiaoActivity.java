/*
 * Shows a searchable product list whose data comes from one of two HTTP endpoints, chosen by the
 * classid extra. "1" selects a points-goods list held in NewsEntityList; any other value selects a
 * recommended-shop search held in arrayList, which can be sorted by recommendation, sales or
 * price. Both lists grow page by page through the shared pageNo: pull-to-refresh, a sort tab or
 * the search button clear the list and reset pageNo to 1, while load-more increments it. A
 * ShopBean posted on the EventBus stores a product and shop id and opens a bottom dialog. That
 * dialog fetches the product's specs, shows the chosen spec in its header and adds a quantity to
 * the cart. YouHao events switch the chosen spec, and a 403 from the cart call clears the stored
 * token and sends the user to login.
 */
package com.example.jiayouzhan.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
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
import com.example.jiayouzhan.R;
import com.example.jiayouzhan.adapter.ChanPinLiBiaoRecycleAdapter;
import com.example.jiayouzhan.adapter.GuiGeSRecycleAdapter;
import com.example.jiayouzhan.adapter.JiFenRecycleAdapter;
import com.example.jiayouzhan.base.BaseActivity;
import com.example.jiayouzhan.bean.ShopBean;
import com.example.jiayouzhan.bean.YouHao;
import com.example.jiayouzhan.custom.AutoLineFeedLayoutManager;
import com.example.jiayouzhan.custom.DividerItemDecorations;
import com.example.jiayouzhan.custom.StatusBarUtil;
import com.example.jiayouzhan.custom.StatusBarUtils;
import com.example.jiayouzhan.custom.XiaoShuDianHouXiao;
import com.example.jiayouzhan.entity.GasEntity;
import com.example.jiayouzhan.entity.GuanZhuDianEntity;
import com.example.jiayouzhan.entity.NewsEntity;
import com.example.jiayouzhan.service.Bean;
import com.example.jiayouzhan.service.HttpCallback;
import com.example.jiayouzhan.service.HttpHelper;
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

public class ChanPinLieBiaoActivity extends BaseActivity implements View.OnClickListener {


    private ImageView ss_fanhui;
    private RecyclerView shangpin_recyclerview;
    private LinearLayout dingbu;
    private RelativeLayout jiage, tuijian, xiaoliang;
    private TextView jiage_text, xiaoliang_text, tuijian_text;
    private ImageView jiage_up_img, jiage_down_img;
    private EditText tv_edittext;
    private TextView ss_sousuo;
    private RelativeLayout rl_no_contant;
    /**
     * Accumulates search results across pages; the adapter is built over this same list, so
     * appended items appear after notifyDataSetChanged. It is cleared only on refresh, on a sort
     * tab or on search.
     */
    private ArrayList<GuanZhuDianEntity> arrayList = new ArrayList<GuanZhuDianEntity>();
    Boolean jiage_pan = true;
    private ChanPinLiBiaoRecycleAdapter mAdapter;
    /**
     * 1-based page number sent with both list requests and shared by both modes, so every reset
     * path must clear the matching list as well.
     */
    int pageNo = 1;

    int type = 0;               //排序方式（0:推荐,1:销量,2:价格）
    Intent intent;
    RecyclerView recyclerView_tow;
    private GuiGeSRecycleAdapter guiGeRecycleAdapter;
    private CustomRoundAngleImageView dh_image;
    private TextView du_kucun, dh_prick, jiafendi;
    private ImageView iv_edit_subtract, iv_edit_add;
    private EditText tv_edit_buy_number;
    /**
     * Spec entries shown as choices in the dialog; rebuilt by initGuiGe on every dialog open.
     */
    private ArrayList<GasEntity> GasEntityList = new ArrayList<>();
    /**
     * Raw spec array from the latest initGuiGe response, indexed by specIndex in initLiebiao; it
     * stays null until the first spec response arrives.
     */
    JSONArray arr_guige;
    /**
     * token is read from preferences in onCreate and is "" when absent. sp_id and shopId identify
     * the product sent to the spec and cart requests; shopId is also overwritten by initData's
     * parsing loop.
     */
    String id, shopId, sp_id, token;
    private JiFenRecycleAdapter mNewsRecyclerAdapter;
    private ArrayList<NewsEntity> NewsEntityList = new ArrayList<>();
    private SmartRefreshLayout smartrefreshlayout;
    /**
     * Position of the chosen spec inside arr_guige; reset to 0 on each spec load and replaced by
     * YouHao events.
     */
    int specIndex = 0;
    /**
     * Spec id and deductible price of the chosen spec, sent as specId and pointPrice with the cart
     * request.
     */
    String SpecId, pointsDiscountPrice;
    /**
     * Both default to "0" here and are re-defaulted in onCreate when the launching intent lacks
     * the extra.
     */
    String recommendStatus = "0";
    String classid = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The token is read once here; the cart button later treats "" as not logged in.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chan_pin_lie_biao);
        StatusBarUtils.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setTransparentForWindow(ChanPinLieBiaoActivity.this);
        StatusBarUtil.setDarkMode(ChanPinLieBiaoActivity.this);
        SharedPreferences sharedPreferences = getSharedPreferences("TestXML", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        ss_fanhui = findViewById(R.id.ss_fanhui);
        ss_fanhui.setOnClickListener(this);
        shangpin_recyclerview = findViewById(R.id.shangpin_recyclerview);
        dingbu = findViewById(R.id.dingbu);
        jiage = findViewById(R.id.jiage);
        jiage.setOnClickListener(this);
        jiage_text = findViewById(R.id.jiage_text);
        xiaoliang_text = findViewById(R.id.xiaoliang_text);
        tuijian_text = findViewById(R.id.tuijian_text);
        jiage_up_img = findViewById(R.id.jiage_up_img);
        jiage_down_img = findViewById(R.id.jiage_down_img);
        tuijian = findViewById(R.id.tuijian);
        tuijian.setOnClickListener(this);
        xiaoliang = findViewById(R.id.xiaoliang);
        xiaoliang.setOnClickListener(this);
        rl_no_contant = findViewById(R.id.rl_no_contant);
        ss_sousuo = findViewById(R.id.ss_sousuo);
        ss_sousuo.setOnClickListener(this);
        // This local intent shadows the intent field, which stays unassigned.
        Intent intent = getIntent();
        String setSousuoName = intent.getStringExtra("setSousuoName");
        classid = intent.getStringExtra("classid");
        recommendStatus = intent.getStringExtra("recommendStatus");
        // A missing extra leaves null, which is replaced with "0". A launch without extras
        // therefore hides the sort bar and uses the search endpoint.
        if (recommendStatus == null) {
            recommendStatus = "0";
        }
        if (classid == null) {
            classid = "0";
        }
        if ("0".equals(recommendStatus)) {
            dingbu.setVisibility(View.GONE);                    //recommendStatus为0时隐藏排序栏
        }
        tv_edittext = findViewById(R.id.tv_edittext);
        tv_edittext.setText(setSousuoName);
        smartrefreshlayout = findViewById(R.id.smartrefreshlayout);
        // Refresh clears the active list before reloading page 1. Without the clear, the new
        // page-1 items would be appended after the old ones.
        smartrefreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNo = 1;
                if ("1".equals(classid)) {
                    NewsEntityList.clear();
                    initDatas();
                } else {
                    arrayList.clear();
                    initData();
                }
                // The refresh indicator is stopped as soon as the request is started; results
                // arrive later through the HTTP callback.
                refreshLayout.finishRefresh(true);

            }
        });

        // Load-more keeps the list and asks for the next page, whose items are appended. For
        // example, after the first load pageNo is 1, and one swipe requests page 2.
        smartrefreshlayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                pageNo = pageNo + 1;
                if ("1".equals(classid)) {
                    initDatas();
                } else {
                    initData();
                }
                refreshLayout.finishLoadMore(true);
            }
        });
        // Registers for ShopBean and YouHao events; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        // The first search-mode load sets type to 2, so results start in price order, although no
        // tab is bolded yet.
        if ("1".equals(classid)) {
            initDatas();
        } else {
            type = 2;
            initData();
        }

    }

    /**
     * Runs on the main thread because it builds and shows a dialog. sp_id and shopId are stored
     * first because initGuiGe and the cart request read them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ShopEventBus(ShopBean bean) {
        System.out.println("------>" + bean);
        this.sp_id = bean.id;
        this.shopId = bean.shopId;
        showDialogGuiGe();
    }

    /**
     * Stores the spec chosen in the dialog and redraws the header from arr_guige at the new index.
     * The cart request then uses this spec id and price.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void youpinEventBus(YouHao bean) {
        System.out.println("------>" + bean);
        this.specIndex = bean.getYouhao();
        this.SpecId = bean.getSpecId();
        this.pointsDiscountPrice = bean.getPointsDiscountPrice();
        initLiebiao();
    }

    /**
     * Builds the search GET from pageNo, the current search text, the sort type and
     * recommendStatus, and appends the returned items to arrayList.
     */
    private void initData() {
        String url = "https://app.gasstation.example/gasStation/api/recommendShop/getSearch?" +
                "pageNo=" + pageNo +
                "&title=" + tv_edittext.getText().toString() +
                "&type=" + type +
                "&recommendStatus=" + recommendStatus;
        Log.i("搜索", url);
        HttpHelper.obtain().get(url, null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean bean) {
                if (bean.code == 200) {
                    // bean.result is serialized back to JSON text with Gson so it can be walked
                    // with org.json as an array of item objects.
                    String json_zu = new Gson().toJson(bean.result);
                    try {
                        JSONArray arr = new JSONArray(json_zu);
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject jsonObject = (JSONObject) arr.get(i);
                            String shopTitle = jsonObject.optString("shopTitle");
                            String shopPicture = jsonObject.optString("shopPicture");
                            String shopPayPrice = jsonObject.optString("shopPayPrice");
                            String shopMaxPrice = jsonObject.optString("shopMaxPrice");//最高可抵扣
                            String highPraiseRate = jsonObject.optString("highPraiseRate");//好评率
                            int evaluateNumber = jsonObject.optInt("evaluateNumber");//评论数
                            String pointsDiscountPrice = jsonObject.optString("pointsDiscountPrice");//抵扣积分
                            // These assign the activity fields, not locals, so after the loop they
                            // hold the last item's ids; shopId keeps that value until a ShopBean
                            // replaces it.
                            id = jsonObject.optString("id"); //商品id
                            shopId = jsonObject.optString("shopId");//商店ID
                            GuanZhuDianEntity guanZhuDianEntity = new GuanZhuDianEntity();
                            guanZhuDianEntity.setDianpu_name(shopTitle);//名字
                            guanZhuDianEntity.setDianpu_num(shopPayPrice);//价格
                            guanZhuDianEntity.setDianpu_haopinglv(highPraiseRate);//好评率
                            guanZhuDianEntity.setDianpu_pingjia_num(evaluateNumber + "");//评价数
                            guanZhuDianEntity.setDianpu_img(shopPicture);//图片
                            guanZhuDianEntity.setDianpu_pointsDiscountPrice(pointsDiscountPrice);//抵扣积分
                            guanZhuDianEntity.setDianpu_shopMaxPrice("￥" + shopMaxPrice);
                            guanZhuDianEntity.setDianpu_id(id);//商品ID
                            guanZhuDianEntity.setDianpu_shopid(shopId);
                            arrayList.add(guanZhuDianEntity);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even when the page added nothing, so the empty view reflects the whole
                    // accumulated list.
                    initNewsRecycler();
                } else {
                    // On a non-200 code the server message is shown and the list is left as it
                    // was.
                    Toast.makeText(getBaseContext(), "" + bean.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(String error) {
                Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initNewsRecycler() {
        // The empty view depends on the accumulated list, not on the latest page. If page 2
        // returns nothing after page 1 had items, the view stays hidden.
        if (arrayList.size() <= 0) {
            rl_no_contant.setVisibility(View.VISIBLE);
        } else {
            rl_no_contant.setVisibility(View.GONE);
        }
        // Page 1 builds the adapter over the accumulated list; later pages refresh it, so the list
        // keeps its place.
        if (pageNo > 1 && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            return;
        }
        // Reached on page 1 or before any adapter exists. A single-span vertical staggered grid
        // lays the items out as one column.
        mAdapter = new ChanPinLiBiaoRecycleAdapter(getBaseContext(), arrayList, 1);
        shangpin_recyclerview.setAdapter(mAdapter);
        shangpin_recyclerview.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        // The adapter is rebuilt on every page-1 load and the decoration stays on the
        // RecyclerView, so it is added only once to keep dividers from stacking.
        if (shangpin_recyclerview.getItemDecorationCount() == 0) {
            shangpin_recyclerview.addItemDecoration(new DividerItemDecorations(getBaseContext(),
                    StaggeredGridLayoutManager.VERTICAL));
        }
        // Item clicks are received but trigger nothing.
        mAdapter.setOnItemClickListener(new ChanPinLiBiaoRecycleAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, GuanZhuDianEntity guanZhuDianEntity) {
            }
        });
    }

    /**
     * Points-goods query that sends only the search text and page, with no sort type; results are
     * appended to NewsEntityList.
     */
    private void initDatas() {
        String url_newlist = "https://app.gasstation.example/gasStation/api/integral/good/list?" +
                "shopTitle=" + tv_edittext.getText().toString() +
                "&pageNo=" + pageNo;
        Log.i("查询积分商城", url_newlist);
        HttpHelper.obtain().get(url_newlist, null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean bean) {
                if (bean.code == 200) {
                    String json_zu = new Gson().toJson(bean.result);
                    try {
                        JSONArray arr = new JSONArray(json_zu);
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject jsonObject = (JSONObject) arr.get(i);
                            String shopTitle = jsonObject.optString("shopTitle");
                            String shopPicture = jsonObject.optString("shopPicture");
                            String shopPoint = jsonObject.optString("shopPoint");
                            // This local id shadows the id field, so points parsing leaves the
                            // field untouched.
                            String id = jsonObject.optString("id");
                            NewsEntity mNewsEntity = new NewsEntity();
                            mNewsEntity.setNewsName(shopTitle);
                            mNewsEntity.setId(id);
                            mNewsEntity.setJifen(shopPoint);
                            mNewsEntity.setImgPath(shopPicture);
                            NewsEntityList.add(mNewsEntity);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Called after parsing even when parsing stopped early, so items parsed before
                    // an error are still shown.
                    initNewsRecyclers();
                } else {
                    Toast.makeText(getBaseContext(), "" + bean.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(String error) {
                Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Unlike initNewsRecycler, this builds and sets a new adapter over the whole NewsEntityList on
     * every response, including later pages.
     */
    private void initNewsRecyclers() {
        if (NewsEntityList.size() <= 0) {
            rl_no_contant.setVisibility(View.VISIBLE);
        } else {
            rl_no_contant.setVisibility(View.GONE);
        }
        mNewsRecyclerAdapter = new JiFenRecycleAdapter(this, NewsEntityList);
        mNewsRecyclerAdapter.notifyDataSetChanged();
        shangpin_recyclerview.setAdapter(mNewsRecyclerAdapter);
        shangpin_recyclerview.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        // The same RecyclerView serves both modes, so this check also sees a decoration added in
        // search mode.
        if (shangpin_recyclerview.getItemDecorationCount() == 0) {
            shangpin_recyclerview.addItemDecoration(new DividerItemDecorations(this,
                    StaggeredGridLayoutManager.VERTICAL));
        }
    }

    @Override
    public void onClick(View v) {
        // All tabs are first reset to normal text with grey arrows, and the tapped tab is then
        // bolded. Back and search therefore just clear the highlight.
        reseblack();
        switch (v.getId()) {
            case R.id.ss_fanhui:
                finish();
                break;
            // Each sort tab restarts at page 1 with a cleared list and sets type to the value in
            // the field comment above. Tabs always reload through initData.
            case R.id.jiage:
                pageNo = 1;
                type = 2;
                arrayList.clear();
                jiage_text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                initData();
                break;
            case R.id.tuijian:
                pageNo = 1;
                type = 0;
                arrayList.clear();
                tuijian_text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                initData();
                break;
            case R.id.xiaoliang:
                pageNo = 1;
                type = 1;
                arrayList.clear();
                xiaoliang_text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                initData();
                break;
            // Search reloads page 1 of the active mode with the current text in the box.
            case R.id.ss_sousuo:
                pageNo = 1;
                if ("1".equals(classid)) {
                    NewsEntityList.clear();
                    initDatas();
                } else {
                    arrayList.clear();
                    initData();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Removes every tab's highlight, so a following bold marks only the tapped tab.
     */
    private void reseblack() {
        jiage_text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        xiaoliang_text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tuijian_text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        jiage_up_img.setImageResource(R.mipmap.shang_hui);
        jiage_down_img.setImageResource(R.mipmap.xia_hui);
    }

    private void showDialogGuiGe() {
        // Bottom-anchored dialog spanning the full display width and 70% of its height. For
        // example, a 1920 px display gives 1344 px.
        final Dialog dialog = new Dialog(this, R.style.BottomDialog);
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        defaultDisplay.getSize(size);
        int width = size.x;
        int height = size.y;
        View contentView = LayoutInflater.from(this).inflate(R.layout.gui_ge_dialog, null);
        dialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = (int) (height * 0.7);
        contentView.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCancelable(true);
        dialog.show();
        ImageView quxiao = contentView.findViewById(R.id.quxiao);
        TextView querengoumai = contentView.findViewById(R.id.phone_querengoumai);
        querengoumai.setText("加入购物车");
        // Dialog views are kept in activity fields so the asynchronous spec callback and
        // initLiebiao can fill them. Each new dialog replaces these references.
        recyclerView_tow = contentView.findViewById(R.id.recyclerView);
        dh_image = contentView.findViewById(R.id.dh_image);
        du_kucun = contentView.findViewById(R.id.du_kucun);
        dh_prick = contentView.findViewById(R.id.dh_prick);
        jiafendi = contentView.findViewById(R.id.jiafendi);

        iv_edit_subtract = contentView.findViewById(R.id.iv_edit_subtract);
        iv_edit_add = contentView.findViewById(R.id.iv_edit_add);
        tv_edit_buy_number = contentView.findViewById(R.id.tv_edit_buy_number);

        // The spec request starts only after the views above are bound, because its callback
        // writes to them.
        initGuiGe();

//        加入购物车
        querengoumai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no token the login screen is opened and no cart request is made.
                if ("".equals(token)) {
                    Intent intent = new Intent();
                    intent.setClass(getBaseContext(), LogActivity.class);
                    startActivity(intent);
                } else {
                    // The quantity must be non-empty and not "0". For example, "0" shows a toast
                    // and resets the box to "1" without sending a request.
                    if (!"".equals(tv_edit_buy_number.getText().toString()) && !"0".equals(tv_edit_buy_number.getText().toString())) {
                        // Sends the product and shop from the ShopBean event, the spec id and
                        // deductible price of the current spec selection, and the typed quantity.
                        String url = "https://app.gasstation.example/gasStation/api/shoppingCart/" +
                                "savegetShoppingCart?token=" + token +
                                "&commodityId=" + sp_id +
                                "&shopId=" + shopId +
                                "&specId=" + SpecId +
                                "&pointPrice=" + pointsDiscountPrice +
                                "&shopNumber=" + tv_edit_buy_number.getText().toString();
                        // The token is masked before the URL is logged.
                        Log.i("购物车添加", url.replace(token, "***"));
                        HttpHelper.obtain().get(url, null, new HttpCallback<Bean>() {
                            @Override
                            public void onSuccess(Bean bean) {
                                // 200 reports success and closes the dialog; 403 starts the
                                // re-login flow; any other code shows the message and leaves the
                                // dialog open.
                                if (bean.code == 200) {
                                    Toast.makeText(getBaseContext(), "" + bean.message, Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                } else if (bean.code == 403) {
                                    showDialogs();
                                } else {
                                    Toast.makeText(getBaseContext(), "" + bean.message, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailed(String error) {
                                Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        Toast.makeText(getBaseContext(), "商品数量不能为0", Toast.LENGTH_LONG).show();
                        tv_edit_buy_number.setText("1");
                    }
                }
            }
        });
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        // An empty box is first set to "1". The value is decremented only while above 1, so 3
        // becomes 2, and 1 shows a toast and stays 1.
        iv_edit_subtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String string;
                if ("".equals(tv_edit_buy_number.getText().toString())) {
                    tv_edit_buy_number.setText("1");
                    string = tv_edit_buy_number.getText().toString();
                } else {
                    string = tv_edit_buy_number.getText().toString();
                }
                Integer integer = Integer.valueOf(string);
                if (integer > 1) {
                    integer = integer - 1;
                    Integer value = Integer.valueOf(integer);
                    final String nowString = value + "";
                    tv_edit_buy_number.setText(nowString);
                } else {
                    Toast.makeText(getBaseContext(), "商品不能再减少了", Toast.LENGTH_LONG).show();
                }
            }
        });

        // An empty box is treated as "1" before incrementing. There is no upper bound here, so 3
        // becomes 4.
        iv_edit_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String string;
                if ("".equals(tv_edit_buy_number.getText().toString())) {
                    tv_edit_buy_number.setText("1");
                    string = tv_edit_buy_number.getText().toString();
                } else {
                    string = tv_edit_buy_number.getText().toString();
                }
                Integer integer = Integer.valueOf(string);
                integer = integer + 1;
                Integer value = Integer.valueOf(integer);
                final String nowString = value + "";
                tv_edit_buy_number.setText(nowString);
            }
        });
    }

    private void showDialogs() {
        // After confirmation the stored token is removed, every activity is closed with
        // finishAllActivity, and login is started.
        MMAlertDialog.showDialog(this, "温馨提示", "您的登录已失效，请重新登录", null, "确定", false, null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences sp = getSharedPreferences("TestXML", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.remove("token");
                // commit writes synchronously, so the token is gone before the login screen
                // starts.
                editor.commit();
                finishAllActivity();
                Intent intent = new Intent();
                intent.setClass(getBaseContext(), LogActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initGuiGe() {
        // Cleared before the request, so specs of the previously opened product are not mixed into
        // the new list.
        GasEntityList.clear();
        String gugeurl = "https://app.gasstation.example/gasStation/api/recommendShop/shopInfoSKU?" +
                "commodityId=" + sp_id;
        Log.i("查询规格", gugeurl);
        HttpHelper.obtain().get(gugeurl, null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean bean) {
                if (bean.code == 200) {
                    Log.i("onSuccess: ", bean.result.toString());
                    String json_zu = new Gson().toJson(bean.result);
                    Log.i("weather：", "" + json_zu);
                    try {
                        JSONObject jsonObject_one = new JSONObject(json_zu);
                        // The result is read as an object whose ShopSKUInfoList holds the spec
                        // array. arr feeds the chooser list, and a second parse is kept in
                        // arr_guige for header lookups.
                        String array_one = jsonObject_one.optString("ShopSKUInfoList");
                        JSONArray arr = new JSONArray(array_one);
                        arr_guige = new JSONArray(array_one);
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject jsonObject = (JSONObject) arr.get(i);
                            String specName = jsonObject.optString("specName");
                            String cid = jsonObject.optString("id");
                            String pointsDiscountPrice = jsonObject.optString("pointsDiscountPrice");
                            GasEntity gasEntity = new GasEntity();
                            gasEntity.setGasName(specName);
                            gasEntity.setId(cid);
                            gasEntity.setPointsDiscountPrice(pointsDiscountPrice);
                            GasEntityList.add(gasEntity);
                        }
                        // The first spec becomes the default selection and fills the header. An
                        // empty array makes arr.get(0) throw JSONException, which is caught,
                        // leaving SpecId and the header unchanged.
                        JSONObject firstSpec = (JSONObject) arr.get(0);
                        specIndex = 0;
                        SpecId = firstSpec.optString("id");
                        pointsDiscountPrice = firstSpec.optString("pointsDiscountPrice");
                        initLiebiao();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after parsing whether or not it succeeded, so the chooser shows
                    // whatever specs were collected.
                    intitRecycle();
                } else {
                    Toast.makeText(getBaseContext(), "" + bean.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(String error) {
                Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fills the dialog header from the spec at index specIndex.
     */
    private void initLiebiao() {
        try {
            // specIndex indexes the spec array kept by initGuiGe. It starts at 0 and each YouHao event
            // replaces it. An index outside the array makes JSONArray.get throw JSONException,
            // which is caught below, so the header keeps its previous image, stock and price.
            JSONObject jsonObject = (JSONObject) arr_guige.get(specIndex);
            // The header shows the spec image with a placeholder, the stock with a 件 suffix, the
            // price as the SpannableString returned by XiaoShuDianHouXiao.changTVsize, and the
            // deductible amount.
            String shopPicture = jsonObject.optString("specImage");
            String shopNumber = jsonObject.optString("shopNumber");
            // This local shadows the field, so redrawing the header does not change the price sent
            // to the cart; that field is set by initGuiGe and youpinEventBus.
            String pointsDiscountPrice = jsonObject.optString("pointsDiscountPrice");
            String shopPayPrice = jsonObject.optString("shopPayPrice");
            Glide.with(getBaseContext()).load(shopPicture).placeholder(R.mipmap.zhanweitu).into(dh_image);
            du_kucun.setText(shopNumber + "件");
            SpannableString spannableStringbu = XiaoShuDianHouXiao.changTVsize(shopPayPrice);
            dh_prick.setText(spannableStringbu);
            jiafendi.setText("/积分最高可抵￥" + pointsDiscountPrice);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void intitRecycle() {
        // A new adapter is created on each spec load, and a layout manager with auto-measure
        // enabled is set after it.
        guiGeRecycleAdapter = new GuiGeSRecycleAdapter(this, GasEntityList);
        recyclerView_tow.setAdapter(guiGeRecycleAdapter);
        AutoLineFeedLayoutManager autoLineFeedLayoutManager = new AutoLineFeedLayoutManager();
        autoLineFeedLayoutManager.setAutoMeasureEnabled(true);
        recyclerView_tow.setLayoutManager(autoLineFeedLayoutManager);
        // Each dialog inflates its own RecyclerView, so this check only stops repeated loads into
        // the same view from stacking dividers.
        if (recyclerView_tow.getItemDecorationCount() == 0) {
            recyclerView_tow.addItemDecoration(new DividerItemDecorations(this,
                    StaggeredGridLayoutManager.VERTICAL));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate; without it EventBus would keep this destroyed
        // activity and keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }

}
