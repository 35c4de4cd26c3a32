/*
 * Binds points-order beans into rows and turns the one action button into one of three actions,
 * chosen by the order status. The adapter does not carry out the actions: taps are posted on the
 * default EventBus as a DingDanBean or a TypeBean, so a subscriber for those types must be
 * registered elsewhere.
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
import com.example.jiayouzhan.bean.DingDanBean;
import com.example.jiayouzhan.bean.JFDDBean;
import com.example.jiayouzhan.bean.TypeBean;
import com.example.jiayouzhan.view.CustomRoundAngleImageView;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

/**
 * Points orders: goods, points, status, quantity and total; the button that the status allows: confirm receipt (TypeBean "2"), the pickup code (TypeBean "3"), or a return (DingDanBean "2").
 */
public class JiFenDDRecycleAdapter extends RecyclerView.Adapter<JiFenDDRecycleAdapter.ViewHolder> {
    private final Context mContext;
    private final List<JFDDBean> mList;

    public JiFenDDRecycleAdapter(Context context, List<JFDDBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_ji_fen_dd, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JFDDBean data = mList.get(position);
        holder.tv_name.setText(data.getJfdd_name());
        holder.tv_jifen.setText(data.getJfdd_jifen());
        holder.tv_zhuangtai.setText(data.getName());
        // Example: 2 items totalling 300 points read "共2件 合计300积分".
        holder.tv_heji.setText("共" + data.getShoppingNumber() + "件 合计" + data.getShopTatlePoint() + "积分");
        Glide.with(mContext).load(data.getJfdd_img()).placeholder(R.mipmap.zhanweitu).into(holder.iv_image);
        // 3 待收货, 4 待自提, 5 已完成
        holder.tv_anniu.setVisibility(data.getOrderStatus() >= 3 && data.getOrderStatus() <= 5 ? View.VISIBLE : View.GONE);
        // Because the button is hidden outside 3 to 5, the final "申请退货" branch appears only for
        // status 5.
        holder.tv_anniu.setText(data.getOrderStatus() == 3 ? "确认收货" : data.getOrderStatus() == 4 ? "查看核销码" : "申请退货");
        holder.tv_anniu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is read again at tap time from the same bean, so the action matches
                // the label set above.
                if (data.getOrderStatus() == 5) {
                    DingDanBean dingDanBean = new DingDanBean();
                    dingDanBean.setType("2");
                    dingDanBean.setOrderId(data.getJfdd_id());
                    EventBus.getDefault().post(dingDanBean);
                } else {
                    TypeBean typeBean = new TypeBean();
                    // Status 3 maps to type "2" and status 4 to type "3"; no other status reaches
                    // this branch while the button is visible.
                    typeBean.type = data.getOrderStatus() == 3 ? "2" : "3";
                    typeBean.id = data.getJfdd_id();
                    // The pickup code is sent in orderNo for both types; the type field tells the
                    // subscriber which action was requested.
                    typeBean.orderNo = data.getPickUpCode();
                    EventBus.getDefault().post(typeBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CustomRoundAngleImageView iv_image;
        TextView tv_name, tv_jifen, tv_zhuangtai, tv_heji, tv_anniu;

        ViewHolder(View view) {
            super(view);
            iv_image = view.findViewById(R.id.iv_image);
            tv_name = view.findViewById(R.id.tv_name);
            tv_jifen = view.findViewById(R.id.tv_jifen);
            tv_zhuangtai = view.findViewById(R.id.tv_zhuangtai);
            tv_heji = view.findViewById(R.id.tv_heji);
            tv_anniu = view.findViewById(R.id.tv_anniu);
        }
    }
}
