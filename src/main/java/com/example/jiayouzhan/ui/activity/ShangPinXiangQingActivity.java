/*
 * Shows one product on two swipeable tabs, a goods fragment and a detail fragment, above a bottom
 * bar for favoriting, opening the shop, opening the cart, buying, adding to the cart and sharing
 * to WeChat. The tab fragments and other senders hand state back through sendValue and through
 * EventBus events: YouHao carries the chosen spec, YHQBean the coupon, and ShangPinBean the name
 * and image. These land in fields that the spec dialog and the share code read later. Buying and
 * adding to the cart both open the spec dialog through showDialogT. initGuiGe then fetches the SKU
 * list, initLiebiao shows the selected spec, and the confirm handler checks the coupon's minimum
 * spend before Jiaru sends either the cart request or the order request. Favorite, cart and order
 * calls carry the token from the "TestXML" preferences. An empty token sends favorite and cart
 * taps to LogActivity, and a 403 reply on adding a favorite, a cart item or an order clears the
 * token and returns to login.
 */
package com.example.jiayouzhan.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.SpannableString;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.example.jiayouzhan.MainActivity;
import com.example.jiayouzhan.R;
import com.example.jiayouzhan.adapter.GuiGeSRecycleAdapter;
import com.example.jiayouzhan.base.BaseActivity;
import com.example.jiayouzhan.bean.ShangPinBean;
import com.example.jiayouzhan.bean.ShouCangBean;
import com.example.jiayouzhan.bean.WxPayBean;
import com.example.jiayouzhan.bean.YHQBean;
import com.example.jiayouzhan.bean.YouHao;
import com.example.jiayouzhan.custom.AutoLineFeedLayoutManager;
import com.example.jiayouzhan.custom.DividerItemDecorations;
import com.example.jiayouzhan.custom.StatusBarUtils;
import com.example.jiayouzhan.custom.XiaoShuDianHouXiao;
import com.example.jiayouzhan.entity.GasEntity;
import com.example.jiayouzhan.service.Bean;
import com.example.jiayouzhan.service.HttpCallback;
import com.example.jiayouzhan.service.HttpHelper;
import com.example.jiayouzhan.ui.fragment.ShangPinFragment;
import com.example.jiayouzhan.ui.fragment.ShangPinXiangQingFragment;
import com.example.jiayouzhan.view.CustomRoundAngleImageView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.mumu.dialog.MMAlertDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ShangPinFragment.MyListener so the goods fragment can push its favorite and delivery
 * state through sendValue, and View.OnClickListener so one onClick handles every bottom-bar view
 * registered in onCreate.
 */
public class ShangPinXiangQingActivity extends BaseActivity implements View.OnClickListener, ShangPinFragment.MyListener {

    /**
     * Id of the spec that the next cart or order request uses; initGuiGe sets it to the first SKU
     * and a YouHao event replaces it with another choice.
     */
    String SpecId;
    private ViewPager viewPager;
    /**
     * fragments and tabs are parallel lists filled by initData: index 0 holds the goods fragment
     * titled "商品" and index 1 the detail fragment titled "详情". TabAdapter reads both lists by the
     * same position.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tabs = new ArrayList<>();
    private TabLayout tabLayout;
    private LinearLayout mshoucang;
    private ImageView shoucang_img;
    private LinearLayout mdianpu;
    private LinearLayout mgouwuche;
    private LinearLayout mjiagouwuche;
    private LinearLayout mgoumai;
    private ImageView sp_gwc;
    private ImageView hoem_shopping;
    private ImageView fenxiang;
    private ImageView iv_edit_subtract;
    private ImageView iv_edit_add;
    private EditText tv_edit_buy_number;
    RecyclerView recyclerView;
    private GuiGeSRecycleAdapter adapter;
    /**
     * Spec entries for the dialog's RecyclerView. initGuiGe clears and refills this list on each
     * dialog open, in the same order as arr_guige, so a list position and an arr_guige index name
     * the same spec.
     */
    private ArrayList<GasEntity> GasEntityList = new ArrayList<>();
    /**
     * The spec dialog currently open. Each showDialogT call replaces it, and a successful cart
     * request dismisses it.
     */
    Dialog dialog;
    private List<String> names;

