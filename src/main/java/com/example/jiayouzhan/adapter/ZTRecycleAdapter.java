/*
 * Shows pickup sites as RecyclerView rows inflated from item_z_t, each with a Glide-loaded image,
 * the title, the site kind, the source text as the address, and the distance. A tap posts the
 * tapped MyLiveList on the default EventBus and then passes it to the listener if one is set. The
 * list is kept by reference, so changes need the caller to notify the adapter.
 */
package com.example.jiayouzhan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.example.jiayouzhan.R;
import com.example.jiayouzhan.custom.MyLiveList;
import com.example.jiayouzhan.view.CustomRoundAngleImageView;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

/**
 * Pickup sites near the user: image, name, kind, address and distance; a pick posts the site (MyLiveList) and hands it to the listener.
 */
public class ZTRecycleAdapter extends RecyclerView.Adapter<ZTRecycleAdapter.ViewHolder> {
    private final Context mContext;
    private final List<MyLiveList> mList;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void OnItemClick(View view, MyLiveList data);
    }

    public ZTRecycleAdapter(Context context, List<MyLiveList> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_z_t, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MyLiveList data = mList.get(position);
        holder.tv_name.setText(data.getTitle());
        // Only siteTypes 1 reads as a gas station (加油站); every other value, including 0, shows as
        // a store (门店).
        holder.tv_type.setText(data.getSiteTypes() == 1 ? "加油站" : "门店");
        holder.tv_address.setText(data.getSource());
        holder.tv_juli.setText(data.getLonLatDistance());
        // The zhanweitu placeholder shows until the image loads. Glide ties the request to
        // mContext and loads the picture into iv_image.
        Glide.with(mContext).load(data.getImg()).placeholder(R.mipmap.zhanweitu).into(holder.iv_image);
        // A new click listener is set on each bind, replacing the one a recycled row kept. A tap
        // therefore reports the data from that row's latest bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The post happens before the listener call, and both receive the same object.
                EventBus.getDefault().post(data);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.OnItemClick(v, data);
                }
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
        TextView tv_name, tv_type, tv_address, tv_juli;

        ViewHolder(View view) {
            super(view);
            iv_image = view.findViewById(R.id.iv_image);
            tv_name = view.findViewById(R.id.tv_name);
            tv_type = view.findViewById(R.id.tv_type);
            tv_address = view.findViewById(R.id.tv_address);
            tv_juli = view.findViewById(R.id.tv_juli);
        }
    }
}
