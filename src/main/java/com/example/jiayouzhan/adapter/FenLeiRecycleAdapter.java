/*
 * Binds FenLeiEntity goods to item_fen_lei rows: five texts, set exactly as the entity returns
 * them, and the image via Glide. Each bind installs two handlers on the recycled holder. The cart
 * icon posts a ShopBean with the goods id and shop id on the default EventBus. The row passes the
 * bound entity to the optional item listener.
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
import com.example.jiayouzhan.entity.FenLeiEntity;
import com.example.jiayouzhan.view.CustomRoundAngleImageView;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

/**
 * Goods rows of a category or shop: image, own or franchised, name, price, list price, points deduction; the cart icon asks for the spec sheet (ShopBean).
 */
public class FenLeiRecycleAdapter extends RecyclerView.Adapter<FenLeiRecycleAdapter.ViewHolder> {
    private final Context mContext;
    private final List<FenLeiEntity> mList;
    /**
     * Optional; while it is null, a row tap does nothing.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void OnItemClick(View view, FenLeiEntity data);
    }

    public FenLeiRecycleAdapter(Context context, List<FenLeiEntity> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_fen_lei, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FenLeiEntity data = mList.get(position);
        holder.tv_ziying.setText(data.getSp_ziying());
        holder.tv_name.setText(data.getSp_name());
        // The current and list prices go in unformatted, so any currency sign has to come from the
        // entity's strings.
        holder.tv_price.setText(data.getSp_xianjia());
        holder.tv_yuanjia.setText(data.getSp_yuanjia());
        holder.tv_jifendi.setText(data.getSp_jifendi());
        // zhanweitu is shown while Glide loads the image.
        Glide.with(mContext).load(data.getSp_image()).placeholder(R.mipmap.zhanweitu).into(holder.iv_image);
        // Set on every bind, so a recycled holder always posts the ids of the item now shown.
        holder.iv_gouwuche.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopBean shopBean = new ShopBean();
                shopBean.id = data.getId();
                shopBean.shopId = data.getShopId();
                // Delivery goes to every subscriber registered for ShopBean on the default bus at
                // post time.
                EventBus.getDefault().post(shopBean);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so setting the listener after binding still works.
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

    /**
     * Looks up the seven views once per holder.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        CustomRoundAngleImageView iv_image;
        TextView tv_ziying, tv_name, tv_price, tv_yuanjia, tv_jifendi;
        ImageView iv_gouwuche;

        ViewHolder(View view) {
            super(view);
            iv_image = view.findViewById(R.id.iv_image);
            tv_ziying = view.findViewById(R.id.tv_ziying);
            tv_name = view.findViewById(R.id.tv_name);
            tv_price = view.findViewById(R.id.tv_price);
            tv_yuanjia = view.findViewById(R.id.tv_yuanjia);
            tv_jifendi = view.findViewById(R.id.tv_jifendi);
            iv_gouwuche = view.findViewById(R.id.iv_gouwuche);
        }
    }
}
