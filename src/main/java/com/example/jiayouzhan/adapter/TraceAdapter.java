/*
 * Binds a list of Trace records to item_trace rows in a RecyclerView, each row showing the
 * record's time and description. Records whose type is 0 get their dot and description marked
 * selected. The list is kept by reference, so the caller must notify the adapter after changing
 * it.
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
import com.example.jiayouzhan.R;
import com.example.jiayouzhan.bean.Trace;
import java.util.List;

/**
 * The logistics trace, newest first: time and what happened; the newest stands out.
 */
public class TraceAdapter extends RecyclerView.Adapter<TraceAdapter.ViewHolder> {
    private final Context mContext;
    private final List<Trace> mList;

    public TraceAdapter(Context context, List<Trace> list) {
        this.mContext = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_trace, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Trace data = mList.get(position);
        holder.tv_time.setText(data.getTime());
        holder.tv_desc.setText(data.getDesc());
        // Type 0 sets the selected state and every other type clears it. This also resets a
        // recycled row that last showed a type-0 record.
        holder.iv_dot.setSelected(data.getType() == 0);
        holder.tv_desc.setSelected(data.getType() == 0);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is ever bound.
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_time, tv_desc;
        ImageView iv_dot;

        ViewHolder(View view) {
            super(view);
            tv_time = view.findViewById(R.id.tv_time);
            tv_desc = view.findViewById(R.id.tv_desc);
            iv_dot = view.findViewById(R.id.iv_dot);
        }
    }
}
