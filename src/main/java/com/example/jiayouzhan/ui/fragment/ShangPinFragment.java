/*
 * Fetches one goods item by id, with the saved token, and fills the goods tab from the reply. When
 * the reply arrives, show() writes the texts and picture and builds the coupon list from
 * discountList. It then posts a ShangPinBean on the event bus and passes a ShouCangBean to the
 * host through MyListener. A tapped coupon is posted as a YHQBean, and each onCreateView issues a
 * fresh request.
 */
package com.example.jiayouzhan.ui.fragment;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.jiayouzhan.R;
import com.example.jiayouzhan.adapter.YHJRecycleAdapter;
import com.example.jiayouzhan.base.BaseFragment;
import com.example.jiayouzhan.bean.ShangPinBean;
import com.example.jiayouzhan.bean.ShouCangBean;
import com.example.jiayouzhan.bean.YHQBean;
import com.example.jiayouzhan.custom.AutoLineFeedLayoutManager;
import com.example.jiayouzhan.custom.MyLiveList;
import com.example.jiayouzhan.service.Bean;
import com.example.jiayouzhan.service.HttpCallback;
import com.example.jiayouzhan.service.HttpHelper;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The goods tab of the goods page (recommendShop/commodityDetails): picture, name, prices, sales
 * and the shop's coupons. It hands the collection state and delivery flags to its screen, posts
 * the name and picture (ShangPinBean), and a picked coupon (YHQBean).
 */
public class ShangPinFragment extends BaseFragment {
    /**
     * Goods id, sent as commodityId in the request.
     */
    private final String id;
    private MyListener myListener;

    public interface MyListener {
        void sendValue(ShouCangBean shouCangBean);
    }

    public ShangPinFragment(String id) {
        this.id = id;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement MyListener, otherwise this cast throws ClassCastException when
        // the fragment attaches.
        myListener = (MyListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shang_pin, container, false);
        // The token is read from the TestXML preferences, with an empty default when none is
        // stored. Uri.encode escapes characters that would break the query.
        String token = getContext().getSharedPreferences("TestXML", Context.MODE_PRIVATE).getString("token", "");
        String url = "https://app.gasstation.example/gasStation/api/recommendShop/commodityDetails?commodityId=" + id + "&token=" + Uri.encode(token);
        HttpHelper.obtain().get(url, null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean bean) {
                // Any code other than 200 shows the server's message and leaves the view unfilled;
                // the "" + prefix turns a null message into the text null.
                if (bean.code != 200) {
                    Toast.makeText(getContext(), "" + bean.message, Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // result arrives as a generic object, so Gson turns it back into JSON text and
                    // it is reparsed as a JSONObject for the opt lookups in show().
                    show(view, new JSONObject(new Gson().toJson(bean.result)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String error) {
                Toast.makeText(getContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
        return view;
    }

    /**
     * Missing text fields come out as empty strings through optString, so a missing price shows
     * just ￥. discountList is required: getJSONArray throws if it is absent, the exception is
     * caught in onSuccess, and nothing after it runs, neither the ShangPinBean post nor the
     * listener call.
     */
    private void show(View view, JSONObject goods) throws JSONException {
        ((TextView) view.findViewById(R.id.tv_name)).setText(goods.optString("shopTitle"));
        ((TextView) view.findViewById(R.id.tv_price)).setText("￥" + goods.optString("shopPayPrice"));
        TextView tv_yuanjia = view.findViewById(R.id.tv_yuanjia);
        tv_yuanjia.setText("￥" + goods.optString("shopMaxPrice"));
        // setFlags replaces the paint's flags rather than adding to them, so the struck-through
        // original price keeps anti-aliasing only because that flag is listed here too.
        tv_yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        ((TextView) view.findViewById(R.id.tv_jifendi)).setText("积分最高可抵￥" + goods.optString("pointsDiscountPrice"));
        ((TextView) view.findViewById(R.id.tv_xiaoliang)).setText("已售" + goods.optString("sales"));
        Glide.with(this).load(goods.optString("shopPicture")).placeholder(R.mipmap.zhanweitu).into((ImageView) view.findViewById(R.id.sp_image));

        ArrayList<MyLiveList> coupons = new ArrayList<>();
        JSONArray discountList = goods.getJSONArray("discountList");
        for (int i = 0; i < discountList.length(); i++) {
            JSONObject discount = discountList.getJSONObject(i);
            MyLiveList coupon = new MyLiveList();
            coupon.setId(discount.optString("id"));
            // For amount 100 and laveAmount 10 the title reads 满100减10. The price field carries
            // amount, which the click handler parses into the posted YHQBean.
            coupon.setTitle("满" + discount.optString("amount") + "减" + discount.optString("laveAmount"));
            coupon.setPrice(discount.optString("amount"));
            coupons.add(coupon);
        }
        // With no coupons the whole coupon block is hidden rather than shown empty.
        view.findViewById(R.id.yhq_layout).setVisibility(coupons.isEmpty() ? View.GONE : View.VISIBLE);
        RecyclerView yhq_recyclerview = view.findViewById(R.id.yhq_recyclerview);
        YHJRecycleAdapter adapter = new YHJRecycleAdapter(getContext(), coupons);
        adapter.setOnItemClickListener(new YHJRecycleAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View v, MyLiveList coupon) {
                YHQBean yhqBean = new YHQBean();
                yhqBean.setActivityId(coupon.getId());
                yhqBean.setAmount(Double.parseDouble(coupon.getPrice()));
                EventBus.getDefault().post(yhqBean);
            }
        });
        yhq_recyclerview.setLayoutManager(new AutoLineFeedLayoutManager());
        yhq_recyclerview.setAdapter(adapter);

        ShangPinBean shangPinBean = new ShangPinBean();
        shangPinBean.name = goods.optString("shopTitle");
        shangPinBean.image = goods.optString("shopPicture");
        EventBus.getDefault().post(shangPinBean);

        ShouCangBean shouCangBean = new ShouCangBean();
        shouCangBean.collectionId = goods.optString("collectionId");
        shouCangBean.dispatchingType = goods.optString("dispatchingType");
        shouCangBean.isDirectly = goods.optString("isDirectly");
        // optString gives an empty string for a missing or empty collectionId, which makes value
        // 0; any id makes it 1.
        shouCangBean.value = shouCangBean.collectionId.isEmpty() ? 0 : 1;
        // Called last, after the view is filled and the ShangPinBean is posted.
        myListener.sendValue(shouCangBean);
    }
}
