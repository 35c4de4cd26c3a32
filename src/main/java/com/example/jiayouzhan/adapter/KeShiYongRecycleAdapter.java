/*
 * Binds coupon entities into rows whose status label and opacity depend on the tab type given to
 * the constructor, and passes the tapped entity to an optional listener. type is fixed for each
 * adapter, so each tab needs its own instance. The date line and the status label each have a
 * fallback, chosen per row from which entity fields are null.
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
import com.example.jiayouzhan.entity.GongGaoEntity;
import java.util.List;

/**
 * Coupons: the amount, its condition and title, until when; the tab type "1" lists usable ones, others show greyed.
 */
public class KeShiYongRecycleAdapter extends RecyclerView.Adapter<KeShiYongRecycleAdapter.ViewHolder> {
    private final Context mContext;
    private final List<GongGaoEntity> mList;
    /**
     * Compared with "1".equals and "2".equals, so a null type takes the last branch, like any
     * other value.
     */
    private final String type;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void OnItemClick(View view, GongGaoEntity data);
    }

    public KeShiYongRecycleAdapter(Context context, List<GongGaoEntity> list, String type) {
        this.mContext = context;
        this.mList = list;
        this.type = type;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_you_hui_quan, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GongGaoEntity data = mList.get(position);
        holder.tv_jiage.setText("￥" + data.getJiage());
        holder.tv_name.setText(data.getName());
        holder.tv_xiaoxi.setText(data.getXiaoxi());
        // With no date, only the time shows; otherwise the date and time are joined with one
        // space.
        holder.tv_tiem.setText(data.getRiqi() == null ? data.getTiem() : data.getRiqi() + " " + data.getTiem());
        // A non-null getYiqiang text wins over the tab label; otherwise "1" reads 去使用, "2" reads
        // 未生效, and any other value reads 已失效.
        holder.tv_zhuangtai.setText(data.getYiqiang() != null ? data.getYiqiang() : "1".equals(type) ? "去使用" : "2".equals(type) ? "未生效" : "已失效");
        // Rows outside the usable tab are drawn at half opacity but stay tappable, because the
        // listener below is set for every type.
        holder.itemView.setAlpha("1".equals(type) ? 1f : 0.5f);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener means taps do nothing.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.OnItemClick(v, data);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_jiage, tv_name, tv_xiaoxi, tv_tiem, tv_zhuangtai;

        ViewHolder(View view) {
            super(view);
            tv_jiage = view.findViewById(R.id.tv_jiage);
            tv_name = view.findViewById(R.id.tv_name);
            tv_xiaoxi = view.findViewById(R.id.tv_xiaoxi);
            tv_tiem = view.findViewById(R.id.tv_tiem);
            tv_zhuangtai = view.findViewById(R.id.tv_zhuangtai);
        }
    }
}
