/*
 * Binds record entities into rows of name, time and amount, and passes the tapped entity to an
 * optional listener. It reads only getters on the entity, so one adapter serves any list that the
 * caller fills with these entities. The list is kept by reference, so refreshing it and notifying
 * the adapter is left to the caller.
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
import com.example.jiayouzhan.entity.JiaYouXiangQingEntity;
import java.util.List;

/**
 * A history of points, money or fuel orders: what, when, and the amount in or out; a tap goes to the listener.
 */
public class MingXiRecycleAdapter extends RecyclerView.Adapter<MingXiRecycleAdapter.ViewHolder> {
    private final Context mContext;
    private final List<JiaYouXiangQingEntity> mList;
    /**
     * This stays null until setOnItemClickListener is called; until then taps do nothing.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void OnItemClick(View view, JiaYouXiangQingEntity data);
    }

    public MingXiRecycleAdapter(Context context, List<JiaYouXiangQingEntity> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_ming_xi, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JiaYouXiangQingEntity data = mList.get(position);
        holder.tv_name.setText(data.getName());
        holder.tv_shijian.setText(data.getShijian());
        // Combines getJiajian and getPrice into the single amount text.
        holder.tv_price.setText(data.getJiajian() + data.getPrice());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The whole entity is passed, so the listener can read any of its fields
                    // without the list.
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
        TextView tv_name, tv_shijian, tv_price;

        ViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            tv_shijian = view.findViewById(R.id.tv_shijian);
            tv_price = view.findViewById(R.id.tv_price);
        }
    }
}
