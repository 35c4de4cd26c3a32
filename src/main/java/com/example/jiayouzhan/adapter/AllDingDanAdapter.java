/*
 * Binds a list of orders to rows that show the store title, the paid amount as spannable text from
 * XiaoShuDianHouXiao.changTVsize, a status label, and a nested RecyclerView of the order's options
 * driven by AllAdapter. For each row, onBindViewHolder first resets the three buttons, then
 * chooses their labels and visibility from getOrderStatus and, for statuses outside "0" to "5",
 * from getRefundStates. The click handlers choose what to do by reading the button's current text,
 * so the labels set during binding decide each button's action. A click either starts
 * DingDanXiangQingActivity or DingDanZhuiZongActivity with the order id and extras, or posts a
 * DingDanBean with a type code on EventBus's default bus. The fields panduanzhi and intent are
 * shared by every row and are overwritten on each bind or click.
 */
package com.example.jiayouzhan.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.jiayouzhan.R;
import com.example.jiayouzhan.bean.DingDanBean;
import com.example.jiayouzhan.custom.GridSpacingItemDecoration;
import com.example.jiayouzhan.custom.XiaoShuDianHouXiao;
import com.example.jiayouzhan.ui.activity.DingDanXiangQingActivity;
import com.example.jiayouzhan.ui.activity.DingDanZhuiZongActivity;
import com.example.jiayouzhan.ui.bean.Bean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AllDingDanAdapter extends RecyclerView.Adapter<AllDingDanAdapter.ViewHolder> {
    /**
     * Each adapter keeps its own list; the inner ViewHolder hands it to the item listener.
     */
    private List<Bean.DatasBean> mList; //门店集合
    /**
     * Stays null until setOnItemClickListener is called; while it is null, row clicks do nothing.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * Used to inflate the inner lists and to start activities. Every start adds
     * FLAG_ACTIVITY_NEW_TASK, which lets startActivity work even when this context is not an
     * Activity.
     */
    private Context mContext;
    /**
     * The only view type this adapter reports, so every row uses item_all_ding.
     */
    public static final int ITEM_TYPE = 100;
    /**
     * Reused by every click handler in every row; each handler builds a new Intent into it just
     * before starting it.
     */
    Intent intent;
    /**
     * Set during each bind and handed to that row's AllAdapter: "0" for status "0", "" for
     * statuses "1" and "2", "2" for "3", "3" for "4" and "5", and "1" for any other status.
     */
    String panduanzhi = "";

    /**
     * Keeps the caller's list reference rather than copying it, so changes the caller makes show
     * up after a notify call.
     */
    public AllDingDanAdapter(Context context, List<Bean.DatasBean> mList) {
        this.mContext = context;
        this.mList = mList;

    }

    @NonNull
    @Override
    public AllDingDanAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives the row the parent's layout params
        // and leaves attaching to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_ding, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {

        // Constant for every position; onCreateViewHolder ignores viewType in any case.
        return ITEM_TYPE;
    }

    /**
     * Each bind does three things in order: sets labels and buttons from the order's state,
     * refills the option list for the inner adapter, then replaces all four click listeners. The
     * listeners capture this position and read mList when clicked.
     */
    @Override
    public void onBindViewHolder(@NonNull final AllDingDanAdapter.ViewHolder holder, final int position) {
        // A recycled row starts again from the layout's buttons and labels.
        holder.queren.setVisibility(View.VISIBLE);
        holder.chakanwuliu.setVisibility(View.VISIBLE);
        holder.delete.setVisibility(View.GONE);
        holder.chakanwuliu.setText("查看订单");
        holder.queren.setText("查看订单");
        // Cleared here because the field still holds the value from the previous bind; statuses
        // "1" and "2" rely on this "" value.
        panduanzhi = "";
        holder.tv_title.setText(mList.get(position).getTitle());
        // The paid amount getShifu is shown as a SpannableString rather than plain text.
        SpannableString temp = XiaoShuDianHouXiao.changTVsize(mList.get(position).getShifu());
        holder.dd_zongjia.setText(temp);
//0:待付款 1.待发货 2.待收货 3.待自提 4..撤销订单 5.已完成
        if ("0".equals(mList.get(position).getOrderStatus())) {//待付款
            holder.dd_zhuangtai.setText("待支付");
            holder.queren.setText("查看订单");
            holder.queren.setVisibility(View.VISIBLE);
            holder.chakanwuliu.setText("去支付");
            holder.delete.setVisibility(View.VISIBLE);
            panduanzhi = "0";
        } else if ("1".equals(mList.get(position).getOrderStatus())) {//待发货
            // Only queren remains for status "1"; delete stays hidden because of the reset above.
            holder.chakanwuliu.setVisibility(View.GONE);
            holder.queren.setVisibility(View.VISIBLE);
            holder.queren.setText("查看订单");
            holder.dd_zhuangtai.setText("待发货");
        } else if ("2".equals(mList.get(position).getOrderStatus())) {//待收货
            // Status "2" keeps both buttons visible from the reset, and their labels select the
            // logistics screen and the "确认收货" event.
            holder.dd_zhuangtai.setText("待收货");
            holder.chakanwuliu.setText("查看物流");
            holder.queren.setText("确认收货");
        } else if ("3".equals(mList.get(position).getOrderStatus())) {//待自提
            holder.dd_zhuangtai.setText("待自提");
            holder.chakanwuliu.setText("查看订单");
            // This label is the only route to the "查看核销码" branch of the queren listener.
            holder.queren.setText("查看核销码");
            panduanzhi = "2";
        } else if ("4".equals(mList.get(position).getOrderStatus())) {//撤销订单
            holder.dd_zhuangtai.setText("已取消");
            holder.queren.setText("查看订单");
            // Cancelled orders keep queren and show delete.
            holder.chakanwuliu.setVisibility(View.GONE);
            holder.delete.setVisibility(View.VISIBLE);
            panduanzhi = "3";
        } else if ("5".equals(mList.get(position).getOrderStatus())) {//已完成
            holder.dd_zhuangtai.setText("已完成");
            // With delete still hidden from the reset, a completed order shows no buttons.
            holder.queren.setVisibility(View.GONE);
            holder.chakanwuliu.setVisibility(View.GONE);
            panduanzhi = "3";
        } else {//1.审核中 2.退款中 3.退款成功 4.商家已同意 5.驳回
            // Any other status value, including null, lands here. queren is hidden, and
            // chakanwuliu keeps the "查看订单" label from the reset.
            panduanzhi = "1";
            holder.queren.setVisibility(View.GONE);
            if ("1".equals(mList.get(position).getRefundStates())) {
                holder.dd_zhuangtai.setText("审核中");
                holder.chakanwuliu.setText("查看订单");
            } else if ("2".equals(mList.get(position).getRefundStates())) {
                holder.dd_zhuangtai.setText("退款中");
            } else if ("3".equals(mList.get(position).getRefundStates())) {
                holder.dd_zhuangtai.setText("退款成功");
            } else if ("4".equals(mList.get(position).getRefundStates())) {
                holder.dd_zhuangtai.setText("商家已同意");
            } else if ("5".equals(mList.get(position).getRefundStates())) {
                holder.dd_zhuangtai.setText("驳回");
            }
        }
        //填充数据
        holder.list.clear();
        // holder.list is the same instance the inner adapter was built with, so it is refilled in
        // place instead of being replaced. A null from getOptions would make addAll throw.
        holder.list.addAll(mList.get(position).getOptions());
        // The inner adapter and layout manager are built once per holder. A recycled holder gets
        // the new position, this order's flag and type, and a full refresh of the refilled list.
        if (holder.mRvAdapter == null) {
            // The first bind for a holder builds the inner adapter around holder.list, this
            // position, the panduanzhi just computed, and the order type.
            holder.mRvAdapter = new AllAdapter(mContext, holder.list, position, panduanzhi,mList.get(position).getOrderType());
            // A span count of 1 lays the options out as a single column.
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 1);
            holder.rvItemItem.setLayoutManager(layoutManager);
            //判断重复
            if (holder.rvItemItem.getItemDecorationCount() == 0) {
                // The guard keeps spacing from stacking if this RecyclerView already has a
                // decoration.
                holder.rvItemItem.addItemDecoration(new GridSpacingItemDecoration(1, 0, false));
            }
            holder.rvItemItem.setAdapter(holder.mRvAdapter);
        } else {
            holder.mRvAdapter.setPosition(position);
            holder.mRvAdapter.setPanduanzhi(panduanzhi);
            holder.mRvAdapter.setOrderType(mList.get(position).getOrderType());
            holder.mRvAdapter.notifyDataSetChanged();
        }
        // A title click picks extras in priority order. Refund state "6" gives panduan "1" and
        // ziti ""; otherwise status "3" gives ziti "1"; for statuses "5", "0" and "4", ziti is "1"
        // only when getOrderType is "1"; every other case sends both as "". Example: status "4"
        // with order type "1" sends panduan "" and ziti "1".
        holder.mdianpu_biaoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("6".equals(mList.get(position).getRefundStates())) {
                    intent = new Intent(mContext, DingDanXiangQingActivity.class);
                    intent.putExtra("orderId", mList.get(position).getOrderId());
                    intent.putExtra("userMoney", mList.get(position).getUserMoney());
                    intent.putExtra("panduan", "1");
                    intent.putExtra("ziti", "");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } else if ("3".equals(mList.get(position).getOrderStatus())) {
                    intent = new Intent(mContext, DingDanXiangQingActivity.class);
                    intent.putExtra("orderId", mList.get(position).getOrderId());
                    intent.putExtra("userMoney", mList.get(position).getUserMoney());
                    intent.putExtra("panduan", "");
                    intent.putExtra("ziti", "1");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } else if ("5".equals(mList.get(position).getOrderStatus()) || "0".equals(mList.get(position).getOrderStatus()) || "4".equals(mList.get(position).getOrderStatus())) {
                    // Logs the order type before it decides the ziti extra.
                    Log.i("getOrderType----->", mList.get(position).getOrderType());
                    if ("1".equals(mList.get(position).getOrderType())) {
                        intent = new Intent(mContext, DingDanXiangQingActivity.class);
                        intent.putExtra("orderId", mList.get(position).getOrderId());
                        intent.putExtra("userMoney", mList.get(position).getUserMoney());
                        intent.putExtra("panduan", "");
                        intent.putExtra("ziti", "1");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    } else {
                        intent = new Intent(mContext, DingDanXiangQingActivity.class);
                        intent.putExtra("orderId", mList.get(position).getOrderId());
                        intent.putExtra("userMoney", mList.get(position).getUserMoney());
                        intent.putExtra("panduan", "");
                        intent.putExtra("ziti", "");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                } else {
                    intent = new Intent(mContext, DingDanXiangQingActivity.class);
                    intent.putExtra("orderId", mList.get(position).getOrderId());
                    intent.putExtra("userMoney", mList.get(position).getUserMoney());
                    intent.putExtra("panduan", "");
                    intent.putExtra("ziti", "");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }

            }
        });

        // Leaves deletion to whichever EventBus subscriber handles DingDanBean: type "3" carries
        // only the order id.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DingDanBean bean = new DingDanBean();
                bean.setType("3");
                bean.setOrderId(mList.get(position).getOrderId());
                EventBus.getDefault().post(bean);
            }
        });

        // The label set during binding decides the branch, so renaming a label in the bind code
        // also changes which action runs.
        holder.chakanwuliu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only status "0" sets this label. The posted type "1" bean carries both getShifu
                // as the price and the order id.
                if ("去支付".equals(holder.chakanwuliu.getText().toString())) {
                    DingDanBean bean = new DingDanBean();
                    bean.setType("1");
                    bean.setPrice(mList.get(position).getShifu());
                    bean.setOrderId(mList.get(position).getOrderId());
                    EventBus.getDefault().post(bean);
                } else if ("查看物流".equals(holder.chakanwuliu.getText().toString())) {
                    // Only status "2" reaches this branch; the tracking screen gets the order id
                    // and type "1".
                    intent = new Intent(mContext, DingDanZhuiZongActivity.class);
                    intent.putExtra("orderId", mList.get(position).getOrderId());
                    intent.putExtra("type", "1");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } else if ("查看订单".equals(holder.chakanwuliu.getText().toString())) {
                    if ("6".equals(mList.get(position).getRefundStates())) {
                        if ("1".equals(mList.get(position).getOrderType())) {
                            intent = new Intent(mContext, DingDanXiangQingActivity.class);
                            intent.putExtra("orderId", mList.get(position).getOrderId());
                            intent.putExtra("userMoney", mList.get(position).getUserMoney());
                            intent.putExtra("panduan", "");
                            intent.putExtra("ziti", "1");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        } else {
                            intent = new Intent(mContext, DingDanXiangQingActivity.class);
                            intent.putExtra("orderId", mList.get(position).getOrderId());
                            intent.putExtra("userMoney", mList.get(position).getUserMoney());
                            intent.putExtra("panduan", "");
                            intent.putExtra("ziti", "");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    }else if ("3".equals(mList.get(position).getOrderStatus())) {
                        intent = new Intent(mContext, DingDanXiangQingActivity.class);
                        intent.putExtra("orderId", mList.get(position).getOrderId());
                        intent.putExtra("userMoney", mList.get(position).getUserMoney());
                        intent.putExtra("panduan", "");
                        intent.putExtra("ziti", "1");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    } else if ("5".equals(mList.get(position).getOrderStatus()) || "0".equals(mList.get(position).getOrderStatus()) || "4".equals(mList.get(position).getOrderStatus())) {
                        Log.i("getOrderType----->", mList.get(position).getOrderType());
                        if ("1".equals(mList.get(position).getOrderType())) {
                            intent = new Intent(mContext, DingDanXiangQingActivity.class);
                            intent.putExtra("orderId", mList.get(position).getOrderId());
                            intent.putExtra("userMoney", mList.get(position).getUserMoney());
                            intent.putExtra("panduan", "");
                            intent.putExtra("ziti", "1");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        } else {
                            intent = new Intent(mContext, DingDanXiangQingActivity.class);
                            intent.putExtra("orderId", mList.get(position).getOrderId());
                            intent.putExtra("userMoney", mList.get(position).getUserMoney());
                            intent.putExtra("panduan", "");
                            intent.putExtra("ziti", "");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }

                    } else {
                        if ("1".equals(mList.get(position).getOrderType())) {
                            intent = new Intent(mContext, DingDanXiangQingActivity.class);
                            intent.putExtra("orderId", mList.get(position).getOrderId());
                            intent.putExtra("userMoney", mList.get(position).getUserMoney());
                            intent.putExtra("panduan", "1");
                            intent.putExtra("ziti", "1");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        } else {
                            intent = new Intent(mContext, DingDanXiangQingActivity.class);
                            intent.putExtra("orderId", mList.get(position).getOrderId());
                            intent.putExtra("userMoney", mList.get(position).getUserMoney());
                            intent.putExtra("panduan", "1");
                            intent.putExtra("ziti", "");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    }
                }
            }
        });

        // Compares the current text of queren with each label in turn; a text that matches no
        // label does nothing.
        holder.queren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "4" carries only the order id; confirming receipt is left to the
                // subscriber.
                if ("确认收货".equals(holder.queren.getText())) {
                    DingDanBean bean = new DingDanBean();
                    bean.setType("4");
                    bean.setOrderId(mList.get(position).getOrderId());
                    EventBus.getDefault().post(bean);
                } else if ("查看订单".equals(holder.queren.getText())) {
                    // Unlike the chakanwuliu listener, refund state "6" here always sends panduan
                    // "1" and ziti "", whatever the order type.
                    if ("6".equals(mList.get(position).getRefundStates())) {

                    intent = new Intent(mContext, DingDanXiangQingActivity.class);
                    intent.putExtra("orderId", mList.get(position).getOrderId());
                    intent.putExtra("userMoney", mList.get(position).getUserMoney());
                    intent.putExtra("panduan", "1");
                    intent.putExtra("ziti", "");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    } else if ("3".equals(mList.get(position).getOrderStatus())) {
                        intent = new Intent(mContext, DingDanXiangQingActivity.class);
                        intent.putExtra("orderId", mList.get(position).getOrderId());
                        intent.putExtra("userMoney", mList.get(position).getUserMoney());
                        intent.putExtra("panduan", "");
                        intent.putExtra("ziti", "1");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    } else if ("5".equals(mList.get(position).getOrderStatus()) || "0".equals(mList.get(position).getOrderStatus()) || "4".equals(mList.get(position).getOrderStatus())) {
                        Log.i("getOrderType----->", mList.get(position).getOrderType());
                        if ("1".equals(mList.get(position).getOrderType())) {
                            intent = new Intent(mContext, DingDanXiangQingActivity.class);
                            intent.putExtra("orderId", mList.get(position).getOrderId());
                            intent.putExtra("userMoney", mList.get(position).getUserMoney());
                            intent.putExtra("panduan", "");
                            intent.putExtra("ziti", "1");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        } else {
                            intent = new Intent(mContext, DingDanXiangQingActivity.class);
                            intent.putExtra("orderId", mList.get(position).getOrderId());
                            intent.putExtra("userMoney", mList.get(position).getUserMoney());
                            intent.putExtra("panduan", "");
                            intent.putExtra("ziti", "");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    } else {
                        intent = new Intent(mContext, DingDanXiangQingActivity.class);
                        intent.putExtra("orderId", mList.get(position).getOrderId());
                        intent.putExtra("userMoney", mList.get(position).getUserMoney());
                        intent.putExtra("panduan", "");
                        intent.putExtra("ziti", "");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }

                } else if ("查看核销码".equals(holder.queren.getText())) {
                    // Type "2" puts getOrderNumber, not getOrderId, into the bean's order-id
                    // field, so the receiver gets the order number under that name.
                    DingDanBean bean = new DingDanBean();
                    bean.setType("2");
                    bean.setOrderId(mList.get(position).getOrderNumber());
                    EventBus.getDefault().post(bean);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list rather than throwing.
        return mList == null ? 0 : mList.size();
    }

    //自定义viewHolder
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView dd_zongjia; //总价格  chakanwuliu 查看物流 delete 删除  queren  确认收货
        TextView chakanwuliu, queren, delete, dd_zhuangtai;
        LinearLayout mdianpu_biaoti; //店铺标题

        RecyclerView rvItemItem;//门店多条数据
        /**
         * Handed to AllAdapter by reference on the first bind and refilled in place on every bind.
         */
        private List<Bean.DatasBean.Option> list = new ArrayList<>();
        /**
         * Null until the first bind for this holder; onBindViewHolder uses this to tell a new
         * holder from a recycled one.
         */
        private AllAdapter mRvAdapter;


        ViewHolder(View itemView) {
            super(itemView);
            rvItemItem = itemView.findViewById(R.id.mt_recyclerview);
            tv_title = itemView.findViewById(R.id.tv_store_names);
            mdianpu_biaoti = itemView.findViewById(R.id.dianpu_biaoti);
            dd_zongjia = itemView.findViewById(R.id.dd_zongjia);
            chakanwuliu = itemView.findViewById(R.id.chakanwuliu);
            queren = itemView.findViewById(R.id.queren);
            delete = itemView.findViewById(R.id.delete);
            dd_zhuangtai = itemView.findViewById(R.id.dd_zhuangtai);
            // Set once per holder, so it reads the listener field when clicked and works even when
            // setOnItemClickListener is called after the rows are created.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // Passes this adapter's whole list rather than the clicked item, so the
                        // listener must work out the row itself.
                        onItemClickListener.OnItemClick(v, mList);
                    }
                }
            });
        }
    }

    //定义监听接口
    public interface OnItemClickListener {
        /**
         * Receives the clicked view and the adapter's full list.
         */
        void OnItemClick(View v, List<Bean.DatasBean> mList);
    }

    //设置点击事件监听
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Replaces any earlier listener; passing null turns off row clicks.
        this.onItemClickListener = listener;
    }

}