    /**
     * dispatchingType and isDirectly come from the fragment through sendValue. dispatchingType
     * decides the orderType of the confirm-order request, and both values are forwarded to
     * QueRenDingDanActivity.
     */
    String dispatchingType;
    String isDirectly;
    Intent intent;
    String gasName;
    /**
     * activityId is the coupon id appended to the next cart or order URL; an empty string sends no
     * coupon.
     */
    String activityId = "";
    String activityIds = "";

    /**
     * bigMoney stays 0 until a coupon event arrives, so with no coupon any positive total passes
     * the minimum-spend check in the confirm handler.
     */
    double bigMoney;
    double shopPrice;

    /**
     * An empty collectionId means the product is not a favorite. initShouChang uses it to choose
     * between adding and removing, and it stores or clears the value on success.
     */
    String collectionId = "";
    /**
     * Cover image URL that initFenXiang downloads for the share thumbnail; ShangPinBean events set
     * it.
     */
    String picture = "";
    /**
     * An empty string means no login. The value is read once in onCreate, so a login made
     * elsewhere is only seen when the activity is created again.
     */
    String token;
    /**
     * Raw SKU array from the last initGuiGe reply. initLiebiao reads the selected entry from it by
     * specIndex.
     */
    JSONArray arr_guige;
    /**
     * shopId and id come from the launching intent. id is the commodity id used by both tab
     * fragments, the spec query, favorites, the cart, orders and the share path.
     */
    String shopId;
    String id;


    /**
     * Receives the product's favorite and delivery state from ShangPinFragment. A value of 0 shows
     * the not-favorited icon and any other value shows the favorited one, so the icon matches
     * collectionId before the user taps it.
     */
    @Override
    public void sendValue(ShouCangBean shouCangBean) {
        //收藏时传递的值
        collectionId = shouCangBean.collectionId;
        dispatchingType = shouCangBean.dispatchingType;
        isDirectly = shouCangBean.isDirectly;
        if (shouCangBean.value == 0) {
            shoucang_img.setBackgroundResource(R.mipmap.cplb_shoucang);
        } else {
            shoucang_img.setBackgroundResource(R.mipmap.splb_yishoucang);
        }
    }

