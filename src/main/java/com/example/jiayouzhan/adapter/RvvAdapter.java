/*
 * Binds one group's options into a grid and reports each tap on the default EventBus as a
 * two-element String[]. Index 0 is the group position as text and index 1 is the option text. A
 * subscriber must listen for String[] and parse index 0 back into an int to find the group.
 */
package com.example.jiayouzhan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.jiayouzhan.R;
import com.example.jiayouzhan.ui.bean.Bean;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * The options of one group as a grid; a tap posts the group's position and the option as a
 * String[].
 */
public class RvvAdapter extends RecyclerView.Adapter<RvvAdapter.ViewHolder> {
    private final Context mContext;
    private final List<Bean.DatasBean.Option> mList;
    /**
     * The group this adapter belongs to; setPosition lets a reused adapter report a different
     * group.
     */
    private int position;

    public RvvAdapter(Context context, List<Bean.DatasBean.Option> list, int position) {
        this.mContext = context;
        this.mList = list;
        this.position = position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_xuanze, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        Bean.DatasBean.Option option = mList.get(i);
        holder.tv_name.setText(option.getDatas());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is read from the field at tap time, so a later setPosition also changes
                // what already-bound cells report.
                EventBus.getDefault().post(new String[]{String.valueOf(position), option.getDatas()});
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;

        ViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
        }
    }
}
