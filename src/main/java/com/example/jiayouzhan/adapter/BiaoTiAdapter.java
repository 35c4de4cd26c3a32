/*
 * Binds each HomeEntity to an item_biao_ti row: the name as text and the image loaded by Glide,
 * with the zhanweitu placeholder shown until it loads.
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
import com.example.jiayouzhan.entity.HomeEntity;

import java.util.ArrayList;

/**
 * The icons of the home navigation strip.
 */
public class BiaoTiAdapter extends RecyclerView.Adapter<BiaoTiAdapter.ViewHolder> {
    private final Context mContext;
    /**
     * Held by reference, so callers edit this list and then notify the adapter.
     */
    private final ArrayList<HomeEntity> mList;

    public BiaoTiAdapter(Context context, ArrayList<HomeEntity> list) {
        this.mContext = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; the parent only
        // supplies layout params.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_biao_ti, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HomeEntity entity = mList.get(position);
        holder.tv_name.setText(entity.getName());
        Glide.with(mContext).load(entity.getImage()).placeholder(R.mipmap.zhanweitu).into(holder.iv_image);
    }

    @Override
    public int getItemCount() {
        // The list must not be null.
        return mList.size();
    }

    /**
     * Looks up the two views once per holder, so binding avoids repeated findViewById calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_image;
        TextView tv_name;

        ViewHolder(View view) {
            super(view);
            iv_image = view.findViewById(R.id.iv_image);
            tv_name = view.findViewById(R.id.tv_name);
        }
    }
}
