/*
 * Builds the mall home screen: it wires the tab, search and cart views to open other activities,
 * then loads banners, announcements and a page of recommended goods through HttpHelper GET
 * requests. Each success callback turns `bean.result` back into JSON with Gson, reads it with
 * org.json, fills this fragment's lists and then calls the matching setup method. These are
 * initView for the banners, initGongGao for the announcement ticker and initNewsRecycler for the
 * goods grid. Pull-to-refresh clears the goods list and resets `pageNo` to 1, while load-more
 * raises `pageNo`, and both refetch goods only. The goods list grows across pages and is the same
 * list object the grid adapter reads. The banner response also supplies the `shopId` that the shop
 * tab sends on.
 */
package com.example.jiayouzhan.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.jiayouzhan.R;
import com.example.jiayouzhan.adapter.BannerImageAdapter;
import com.example.jiayouzhan.adapter.NewsRecycleAdapter;
import com.example.jiayouzhan.adapter.SimpleBulletinAdapter;
import com.example.jiayouzhan.base.BaseFragment;
import com.example.jiayouzhan.custom.DividerItemDecorations;
import com.example.jiayouzhan.custom.StatusBarUtil;
import com.example.jiayouzhan.entity.NewsEntity;
import com.example.jiayouzhan.service.Bean;
import com.example.jiayouzhan.service.HttpCallback;
import com.example.jiayouzhan.service.HttpHelper;
import com.example.jiayouzhan.ui.activity.ChanPinLieBiaoActivity;
import com.example.jiayouzhan.ui.activity.DianPuActivity;
import com.example.jiayouzhan.ui.activity.FenLeiActivity;
import com.example.jiayouzhan.ui.activity.GongGaoXiangQingActivity;
import com.example.jiayouzhan.ui.activity.JiFenShangChengActivity;
import com.example.jiayouzhan.ui.activity.JiaMenShangActivity;
import com.example.jiayouzhan.ui.activity.LogActivity;
import com.example.jiayouzhan.ui.activity.ShangChengZhongXinActivity;
import com.example.jiayouzhan.ui.activity.ShoppingActivity;
import com.example.jiayouzhan.ui.activity.SouSuoActivity;
import com.example.jiayouzhan.ui.bean.BannerBean;
import com.example.jiayouzhan.view.BulletinView;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every clickable view set up in onCreateView uses this fragment as its listener, so onClick tells
 * them apart by view id.
 */
