/*
 * Binds one Bean.DatasBean per shop to item_ding_dan_zi_ti: the shop title, the coupon text and a
 * nested item_goods row for each option. The coupon row posts a YHBean on the default EventBus,
 * carrying the holder's position at tap time.
 */
package com.example.jiayouzhan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.jiayouzhan.R;
import com.example.jiayouzhan.bean.YHBean;
import com.example.jiayouzhan.ui.bean.Bean;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * An order preview by shop: the shop, its goods, and its coupon row, whose tap asks for the
 * shop's coupons (YHBean with the shop's position).
 */
public class DingDanZiTiAdapter extends RecyclerView.Adapter<DingDanZiTiAdapter.ViewHolder> {
    private final Context mContext;
    private final List<Bean.DatasBean> mList;

    public DingDanZiTiAdapter(Context context, List<Bean.DatasBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_ding_dan_zi_ti, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Bean.DatasBean data = mList.get(position);
        holder.tv_store_name.setText(data.getTitle());
        // A null order number falls back to "暂无可用优惠券"; any other value, even an empty one, is
        // shown as is.
        holder.tv_yhq.setText(data.getOrderNumber() == null ? "暂无可用优惠券" : data.getOrderNumber());
        holder.yhq_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YHBean yhBean = new YHBean();
                // getAdapterPosition is read at click time, so it stays correct after rows are
                // inserted or removed. It is RecyclerView.NO_POSITION (-1) if the row has been
                // removed.
                yhBean.position = holder.getAdapterPosition();
                EventBus.getDefault().post(yhBean);
            }
        });
        // Holders are recycled, so old goods rows must be cleared first or they would pile up
        // under the new shop.
        holder.ll_goods.removeAllViews();
        // getOptions must not be null; an empty list leaves the goods area empty.
        for (Bean.DatasBean.Option option : data.getOptions()) {
            // Inflated with attachToRoot false, so the row takes ll_goods' layout params and is
            // added only once, below.
            View row = LayoutInflater.from(mContext).inflate(R.layout.item_goods, holder.ll_goods, false);
            ((TextView) row.findViewById(R.id.tv_name)).setText(option.getName());
            ((TextView) row.findViewById(R.id.tv_canshu)).setText(option.getCanshu());
            ((TextView) row.findViewById(R.id.tv_price)).setText(option.getPrice());
            ((TextView) row.findViewById(R.id.tv_num)).setText("x" + option.getNum());
            Glide.with(mContext).load(option.getDingimage()).placeholder(R.mipmap.zhanweitu).into((ImageView) row.findViewById(R.id.iv_image));
            holder.ll_goods.addView(row);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no shops.
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_store_name, tv_yhq;
        LinearLayout ll_goods, yhq_layout;

        ViewHolder(View view) {
            super(view);
            tv_store_name = view.findViewById(R.id.tv_store_name);
            tv_yhq = view.findViewById(R.id.tv_yhq);
            ll_goods = view.findViewById(R.id.ll_goods);
            yhq_layout = view.findViewById(R.id.yhq_layout);
        }
    }
}
