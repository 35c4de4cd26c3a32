/*
 * Binds goods entities into tiles that show a struck-through list price and an optional
 * points-deduction line. A tap starts the goods detail activity with the goods id and its shop id.
 * XiaoShuDianHouXiao.changTVsize formats the price text.
 */
package com.example.jiayouzhan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.example.jiayouzhan.R;
import com.example.jiayouzhan.custom.XiaoShuDianHouXiao;
import com.example.jiayouzhan.entity.NewsEntity;
import com.example.jiayouzhan.ui.activity.ShangPinXiangQingActivity;
import com.example.jiayouzhan.view.CustomRoundAngleImageView;
import java.util.List;

/**
 * Goods tiles: image, name, price and list price; a tile opens the goods.
 */
public class NewsRecycleAdapter extends RecyclerView.Adapter<NewsRecycleAdapter.ViewHolder> {
    private final Context mContext;
    private final List<NewsEntity> mList;

    public NewsRecycleAdapter(Context context, List<NewsEntity> list) {
        this.mContext = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_news, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        NewsEntity data = mList.get(position);
        holder.tv_name.setText(data.getNewsName());
        holder.tv_price.setText(XiaoShuDianHouXiao.changTVsize(data.getNewsPrice()));
        holder.tv_yuanjia.setText(data.getNewsYuanPrice());
        // setFlags replaces all of the paint's flags, so anti-aliasing is added back alongside the
        // strike-through.
        holder.tv_yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // A null deduction clears the text, which also wipes a line left over on a recycled tile;
        // a deduction of 5 reads "积分抵￥5".
        holder.tv_jifendi.setText(data.getPointsDiscountPrice() == null ? "" : "积分抵￥" + data.getPointsDiscountPrice());
        Glide.with(mContext).load(data.getImgPath()).placeholder(R.mipmap.zhanweitu).into(holder.iv_image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ShangPinXiangQingActivity.class);
                // The detail screen gets the goods under "id" and its shop under "shopId".
                intent.putExtra("id", data.getId());
                intent.putExtra("shopId", data.getShopId());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CustomRoundAngleImageView iv_image;
        TextView tv_name, tv_price, tv_yuanjia, tv_jifendi;

        ViewHolder(View view) {
            super(view);
            iv_image = view.findViewById(R.id.iv_image);
            tv_name = view.findViewById(R.id.tv_name);
            tv_price = view.findViewById(R.id.tv_price);
            tv_yuanjia = view.findViewById(R.id.tv_yuanjia);
            tv_jifendi = view.findViewById(R.id.tv_jifendi);
        }
    }
}
