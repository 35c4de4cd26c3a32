/*
 * Binds shop entities into rows and passes the tapped row's entity to an optional listener; the
 * adapter itself opens nothing. The listener is read at tap time, so it can be set before or after
 * the list is shown.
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
import com.example.jiayouzhan.entity.JiaMenShangEntity;
import com.example.jiayouzhan.view.CustomRoundAngleImageView;
import java.util.List;

/**
 * Shops: picture, name, rating and goods count; a tap hands the shop to the listener.
 */
public class JiaMenShangRecycleAdapter extends RecyclerView.Adapter<JiaMenShangRecycleAdapter.ViewHolder> {
    private final Context mContext;
    private final List<JiaMenShangEntity> mList;
    /**
     * This stays null until setOnItemClickListener is called, and until then taps are ignored.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void OnItemClick(View view, JiaMenShangEntity data);
    }

    public JiaMenShangRecycleAdapter(Context context, List<JiaMenShangEntity> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_jia_men_shang, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JiaMenShangEntity data = mList.get(position);
        holder.tv_name.setText(data.getName());
        // Shows the rating after a label, so 4.5 reads "评分 4.5".
        holder.tv_pingfen.setText("评分 " + data.getPingfen());
        holder.tv_num.setText(data.getSp_num());
        Glide.with(mContext).load(data.getImage()).placeholder(R.mipmap.zhanweitu).into(holder.iv_image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Passes the bound entity rather than the position, so the listener does not
                    // need the list.
                    mOnItemClickListener.OnItemClick(v, data);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty and shows no rows.
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CustomRoundAngleImageView iv_image;
        TextView tv_name, tv_pingfen, tv_num;

        ViewHolder(View view) {
            super(view);
            iv_image = view.findViewById(R.id.iv_image);
            tv_name = view.findViewById(R.id.tv_name);
            tv_pingfen = view.findViewById(R.id.tv_pingfen);
            tv_num = view.findViewById(R.id.tv_num);
        }
    }
}