    /**
     * Reads id and shopId from the intent and binds the bottom-bar views. EventBus registration
     * happens before initData and initView build the tab fragments, so the subscriber methods
     * below are active from the start; onDestroy unregisters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shang_pin_xiang_qing);
        //虚拟按键 状态栏沉浸
        StatusBarUtils.setRootViewFitsSystemWindows(this, true);

        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        shopId = intent.getStringExtra("shopId");


        // permitAll lifts the thread's network check; initFenXiang opens the picture URL stream
        // on a background thread.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }


        // img is the back arrow, whose field is declared further down; tapping it finishes the
        // activity in onClick.
        img = findViewById(R.id.xq_return);
        img.setOnClickListener(this);

        // showDialogs removes the token from this same "TestXML" file on a 403 reply.
        SharedPreferences preferences = getSharedPreferences("TestXML", MODE_PRIVATE);
        token = preferences.getString("token", "");
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mshoucang = findViewById(R.id.shoucang);
        mshoucang.setOnClickListener(this);
        shoucang_img = findViewById(R.id.shoucang_img);
        mdianpu = findViewById(R.id.dianpu);
        mdianpu.setOnClickListener(this);
        mgouwuche = findViewById(R.id.gouwuche);
        mgouwuche.setOnClickListener(this);
        mjiagouwuche = findViewById(R.id.jia_gouwuche);
        mjiagouwuche.setOnClickListener(this);
        mgoumai = findViewById(R.id.goumai);
        mgoumai.setOnClickListener(this);
        sp_gwc = findViewById(R.id.sp_gwc);
        sp_gwc.setOnClickListener(this);
        hoem_shopping = findViewById(R.id.hoem_shopping);
        hoem_shopping.setOnClickListener(this);
        fenxiang = findViewById(R.id.fenxiang);
        fenxiang.setOnClickListener(this);


        EventBus.getDefault().register(this);

        // initData must run before initView, because TabAdapter.getCount returns fragments.size()
        // and the pager would find no pages if the lists were still empty.
        initData();
        initView();
    }

    /**
     * MODE_FIXED spreads the two tabs across the full width, and setupWithViewPager takes the tab
     * labels from TabAdapter.getPageTitle.
     */
    private void initView() {
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager.setAdapter(new TabAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Both fragments are built with the commodity id from the intent, and each tab title sits at
     * the same index as its fragment.
     */
    private void initData() {
        tabs.add("商品");
        tabs.add("详情");
        fragments.add(new ShangPinFragment(id));
        fragments.add(new ShangPinXiangQingFragment(id));
    }

    /**
     * Position of the chosen spec in arr_guige, taken from the YouHao event. It stays 0 until such
     * an event arrives, and initLiebiao reads it, including when initGuiGe calls it.
     */
    int specIndex;
    String pointsDiscountPrice;

    /**
     * A YouHao event reports a spec choice: its index into arr_guige, its id and its points
     * discount. initLiebiao then redraws the image, stock and price for that index. Because that
     * touches the dialog's views, it relies on showDialogT having bound them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void youpinEventBus(YouHao youHao) {
        System.out.println("------>" + youHao);
        specIndex = youHao.getYouhao();
        SpecId = youHao.getSpecId();
        pointsDiscountPrice = youHao.getPointsDiscountPrice();
        initLiebiao();
    }

    /**
     * activityIds keeps a copy so the buy button can restore activityId after clearing it.
     * bigMoney is the coupon's minimum spend.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void YHQBeanEventBus(YHQBean yhQBean) {
        System.out.println("------>" + yhQBean);
        activityId = yhQBean.getActivityId();
        activityIds = activityId;
        bigMoney = yhQBean.getAmount();
    }

    /**
     * Stores the product name and image URL that initFenXiang later uses as the share title and
     * the source of the thumbnail.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ShangPinEventBus(ShangPinBean shangPinBean) {

        System.out.println("------>" + shangPinBean);
        gasName = shangPinBean.name;
        picture = shangPinBean.image;
    }

    /**
     * Dialog views that showDialogT binds on each open; after every call they point into the
     * newest dialog's layout.
     */
    private CustomRoundAngleImageView dh_image;
    private TextView du_kucun;
    private TextView dh_prick;
    private TextView jiafendi;
    private ImageView img;

    private void initLiebiao() {
        try {
            // Needs arr_guige filled by initGuiGe and the dialog views bound by showDialogT first.
            // specIndex indexes arr_guige in the same order the specs were added to GasEntityList; an
            // index outside the array makes get throw JSONException, which is caught below.
            JSONObject my = (JSONObject) arr_guige.get(specIndex);
            String specImage = my.optString("specImage");
            String shopNumber = my.optString("shopNumber");
            // This local shadows the field of the same name, so only the label changes. The
            // pointsDiscountPrice sent with cart requests comes from initGuiGe or the YouHao
            // event.
            String pointsDiscountPrice = my.optString("pointsDiscountPrice");
            String shopPayPrice = my.optString("shopPayPrice");

            //第一个参数表示：上下文对象；第二个参数表示：需要展示图片的控件
            Glide.with(getBaseContext()).load(specImage).placeholder(R.mipmap.zhanweitu).into(dh_image);//设置图片路径(fileUrl可以是String类型,也可以是资源文件,也可以是Uri)
            // Keeps the numeric price of the selected spec; for example, "25.50" becomes 25.5.
            shopPrice = Double.valueOf(shopPayPrice);
            du_kucun.setText(shopNumber + "件");
            // The buy handler later parses dh_prick's text back into a double with Double.valueOf,
            // so the text shown here has to read as a plain number.
            SpannableString spannableString = XiaoShuDianHouXiao.changTVsize(shopPayPrice);
            dh_prick.setText(spannableString);
            jiafendi.setText("/积分最高可抵￥" + pointsDiscountPrice);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The favorite and cart buttons check the token first and open LogActivity when it is empty.
     * The buy and add buttons open the same spec dialog and differ only in the mode passed to
     * showDialogT, which sets the confirm label that Jiaru branches on.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xq_return:
                finish();
                break;
            case R.id.shoucang:
                if ("".equals(token)) {
                    intent = new Intent();
                    intent.setClass(getBaseContext(), LogActivity.class);
                    startActivity(intent);
                } else {
                    initShouChang();
                }
                break;
            case R.id.dianpu:
                intent = new Intent();
                intent.setClass(ShangPinXiangQingActivity.this, DianPuActivity.class);
                intent.putExtra("shop_id", shopId);
                startActivity(intent);
                break;
            case R.id.fenxiang:
                // startFenXiang is inherited from BaseActivity; initFenXiang, further down,
                // overrides that class's hook.
                Log.i("sssssssssssss", id);
                startFenXiang();
                break;
            case R.id.gouwuche:
                if ("".equals(token)) {
                    intent = new Intent();
                    intent.setClass(getBaseContext(), LogActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent();
                    intent.setClass(ShangPinXiangQingActivity.this, ShoppingActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.jia_gouwuche:
                showDialogT(2);
                break;
            case R.id.goumai:
                showDialogT(1);
                break;
            case R.id.hoem_shopping:
                intent = new Intent();
                intent.setClass(ShangPinXiangQingActivity.this, MainActivity.class);
                intent.putExtra("flag", 1);
                startActivity(intent);
                break;
            case R.id.sp_gwc:
                intent = new Intent();
                intent.setClass(ShangPinXiangQingActivity.this, ShoppingActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    //收藏
    private void initShouChang() {
        String url;
        // Works as a toggle. An empty collectionId sends shopCollection and keeps the collectionId
        // that comes back. Otherwise removeMyShopCollection is sent with the stored id, and the id
        // is cleared on success.
        if ("".equals(collectionId)) {
            url = "https://app.gasstation.example/gasStation/api/shoppingCart/shopCollection?token=" + token + "&commodityId=" + id + "&shopId=" + shopId;
            // The log hides the token by replacing "token=" plus its value with "token=***", while
            // the request itself carries the real value.
            Log.i("收藏商品", url.replace("token=" + token, "token=***"));

            HttpHelper.obtain().get(url, null, new HttpCallback<Bean>() {
                @Override
                public void onSuccess(Bean bean) {
                    if (bean.code == 200) {
                        shoucang_img.setBackgroundResource(R.mipmap.splb_yishoucang);
                        // bean.result is turned back into JSON text with Gson so that org.json can
                        // read collectionId from it.
                        Gson gson = new Gson();
                        String weather = gson.toJson(bean.result);
                        Log.i("Bean.result--------->", weather);
                        JSONObject my = null;
                        try {
                            my = new JSONObject(weather);
                            collectionId = my.optString("collectionId");
                            Toast.makeText(getBaseContext(), "收藏成功", Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Code 403 means the login has expired: showDialogs clears the token and
                        // restarts at login. Any other code shows the server's message.
                        if (bean.code == 403) {
                            showDialogs();
                        } else {
                            Toast.makeText(getBaseContext(), "" + bean.message, Toast.LENGTH_SHORT).show();
                        }

                    }
                }

                @Override
                public void onFailed(String e) {
                    Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            // On the removal path every non-200 code, 403 included, only shows the server's
            // message.
            url = "https://app.gasstation.example/gasStation/api/shoppingCart/removeMyShopCollection?token=" + token + "&ShopCollections=" + collectionId;
            Log.i("删除收藏商品", url.replace("token=" + token, "token=***"));
            HttpHelper.obtain().get(url, null, new HttpCallback<Bean>() {
                @Override
                public void onSuccess(Bean bean) {
                    if (bean.code == 200) {
                        shoucang_img.setBackgroundResource(R.mipmap.cplb_shoucang);
                        collectionId = "";
                        Toast.makeText(getBaseContext(), "取消收藏成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getBaseContext(), "" + bean.message, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailed(String e) {
                    Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    /**
     * A value of 1 labels the confirm button "确认购买", which takes the order path; any other value
     * labels it "加入购物车", which takes the cart path. Each call inflates a fresh layout, rebinds
     * every dialog view and has initGuiGe fetch the specs again.
     */
    private void showDialogT(int g) {
        dialog = new Dialog(this, R.style.BottomDialog);
        WindowManager wm = this.getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        View inflate = LayoutInflater.from(this).inflate(R.layout.gui_ge_dialog, null);
        dialog.setContentView(inflate);

        ViewGroup.LayoutParams params = inflate.getLayoutParams();
        //设置宽度
        params.width = width;
        //设置高度为屏幕高度的百分之七十
        params.height = (int) (height * 0.7);
        // The dialog content is sized before it is shown. It takes the full display width and 70%
        // of the height; for example, a 1920 px display gives (int)(1920 * 0.7) = 1344 px.
        inflate.setLayoutParams(params);

        // 获得dialog的window窗口
        Window window = dialog.getWindow();
        // 设置window的对齐方式
        window.setGravity(Gravity.BOTTOM);

        // 点击空白区域是否消失
        dialog.setCancelable(true);

        dialog.show();
        ImageView quxiao = inflate.findViewById(R.id.quxiao);

        phone_querengoumai = inflate.findViewById(R.id.phone_querengoumai);
        if (g == 1) {
            phone_querengoumai.setText("确认购买");
        } else {
            phone_querengoumai.setText("加入购物车");
        }
        recyclerView = inflate.findViewById(R.id.recyclerView);
        dh_image = inflate.findViewById(R.id.dh_image);
        du_kucun = inflate.findViewById(R.id.du_kucun);
        dh_prick = inflate.findViewById(R.id.dh_prick);
        jiafendi = inflate.findViewById(R.id.jiafendi);
        iv_edit_subtract = inflate.findViewById(R.id.iv_edit_subtract);
        iv_edit_add = inflate.findViewById(R.id.iv_edit_add);
        tv_edit_buy_number = inflate.findViewById(R.id.tv_edit_buy_number);

        // initGuiGe's reply arrives after the dialog is already showing; at that point it fills
        // the spec list and calls initLiebiao.
        initGuiGe();


        phone_querengoumai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // q is the unit price read back from dh_prick. An empty or "0" quantity is
                // rejected and reset to "1". Otherwise total = q × quantity; for example, 25.5 × 2
                // = 51. Against a coupon minimum of 60 that total fails, so activityId is cleared
                // and showDialog lets the user continue without the coupon. A total of 60 or more
                // restores activityId from activityIds.
                double q = Double.valueOf(dh_prick.getText().toString());
                if ("".equals(tv_edit_buy_number.getText().toString()) || "0".equals(tv_edit_buy_number.getText().toString())) {
                    Toast.makeText(getBaseContext(), "商品数量不能为0", Toast.LENGTH_LONG).show();
                    tv_edit_buy_number.setText("1");
                } else {
                    double total = q * Double.valueOf(tv_edit_buy_number.getText().toString());
                    if (bigMoney > total) {
                        activityId = "";
                        showDialog();
                    } else {
                        activityId = activityIds;
                        // activityIds is null when the YHQBean carried no activity id; mapping it
                        // to "" keeps the text "null" out of the query string.
                        if (activityId == null) {
                            activityId = "";
                        }
                        Jiaru();
                    }
                }
                Log.i("bigMoney", "" + bigMoney);
                Log.i("shopPrice", "" + shopPrice);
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
                //点击减少
                String shuliang;
                // An empty field is first reset to "1" so that Integer.valueOf has a number. A
                // quantity of 1 stays 1 and shows a toast, so this button never takes the count
                // below 1.
                if ("".equals(tv_edit_buy_number.getText().toString())) {
                    tv_edit_buy_number.setText("1");
                    shuliang = tv_edit_buy_number.getText().toString();
                } else {
                    shuliang = tv_edit_buy_number.getText().toString();
                }
                Integer s = Integer.valueOf(shuliang);
                if (s > 1) {
                    Integer i = Integer.valueOf(s - 1);
                    String e = "" + i;
                    tv_edit_buy_number.setText(e);
                } else {
                    Toast.makeText(getBaseContext(), "商品不能再减少了", Toast.LENGTH_LONG).show();
                }
            }
        });

        iv_edit_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击增加
                String shuliang;
                // Uses the same empty-field reset, then adds one with no upper bound checked here;
                // for example, "3" becomes "4".
                if ("".equals(tv_edit_buy_number.getText().toString())) {
                    tv_edit_buy_number.setText("1");
                    shuliang = tv_edit_buy_number.getText().toString();
                } else {
                    shuliang = tv_edit_buy_number.getText().toString();
                }
                Integer s = Integer.valueOf(shuliang);
                Integer i = Integer.valueOf(s + 1);
                String e = "" + i;
                tv_edit_buy_number.setText(e);
            }
        });
    }

    //token过期重新登录弹窗
    private void showDialogs() {
        // Its only button is a confirm, which removes the token. commit writes synchronously, so
        // the removal is stored before finishAllActivity closes the activities and LogActivity
        // opens.
        MMAlertDialog.showDialog(
                this,
                "温馨提示",
                "您的登录已失效，请重新登录",
                null,
                "确定",
                false,
                null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences preferences = getSharedPreferences("TestXML", MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.remove("token");
                        editor.commit();

                        finishAllActivity();
                        Intent intent = new Intent();
                        intent.setClass(ShangPinXiangQingActivity.this.getBaseContext(), LogActivity.class);
                        startActivity(intent);
                    }
                }
        );
    }


    /**
     * Shown when the total is below the coupon's minimum spend. activityId is already cleared at
     * this point, so confirming calls Jiaru without a coupon, while cancelling only closes the
     * prompt.
     */
    private void showDialog() {
        MMAlertDialog.showDialog(
                this,
                "温馨提示",
                "该商品规格不符合优惠券使用条件",
                "取消",
                "确定",
                false,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        //点击确认按钮 进行跳转
                        Jiaru();
                    }
                }
        );
    }

    /**
     * Besides its label, this button's text tells Jiaru which request to send.
     */
    TextView phone_querengoumai;

    /**
     * The branch follows the confirm button's label set in showDialogT. The cart path sends the
     * spec, the points price, the quantity and activityId, and dismisses the dialog on code 200.
     * The order path maps dispatchingType to orderType: "1" gives "1", "2" gives "2", "3" gives
     * "1", and anything else, null included, gives "".
     */
    private void Jiaru() {
        String url;
        if ("加入购物车".equals(phone_querengoumai.getText())) {
            url = "https://app.gasstation.example/gasStation/api/shoppingCart/savegetShoppingCart?token=" + token + "&commodityId=" + id + "&shopId=" + shopId + "&specId=" + SpecId + "&pointPrice="
                    + pointsDiscountPrice + "&shopNumber=" + tv_edit_buy_number.getText().toString() + "&activityId=" + activityId;
            Log.i("购物车添加", url.replace("token=" + token, "token=***"));
            HttpHelper.obtain().get(url, null, new HttpCallback<Bean>() {
                @Override
                public void onSuccess(Bean bean) {
                    if (bean.code == 200) {
                        Toast.makeText(getBaseContext(), "" + bean.message, Toast.LENGTH_SHORT).show();
                        dialog.dismiss();

                    } else {
                        if (bean.code == 403) {
                            showDialogs();
                        } else {
                            Toast.makeText(getBaseContext(), "" + bean.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailed(String e) {
                    Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            String orderType = "";
            if ("1".equals(dispatchingType)) {
                orderType = "1";
            } else if ("2".equals(dispatchingType)) {
                orderType = "2";
            } else if ("3".equals(dispatchingType)) {
                orderType = "1";
            }
            // The confirm-order URL carries the quantity, the spec, the coupon and orderType, but
            // not shopId or the points price.
            url = "https://app.gasstation.example/gasStation/api/order/confirmOrder?token=" + token + "&commodityNumber=" + tv_edit_buy_number.getText().toString() + "&specId=" + SpecId + "&activityId=" + activityId + "&orderType=" + orderType;
            Log.i("确认订单", url.replace("token=" + token, "token=***"));
            HttpHelper.obtain().get(url, null, new HttpCallback<Bean>() {
                @Override
                public void onSuccess(Bean bean) {
                    if (bean.code == 200) {
                        Gson gson = new Gson();
                        String weather = gson.toJson(bean.result);
                        // The confirmation screen gets the order JSON under "weather", along with
                        // the quantity and the spec. The orderType extra is the literal "1"; the
                        // computed orderType goes only into the request URL.
                        Intent intent = new Intent();
                        intent.setClass(ShangPinXiangQingActivity.this.getBaseContext(), QueRenDingDanActivity.class);
                        intent.putExtra("weather", weather);
                        intent.putExtra("dispatchingType", dispatchingType);
                        intent.putExtra("finalDire", isDirectly);
                        intent.putExtra("orderType", "1");
                        intent.putExtra("commodityNumber", tv_edit_buy_number.getText().toString());
                        intent.putExtra("specId", SpecId);
                        startActivity(intent);
                    } else {
                        if (bean.code == 403) {
                            showDialogs();
                        } else {
                            Toast.makeText(getBaseContext(), "" + bean.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailed(String e) {
                    Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    /**
     * Builds a new adapter over GasEntityList on each call. AutoLineFeedLayoutManager wraps spec
     * items onto new lines, and the decoration-count check keeps a second divider from stacking if
     * this method runs again on the same RecyclerView.
     */
    private void intitRecycle() {
        adapter = new GuiGeSRecycleAdapter(this, GasEntityList);
        recyclerView.setAdapter(adapter);

        AutoLineFeedLayoutManager layoutManager = new AutoLineFeedLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new DividerItemDecorations(this, 1));
        }
    }

    /**
     * The SKU query carries no token. The list is cleared before the request so that reopening the
     * dialog does not duplicate the specs.
     */
    private void initGuiGe() {
        GasEntityList.clear();
        String url;
        url = "https://app.gasstation.example/gasStation/api/recommendShop/shopInfoSKU?" + "commodityId=" + id;
        Log.i("查询规格", url);
        HttpHelper.obtain().get(url, null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean bean) {
                if (bean.code == 200) {
                    Log.i("onSuccess: ", bean.result.toString());
                    Gson gson = new Gson();
                    String weather = gson.toJson(bean.result);
                    Log.i("weather：", "" + weather);
                    JSONObject my;

                    try {
                        my = new JSONObject(weather);
                        // ShopSKUInfoList is parsed twice: data feeds the adapter's entries, and
                        // arr_guige is kept for initLiebiao's lookups by index.
                        String ShopSKUInfoList = my.optString("ShopSKUInfoList");
                        JSONArray data = new JSONArray(ShopSKUInfoList);
                        JSONObject spec;
                        arr_guige = new JSONArray(ShopSKUInfoList);
                        for (int i = 0; i < data.length(); i++) {
                            spec = (JSONObject) data.get(i);
                            String specName = spec.optString("specName");
                            String id = spec.optString("id");
                            String pointsDiscountPrice = spec.optString("pointsDiscountPrice");
                            GasEntity gasEntity = new GasEntity();
                            gasEntity.setGasName(specName);
                            gasEntity.setId(id);
                            gasEntity.setPointsDiscountPrice(pointsDiscountPrice);
                            GasEntityList.add(gasEntity);
                        }
                        // The first spec becomes the default SpecId and points price, so
                        // confirming without a pick uses it. For an empty array, get(0) throws
                        // JSONException, which is caught; SpecId then keeps its previous value.
                        JSONObject firstSpec = (JSONObject) data.get(0);

                        SpecId = firstSpec.optString("id");
                        pointsDiscountPrice = firstSpec.optString("pointsDiscountPrice");
                        initLiebiao();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Sits outside the try block, so the RecyclerView gets its adapter even when
                    // parsing fails, and then shows whatever entries were added.
                    intitRecycle();


                } else {
                    Toast.makeText(getBaseContext(), "" + bean.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(String e) {
                Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Bottom share sheet at full screen width. The WeChat row closes the sheet before starting the
     * share, so the sheet is gone before the share starts.
     */
    private void showSetDeBugDialog() {
        Dialog dialog = new Dialog(mContext, R.style.BottomDialog);
        View inflate = LayoutInflater.from(this).inflate(R.layout.fen_xiang_dialog, null);
        dialog.setContentView(inflate);

        ViewGroup.LayoutParams params = inflate.getLayoutParams();
        // 设置宽度
        params.width = getResources().getDisplayMetrics().widthPixels;
        inflate.setLayoutParams(params);

        // 获得dialog的window窗口
        Window window = dialog.getWindow();
        // 设置window的对齐方式
        window.setGravity(Gravity.BOTTOM);

        // 点击空白区域是否消失
        dialog.setCancelable(true);

        dialog.show();
        LinearLayout fx_weixin, fx_pengyouquan, fx_qq;
        fx_weixin = inflate.findViewById(R.id.fx_weixin);
        fx_pengyouquan = inflate.findViewById(R.id.fx_pengyouquan);
        fx_qq = inflate.findViewById(R.id.fx_qq);

        fx_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startFenXiang();
            }
        });
    }

    /**
     * Downloads the cover image from picture, scales it to 200×200 with filtering, and recycles
     * the full bitmap because only the thumbnail is sent. It then builds a WeChat mini-program
     * message titled gasName with an empty description and sends it to a chat session. An
     * IOException from the URL or the stream is caught, and nothing is sent.
     */
    @Override
    protected void initFenXiang() {
        try {
            Log.i("picture------->", picture);
            URL fileUrl = new URL(picture);
            Bitmap bmp = BitmapFactory.decodeStream(fileUrl.openStream());
            Log.i("bmp----->",""+bmp.toString());
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 200, 200, true);
            bmp.recycle();
            WxPayBean wxpay = new WxPayBean();
            wxpay.appid = "YOUR_WECHAT_APP_ID";
            IWXAPI api = WXAPIFactory.createWXAPI(getBaseContext(), wxpay.appid, false);
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://app.gasstation.example/web/index.html";//兼容低版本的网页链接
            miniProgramObj.miniprogramType = 0;//正式版:0，测试版:1，体验版:2
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
            // The path passes the commodity id as JSON; for id "88" it becomes
            // /pages/store/goods/detail?param={"isIndex":"false","goodsId":"88"}.
            miniProgramObj.path = "/pages/store/goods/detail?param="+ "{\"isIndex\":"+"\"false\""+","+"\"goodsId\":"+"\""+id+"\""+"}";            //小程序页面路径；对于低版本，忽略此数据
            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = gasName;                    // 小程序消息title
            msg.description = "";               // 小程序消息desc
            Log.i("thumbBmp----",""+thumbBmp.toString());
            msg.thumbData = Bitmap2Bytes(thumbBmp);// 小程序消息封面图片

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("miniProgram");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;  // 分享到会话
            api.sendReq(req);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Appends the current milliseconds to the type, or returns the milliseconds alone when type is
     * null, so each send gets its own transaction string.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Balances the registration in onCreate so that the bus stops delivering events to this
     * activity once it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * A non-static inner class, so it reads the activity's fragments and tabs lists directly.
     * getItem returns the instances built in initData rather than new ones, and the page count
     * always equals fragments.size().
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

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position);
        }
    }

}
