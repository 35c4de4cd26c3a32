/*
 * Binds announcement entities into rows of name, message text and time, and starts the
 * announcement detail activity when a row is tapped. The list given to the constructor is kept by
 * reference, so the caller changes it and notifies the adapter itself.
 */
package com.example.jiayouzhan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.example.jiayouzhan.R;
import com.example.jiayouzhan.entity.GongGaoEntity;
import com.example.jiayouzhan.ui.activity.GongGaoXiangQingActivity;
import java.util.List;

/**
 * The announcements of one kind; a row opens the announcement.
 */
public class GongGaoRecycleAdapter extends RecyclerView.Adapter<GongGaoRecycleAdapter.ViewHolder> {
    private final Context mContext;
    private final List<GongGaoEntity> mList;

    public GongGaoRecycleAdapter(Context context, List<GongGaoEntity> list) {
        this.mContext = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_gong_gao, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GongGaoEntity data = mList.get(position);
        holder.tv_name.setText(data.getName());
        holder.tv_xiaoxi.setText(data.getXiaoxi());
        holder.tv_tiem.setText(data.getTiem());
        // The listener is set again on every bind and captures this row's entity, so a recycled
        // view always opens the item it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GongGaoXiangQingActivity.class);
                // The detail screen gets the title under "name" and the getWebview value under
                // "webview"; these keys must match what that activity reads.
                intent.putExtra("name", data.getName());
                intent.putExtra("webview", data.getWebview());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows and never calls
        // onBindViewHolder.
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_xiaoxi, tv_tiem;

        ViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            tv_xiaoxi = view.findViewById(R.id.tv_xiaoxi);
            tv_tiem = view.findViewById(R.id.tv_tiem);
        }
    }
}