public class ShangChengFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Filled only by the banner response, from entries whose type is "0".
     */
    private ArrayList<BannerBean> list_path = new ArrayList<>();//第一组轮播图数据集合
    /**
     * Filled by the banner response with every entry whose type is not "0".
     */
    private ArrayList<BannerBean> list_path_two = new ArrayList<>();//第二组轮播图数据集合
    Banner bannerone;//第一组轮播图
    Banner bannertow;//第二组轮播图
    private LinearLayout id_tab_coupons, mid_tab_wardrobe, mid_tab_promotion, id_tab_member_center, id_tab_digital;
    private RecyclerView mrecyclerview_tow;//商品
    private NewsRecycleAdapter mNewsRecyclerAdapter;//商品适配器
    private ImageView  sp_gwc;
    private BulletinView mBulletinView;//公告
    /**
     * Titles shown by the ticker. This list shares its index with announcementContent and
     * announcementType_dictText, so all three must be appended together for a tap on item n to
     * open announcement n.
     */
    List<String> list = new ArrayList();  //公告集合
    List<String> announcementContent = new ArrayList<>();//公告内容
    List<String> announcementType_dictText = new ArrayList<>(); //公告类型名称
    private EditText tv_edittext;
    private TextView ss_sousuo;
    Intent intent;
    /**
     * Top-level shopId from the banner response. It is read by the shop tab in onClick.
     */
    String shopId;
    /**
     * Read once in onCreateView. An empty string means no saved token and sends the member-center
     * tab to the login screen.
     */
    String token;
    private SmartRefreshLayout home_smartrefreshlayout; //上啦刷新
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.shopping_fragment, container, false);
        // Applies dark status-bar mode to the host activity, then pads the root by the status-bar
        // height so content starts below it.
        StatusBarUtil.setDarkMode(getActivity());
        StatusBarUtil.setPaddingTop(getContext(), root);//动态设置布局方法 传入状态栏高度
        bannerone = root.findViewById(R.id.banner_one);
        bannertow = root.findViewById(R.id.banner_tow);
        mrecyclerview_tow = root.findViewById(R.id.recyclerview_tow);
        id_tab_coupons = root.findViewById(R.id.id_tab_coupons);
        mid_tab_wardrobe = root.findViewById(R.id.id_tab_wardrobe);
        tv_edittext=root.findViewById(R.id.tv_edittext);
        ss_sousuo=root.findViewById(R.id.ss_sousuo);
        // The search button and the text field both use this fragment as their listener, so
        // tapping the field opens the search screen instead of only focusing it.
        ss_sousuo.setOnClickListener(this);
        tv_edittext.setOnClickListener(this);

        mBulletinView=root.findViewById(R.id.bulletin_view);

        mid_tab_promotion = root.findViewById(R.id.id_tab_promotion);
        id_tab_member_center = root.findViewById(R.id.id_tab_member_center);
        id_tab_digital = root.findViewById(R.id.id_tab_digital);
        sp_gwc = root.findViewById(R.id.sp_gwc);
        sp_gwc.setOnClickListener(this);

        id_tab_digital.setOnClickListener(this);
        id_tab_member_center.setOnClickListener(this);
        mid_tab_promotion.setOnClickListener(this);
        mid_tab_wardrobe.setOnClickListener(this);
        id_tab_coupons.setOnClickListener(this);
        // "TestXML" is the private preferences file holding the login token. When the key is
        // absent, getString returns the "" default.
        SharedPreferences sp = getContext().getSharedPreferences("TestXML",Context.MODE_PRIVATE);
        token = sp.getString("token","");


        home_smartrefreshlayout=root. findViewById(R.id.home_smartrefreshlayout);
        //下啦刷新
        home_smartrefreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clearing first means the page-1 response fills an empty list. Because pageNo is
                // then 1, initNewsRecycler builds a fresh adapter rather than appending to the old
                // one.
                NewsEntityList.clear();
                pageNo=1;
                initData();
                refreshLayout.finishRefresh(true);

            }
        });
        //上啦加载
        home_smartrefreshlayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page number goes up before the request, so the URL asks for the next page.
                // For example, after the first load pageNo goes from 1 to 2, the request ends in
                // "?pageNo=2", and its goods are appended to the existing list.
                pageNo++;
                initData();
                refreshLayout.finishLoadMore(true);
            }
        });



        // Starts both the banner request and the announcement request. They run independently, so
        // either can finish first.
        initLBT();// 轮播图
        // Loads page 1 of recommended goods, because pageNo starts at 1.
        initData();  //商品
        return root;
    }

    //公告数据
    private void initGongGao() {
        // Called from the announcement callback once `list` holds the parsed titles.
        mBulletinView.setAdapter(new SimpleBulletinAdapter(getContext(), list));
        // Each announcement stays for 3000 ms before flipping to the next.
        mBulletinView.setFlipInterval(3000);//公告停留时间
        mBulletinView.setOnBulletinItemClickListener(new BulletinView.OnBulletinItemClickListener() {//公告点击事件
            @Override
            public void onBulletinItemClick(int position) {

                Intent intent = new Intent();
                intent.setClass(getContext(), GongGaoXiangQingActivity.class);
                // The tapped position indexes the content and type lists that were filled in step
                // with the titles.
                intent.putExtra("webview", announcementContent.get(position));
                intent.putExtra("name", announcementType_dictText.get(position));
                startActivity(intent);
            }
        });
    }

    //轮播图数据
    private void initLBT() {
        // Banner endpoint, requested without parameters.
        final String img_URL = "https://app.example/gasStation/api/ShopHomepage/shopImage";
        Log.i("商城首页轮播图", img_URL);
        HttpHelper.obtain().get(img_URL, null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean bean) {
                // Only code 200 is parsed. Any other code shows the server message, and `+ ""`
                // turns a null message into the text "null".
                if (bean.code == 200) {
                    // Serializing the already-parsed result back to a JSON string lets org.json
                    // walk it field by field.
                    String json = new Gson().toJson(bean.result);//将参数转成json
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // optString returns "" when the key is missing. new JSONArray("") then
                        // throws JSONException, which the catch below swallows.
                        String gasShopSpecsList = jsonObject.optString("gasShopSpecsList");
                        // Kept in the field for the shop tab. The per-banner shopId inside the
                        // loop is a separate local.
                        shopId = jsonObject.optString("shopId");   //店铺入口跳转用的店铺id

                        JSONArray jsonArray = new JSONArray(gasShopSpecsList);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);
                            String shopImage = jsonObject2.optString("shopImage");//轮播图路径
                            String type = jsonObject2.optString("type");
                            // This local shadows the shopId field and belongs to this banner only.
                            String shopId = jsonObject2.optString("shopId");//轮播图对应的shopid
                            // optInt gives 0 when mark is missing. It is stored as text, so 3
                            // becomes "3".
                            int mark = jsonObject2.optInt("mark");
                            String shopCommodityId = jsonObject2.optString("shopCommodityId");//轮播图对应的imgId

                            BannerBean yuanList = new BannerBean();
                            yuanList.setImageUrl(shopImage);
                            yuanList.setImageId(shopCommodityId);
                            yuanList.setShopId(shopId);
                            yuanList.setMark(mark+"");
                            // Example: type "0" goes to the first banner, while "1", or a missing
                            // type read as "", goes to the second.
                            if ("0".equals(type)) { //type=0 第一组轮播图，其余为第二组
                                list_path.add(yuanList);
                            } else {
                                list_path_two.add(yuanList);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after the catch, so the banners still appear with whatever entries were
                    // parsed before an error.
                    initView();
                } else {
                    Toast.makeText(getContext(), bean.message + "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(String message) {
                Toast.makeText(getContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });


        //公告
        String ggURL = "https://app.example/gasStation/api/gasenter/getNews" + "?type=1&pageNo=1";
        // Only the first page of type-1 news is requested, so the ticker shows that single page.
        Log.i("资讯消息", ggURL);
        HttpHelper.obtain().get(ggURL, null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean bean) {
                if (bean.code == 200) {
                    String json = new Gson().toJson(bean.result);//将参数转成json
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // The items sit under "records". A missing key makes the array parse fail
                        // into the catch, which leaves the ticker empty.
                        String records = jsonObject.optString("records");
                        JSONArray jsonArray = new JSONArray(records);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);
                            String title = jsonObject2.optString("title");  //公告名称
                            // Kept beside the titles, so a tap opens the tapped announcement.
                            announcementContent.add(jsonObject2.optString("announcementContent"));  //公告内容;
                             announcementType_dictText.add(jsonObject2.optString("announcementType_dictText")); //公告类型名称
                            list.add(title);
                        }}
                     catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Built after parsing, even if it failed partway, so the ticker shows the
                    // titles collected so far.
                    initGongGao();
                } else {
                    Toast.makeText(getContext(), bean.message + "", Toast.LENGTH_SHORT).show();
                }
            }

              @Override
            public void onFailed(String message) {
                Toast.makeText(getContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 推荐商品
    private ArrayList<NewsEntity> NewsEntityList = new ArrayList<>();

    /**
     * Shared by the refresh and load-more listeners, by initData when it builds the URL, and by
     * initNewsRecycler when it decides whether to rebuild.
     */
    int pageNo = 1;//分页

    private void initData() {
            // pageNo is read when the request is built, not when its response arrives.
            String find_taocanURL = "https://app.example/gasStation/api/recommendShop/getRecommendShop" + "?pageNo=" + pageNo;
            Log.i("推荐商品", find_taocanURL);
        HttpHelper.obtain().get(find_taocanURL, null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean bean) {
                if (bean.code == 200) {
                    String json = new Gson().toJson(bean.result);//将参数转成json
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // Goods are listed under "shopGoodCommodityList" rather than "records".
                        String records = jsonObject.optString("shopGoodCommodityList");
                        JSONArray jsonArray = new JSONArray(records);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);
                            String shopTitle = jsonObject2.optString("shopTitle");  //商品名称
                            String shopPicture = jsonObject2.optString("shopPicture"); //图片
                            String shopPayPrice = jsonObject2.optString("shopPayPrice");  //现：实际价格
                            String shopMaxPrice = jsonObject2.optString("shopMaxPrice");//原价
                            String pointsDiscountPrice = jsonObject2.optString("pointsDiscountPrice");//积分抵用的现金
                            String id = jsonObject2.optString("id");//id 用于跳转详情
                            String shopId = jsonObject2.optString("shopId");//shopId跳转店铺
                            NewsEntity newsEntity = new NewsEntity();
                            newsEntity.setNewsName(shopTitle);//商品名称
                            newsEntity.setNewsPrice(shopPayPrice);//实际支付价格
                            // Only the original price gets the "￥" prefix, so "99" becomes "￥99".
                            // The pay price is stored as received.
                            newsEntity.setNewsYuanPrice("￥" + shopMaxPrice);//商品原价
                            newsEntity.setImgPath(shopPicture);//商品图片
                            newsEntity.setId(id);
                            newsEntity.setShopId(shopId);
                            newsEntity.setPointsDiscountPrice(pointsDiscountPrice);
                            // Appended to the list the adapter already holds, so the next notify
                            // or rebuild shows it.
                            NewsEntityList.add(newsEntity);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    initNewsRecycler();
                } else {
                    Toast.makeText(getContext(), bean.message + "", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailed(String message) {
                Toast.makeText(getContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });


    }

    private void initNewsRecycler() {
        // Page 1 builds a new adapter over the accumulated list; later pages refresh it, so the
        // grid keeps its place.
        if (pageNo > 1 && mNewsRecyclerAdapter != null && mrecyclerview_tow.getAdapter() == mNewsRecyclerAdapter) {
            mNewsRecyclerAdapter.notifyDataSetChanged();
            return;
        }
        // The adapter gets the same NewsEntityList object, so items appended by later pages become
        // visible when it is notified.
        mNewsRecyclerAdapter = new NewsRecycleAdapter(getActivity(), NewsEntityList);
        mrecyclerview_tow.setAdapter(mNewsRecyclerAdapter);
        // Goods are laid out in two vertical staggered columns.
        mrecyclerview_tow.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // Page-1 rebuilds happen on every refresh, and this check keeps the divider from being
        // added again each time.
        if (mrecyclerview_tow.getItemDecorationCount() == 0) {
            mrecyclerview_tow.addItemDecoration(new DividerItemDecorations(getActivity(), 1));
        }


    }

    /**
     * Called from the banner callback after both lists are filled. It configures each Banner view
     * with its own list and adapter.
     */
    private void initView() {
        if (list_path_two != null) {
            // The second banner's adapter gets list_path_two with the argument "3"; the first
            // banner below gets "2".
            BannerImageAdapter adapter = new BannerImageAdapter(getActivity(), list_path_two, "3");
            bannertow.addBannerLifecycleObserver(this);//添加生命周期观察者
            bannertow.setIndicator(new CircleIndicator(getContext()));//圆形指示器
            // The two banners use different rounding values, 80 here and 10 for the first.
            bannertow.setBannerRound(80);
            bannertow.setAdapter(adapter);
        }

        if (list_path != null) {
            BannerImageAdapter adapter = new BannerImageAdapter(getActivity(), list_path, "2");
            bannerone.addBannerLifecycleObserver(this);//添加生命周期观察者
            bannerone.setIndicator(new CircleIndicator(getContext()));//圆形指示器
            bannerone.setBannerRound(10);
            bannerone.setAdapter(adapter);
        }
    }



    @Override
    public void onClick(View v) {
        // Each case starts one activity chosen by the clicked view's id.
        switch (v.getId()) {
            case R.id.tv_edittext:
                startActivity(new Intent(getContext(), SouSuoActivity.class));
                break;
            case R.id.id_tab_wardrobe:
                startActivity(new Intent(getActivity(),
                        FenLeiActivity.class));
                break;
            case R.id.id_tab_promotion: {
                Intent intent = new Intent();
                intent.setClass(getContext(), DianPuActivity.class);
                // Sends the shopId captured from the banner response.
                intent.putExtra("shop_id", shopId);
                startActivity(intent);
                break;
            }
            case R.id.id_tab_member_center:
                // An empty token opens the login screen. Any other value opens the mall member
                // center.
                if("".equals(token)){
                    Intent intent = new Intent();
                    intent.setClass(getContext(), LogActivity.class);
                    startActivity(intent);
                }else{
                    startActivity(new Intent(getActivity(),
                            ShangChengZhongXinActivity.class));
                }
                break;
            case R.id.id_tab_digital: {
                Intent intent = new Intent();
                intent.setClass(getContext(), JiaMenShangActivity.class);
                // The joining screen is opened with type 0.
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
            }
            case R.id.id_tab_coupons:
                startActivity(new Intent(getContext(), JiFenShangChengActivity.class));
                break;
            case R.id.sp_gwc:
                startActivity(new Intent(getContext(), ShoppingActivity.class));
                break;
            case R.id.ss_sousuo: {
                // The soft keyboard is hidden before leaving, using the clicked button's window
                // token.
                InputMethodManager imm = (InputMethodManager)getContext(). getSystemService(getContext().INPUT_METHOD_SERVICE);
                //隐藏软键盘
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                Intent intent = new Intent();
                intent.setClass(getContext(), ChanPinLieBiaoActivity.class);
                // Passes the field's current text as the search term, which may be an empty
                // string.
                intent.putExtra("setSousuoName", tv_edittext.getText().toString());
                startActivity(intent);
                break;
            }
        }
    }



}
