/*
 * Binds GuanZhuDianEntity items to item_chan_pin rows. Each bind sets the texts, loads the image
 * with Glide and installs two click handlers. The cart icon posts a ShopBean carrying the item's
 * id and shop id on the default EventBus, for any registered subscriber. The row itself calls the
 * optional item listener with the bound entity.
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
import com.example.jiayouzhan.bean.ShopBean;
import com.example.jiayouzhan.custom.XiaoShuDianHouXiao;
import com.example.jiayouzhan.entity.GuanZhuDianEntity;
import com.example.jiayouzhan.view.CustomRoundAngleImageView;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

/**
 * Search results: image, name, price, list price, good-review rate and review count; the cart icon asks for the spec sheet (ShopBean).
 */
public class ChanPinLiBiaoRecycleAdapter extends RecyclerView.Adapter<ChanPinLiBiaoRecycleAdapter.ViewHolder> {
    private final Context mContext;
    private final List<GuanZhuDianEntity> mList;
    /**
     * Optional; taps on a row do nothing while it is null.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void OnItemClick(View view, GuanZhuDianEntity data);
    }

    public ChanPinLiBiaoRecycleAdapter(Context context, List<GuanZhuDianEntity> list, int type) {
        this.mContext = context;
        this.mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chan_pin, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GuanZhuDianEntity data = mList.get(position);
        holder.tv_name.setText(data.getDianpu_name());
        holder.tv_price.setText(XiaoShuDianHouXiao.changTVsize(data.getDianpu_num()));
        // The list price is shown as the raw string from getDianpu_shopMaxPrice, with no prefix or
        // formatting added.
        holder.tv_yuanjia.setText(data.getDianpu_shopMaxPrice());
        // Example: a rate of 98 and 120 reviews give "好评率98% 120条评价".
        holder.tv_pingjia.setText("好评率" + data.getDianpu_haopinglv() + "% " + data.getDianpu_pingjia_num() + "条评价");
        // The zhanweitu placeholder covers the image while Glide loads it.
        Glide.with(mContext).load(data.getDianpu_img()).placeholder(R.mipmap.zhanweitu).into(holder.iv_image);
        // Listeners are replaced on every bind, so a recycled holder always acts on the item now
        // shown.
        holder.iv_gouwuche.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopBean shopBean = new ShopBean();
                shopBean.id = data.getDianpu_id();
                shopBean.shopId = data.getDianpu_shopid();
                EventBus.getDefault().post(shopBean);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so a listener set after binding still takes effect.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.OnItemClick(v, data);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Caches the row's views once, so binding skips findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        CustomRoundAngleImageView iv_image;
        TextView tv_name, tv_price, tv_yuanjia, tv_pingjia;
        ImageView iv_gouwuche;

        ViewHolder(View view) {
            super(view);
            iv_image = view.findViewById(R.id.iv_image);
            tv_name = view.findViewById(R.id.tv_name);
            tv_price = view.findViewById(R.id.tv_price);
            tv_yuanjia = view.findViewById(R.id.tv_yuanjia);
            tv_pingjia = view.findViewById(R.id.tv_pingjia);
            iv_gouwuche = view.findViewById(R.id.iv_gouwuche);
        }
    }
}
