/*
 * Favourites screen. It requests shoppingCart/shopCollection with the stored token, turns each
 * returned goods object into a NewsEntity, and shows the items in a two-column staggered grid
 * through NewsRecycleAdapter. The adapter wraps the list field before the request starts, so the
 * callback only appends to that same list and then calls notifyDataSetChanged. An empty-state view
 * appears when nothing was added.
 */
package com.example.jiayouzhan.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.jiayouzhan.R;
import com.example.jiayouzhan.adapter.NewsRecycleAdapter;
import com.example.jiayouzhan.base.BaseActivity;
import com.example.jiayouzhan.entity.NewsEntity;
import com.example.jiayouzhan.service.Bean;
import com.example.jiayouzhan.service.HttpCallback;
import com.example.jiayouzhan.service.HttpHelper;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The user's favourite goods (shoppingCart/shopCollection without a goods); a tile opens the goods.
 */
public class WoDeShouChangActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shared by the adapter and the request callback; because it is final, the adapter always
     * holds the same list that the callback fills.
     */
    private final ArrayList<NewsEntity> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wo_de_shou_chang);
        ((TextView) findViewById(R.id.top_name)).setText("我的收藏");
        findViewById(R.id.fanhui).setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.sc_recyclerview);
        // Two columns that scroll vertically; the staggered layout lets tiles of different heights
        // sit side by side.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(new NewsRecycleAdapter(this, list));
        View rl_no_contant = findViewById(R.id.rl_no_contant);
        String token = getSharedPreferences("TestXML", MODE_PRIVATE).getString("token", "");
        String url = "https://app.gasstation.example/gasStation/api/shoppingCart/shopCollection?token=" + Uri.encode(token);
        HttpHelper.obtain().get(url, null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean bean) {
                if (bean.code != 200) {
                    Toast.makeText(getBaseContext(), "" + bean.message, Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // result is expected to be a JSON array of goods, and serialising it again
                    // with Gson lets org.json walk it by index. Anything else throws
                    // JSONException, which is printed, and the list keeps whatever entries were
                    // added before the error.
                    JSONArray goods = new JSONArray(new Gson().toJson(bean.result));
                    for (int i = 0; i < goods.length(); i++) {
                        JSONObject item = goods.getJSONObject(i);
                        NewsEntity entity = new NewsEntity();
                        entity.setNewsName(item.optString("shopTitle"));
                        entity.setNewsPrice(item.optString("shopPayPrice"));
                        // Only the original price gets the yuan sign here; the pay price is stored
                        // without it.
                        entity.setNewsYuanPrice("￥" + item.optString("shopMaxPrice"));
                        entity.setImgPath(item.optString("shopPicture"));
                        // The item's id and its shopId are kept on the entity as two separate
                        // fields.
                        entity.setId(item.optString("id"));
                        entity.setShopId(item.optString("shopId"));
                        list.add(entity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This also runs after a parse error, so an empty or unparsable reply shows the
                // empty-state view before the adapter redraws. A non-200 reply has already
                // returned and leaves both views untouched.
                rl_no_contant.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                recyclerView.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onFailed(String error) {
                Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fanhui:
                finish();
                break;
        }
    }
}
