/*
 * Binds DingDanEntity orders to item_ding_dan rows. The phone, time, amount paid and amount saved
 * are set as text, and the image is loaded through Glide with my_touxiang as placeholder. Rows
 * have no click handling.
 */
package com.example.jiayouzhan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.jiayouzhan.R;
import com.example.jiayouzhan.entity.DingDanEntity;

import java.util.ArrayList;

/**
 * The station's live orders: who paid what, when, and what they saved.
 */
public class DingDanRecycleAdapter extends RecyclerView.Adapter<DingDanRecycleAdapter.ViewHolder> {
    private final Context mContext;
    /**
     * Shared with the caller; after changing it, call a notify method so RecyclerView redraws.
     */
    private final ArrayList<DingDanEntity> mList;

    public DingDanRecycleAdapter(Context context, ArrayList<DingDanEntity> list) {
        this.mContext = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_ding_dan, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DingDanEntity entity = mList.get(position);
        holder.tv_phone.setText(entity.getDingPhone());
        // The time string is shown exactly as the entity supplies it.
        holder.tv_time.setText(entity.getDingTiem());
        // Example: a price of 25.5 reads "支付25.5元"; the saving on the next line is built the same
        // way.
        holder.tv_price.setText("支付" + entity.getDingPrice() + "元");
        holder.tv_jiesheng.setText("节省" + entity.getDingJieSheng() + "元");
        Glide.with(mContext).load(entity.getDingImage()).placeholder(R.mipmap.my_touxiang).into(holder.iv_image);
    }

    @Override
    public int getItemCount() {
        // The list must not be null.
        return mList.size();
    }

    /**
     * Caches the five views per row, so recycling reuses them without findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_image;
        TextView tv_phone, tv_time, tv_price, tv_jiesheng;

        ViewHolder(View view) {
            super(view);
            iv_image = view.findViewById(R.id.iv_image);
            tv_phone = view.findViewById(R.id.tv_phone);
            tv_time = view.findViewById(R.id.tv_time);
            tv_price = view.findViewById(R.id.tv_price);
            tv_jiesheng = view.findViewById(R.id.tv_jiesheng);
        }
    }
}
