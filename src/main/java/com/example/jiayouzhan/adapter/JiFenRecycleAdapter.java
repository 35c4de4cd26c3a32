/*
 * Lists points-shop goods and, on a tap, fetches that goods' full record from the server before
 * opening the order form. onBindViewHolder only wires the tap to duiHuan with the entity id.
 * duiHuan makes the GET through HttpHelper, reads the first element of the result array into a
 * JiFenXinXiBean, and starts DingDanTianXieActivity with it. Nothing opens on a non-200 code, an
 * empty or malformed result, or a network failure.
 */
package com.example.jiayouzhan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.example.jiayouzhan.R;
import com.example.jiayouzhan.bean.JiFenXinXiBean;
import com.example.jiayouzhan.entity.NewsEntity;
import com.example.jiayouzhan.service.Bean;
import com.example.jiayouzhan.service.HttpCallback;
import com.example.jiayouzhan.service.HttpHelper;
import com.example.jiayouzhan.ui.activity.DingDanTianXieActivity;
import com.example.jiayouzhan.view.CustomRoundAngleImageView;
import com.google.gson.Gson;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Points goods: image, name and points. A tap fetches the goods from integral/good/list and opens the redeem form with it.
 */
public class JiFenRecycleAdapter extends RecyclerView.Adapter<JiFenRecycleAdapter.ViewHolder> {
    private final Context mContext;
    private final List<NewsEntity> mList;

    public JiFenRecycleAdapter(Context context, List<NewsEntity> list) {
        this.mContext = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_ji_fen, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        NewsEntity data = mList.get(position);
        holder.tv_name.setText(data.getNewsName());
        // Shows the points with their unit suffix, so 500 becomes "500积分".
        holder.tv_jifen.setText(data.getJifen() + "积分");
        Glide.with(mContext).load(data.getImgPath()).placeholder(R.mipmap.zhanweitu).into(holder.iv_image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                duiHuan(data.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /** Opens the redeem form for the goods, as integral/good/list describes it. */
    private void duiHuan(String id) {
        // Only page 1 is requested because only the first match is read below.
        String url = "https://app.gasstation.example/gasStation/api/integral/good/list?id=" + id + "&pageNo=1";
        HttpHelper.obtain().get(url, null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean bean) {
                // Any code other than 200 shows the server's message and stops; the "" prefix
                // turns a null message into the text "null" instead of throwing.
                if (bean.code != 200) {
                    Toast.makeText(mContext, "" + bean.message, Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // Gson writes result back out as JSON so that org.json can walk it. An empty
                    // array throws JSONException at getJSONObject(0), which the catch handles, and
                    // then nothing opens.
                    JSONObject goods = new JSONArray(new Gson().toJson(bean.result)).getJSONObject(0);
                    JiFenXinXiBean xinXi = new JiFenXinXiBean();
                    // For a missing key, optString gives "" and optInt gives 0, so absent fields
                    // become blanks or zeros instead of errors.
                    xinXi.setSpID(goods.optString("id"));
                    xinXi.shopTitle = goods.optString("shopTitle");
                    xinXi.shopPicture = goods.optString("shopPicture");
                    xinXi.shopPoint = goods.optString("shopPoint");
                    xinXi.franchiseeName = goods.optString("franchiseeName");
                    xinXi.shopAddress = goods.optString("shopAddress");
                    xinXi.lonLatDistance = goods.optString("lonLatDistance");
                    xinXi.postage = goods.optInt("postage");
                    xinXi.postageNumber = goods.optInt("postageNumber");
                    xinXi.isDirectly = goods.optInt("isDirectly");
                    // optDouble gives NaN when lat or lng is missing or not numeric.
                    xinXi.latitude = goods.optDouble("lat");
                    xinXi.lontitude = goods.optDouble("lng");
                    Intent intent = new Intent(mContext, DingDanTianXieActivity.class);
                    intent.putExtra("Bean", xinXi);
                    // dispatchingType is sent as its own extra, next to the bean rather than
                    // inside it.
                    intent.putExtra("dispatchingType", goods.optString("dispatchingType"));
                    mContext.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String error) {
                Toast.makeText(mContext, "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CustomRoundAngleImageView iv_image;
        TextView tv_name, tv_jifen;

        ViewHolder(View view) {
            super(view);
            iv_image = view.findViewById(R.id.iv_image);
            tv_name = view.findViewById(R.id.tv_name);
            tv_jifen = view.findViewById(R.id.tv_jifen);
        }
    }
}
