/*
 * Binds GasEntity stations to item_gas rows. It adds "￥" and label prefixes to the price strings,
 * strikes through the national price and shows the new-station badge only when isNewGas is "1". A
 * row tap starts StationActivity with the extras "stationId", "latitude" and "longitude" taken
 * from that station.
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

import com.example.jiayouzhan.R;
import com.example.jiayouzhan.entity.GasEntity;
import com.example.jiayouzhan.ui.activity.StationActivity;

import java.util.ArrayList;

/**
 * The stations near the user: name, address, distance, price, the national price and the cut.
 * A row opens the station with the user's position.
 */
public class GasRecycleAdapter extends RecyclerView.Adapter<GasRecycleAdapter.ViewHolder> {
    private final Context mContext;
    private final ArrayList<GasEntity> mList;

    public GasRecycleAdapter(Context context, ArrayList<GasEntity> list) {
        this.mContext = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_gas, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GasEntity gas = mList.get(position);
        holder.gas_name.setText(gas.getGasName());
        holder.gas_address.setText(gas.getGasAddress());
        holder.gas_juli.setText(gas.getGasDistance());
        // Example: a price of 6.8 reads "￥6.8", and a national price of 7.2 reads "国标价￥7.2".
        holder.gas_price.setText("￥" + gas.getGasPrice());
        holder.cn_price.setText("国标价￥" + gas.getCNgasPrice());
        // setFlags replaces all paint flags, so anti-aliasing is listed again alongside the
        // strike-through. Setting them on every bind keeps recycled rows consistent.
        holder.cn_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        holder.jiang_price.setText("已降￥" + gas.getJiangGasPrice());
        // equals is called on the literal, so a null flag hides the badge instead of throwing; any
        // value other than "1" hides it too.
        holder.gas_new.setVisibility("1".equals(gas.getIsNewGas()) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The station is captured at bind time, and the listener is replaced on each bind,
                // so the extras match the row shown.
                Intent intent = new Intent(mContext, StationActivity.class);
                intent.putExtra("stationId", gas.getId());
                intent.putExtra("latitude", gas.getLatitude());
                intent.putExtra("longitude", gas.getLongitude());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must not be null.
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView gas_name, gas_address, gas_juli, gas_price, cn_price, jiang_price, gas_new;

        ViewHolder(View view) {
            super(view);
            gas_name = view.findViewById(R.id.gas_name);
            gas_address = view.findViewById(R.id.gas_address);
            gas_juli = view.findViewById(R.id.gas_juli);
            gas_price = view.findViewById(R.id.gas_price);
            cn_price = view.findViewById(R.id.cn_price);
            jiang_price = view.findViewById(R.id.jiang_price);
            gas_new = view.findViewById(R.id.gas_new);
        }
    }
}
