/*
 * Binds order-detail lines (DingDanXQBean) into product rows and wires each row's actions. At bind
 * time the refund label's text and visibility are chosen from orderStatus, refundState, type and
 * refundType. The click handler later reads that text back to pick one action: open the refund
 * request screen, open the return-shipping screen, or call the revoke endpoint. The review button
 * opens FaBuPingJiActivity, the share button posts a TypeBean on EventBus, and a row tap opens
 * product details. The token is read from the "TestXML" shared preferences at click time and
 * stored in the shared token field.
 */
package com.example.jiayouzhan.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.jiayouzhan.R;
import com.example.jiayouzhan.bean.DingDanXQBean;
import com.example.jiayouzhan.bean.TypeBean;
import com.example.jiayouzhan.service.Bean;
import com.example.jiayouzhan.service.HttpCallback;
import com.example.jiayouzhan.service.HttpHelper;
import com.example.jiayouzhan.ui.activity.FaBuPingJiActivity;
import com.example.jiayouzhan.ui.activity.ShangPinXiangQingActivity;
import com.example.jiayouzhan.ui.activity.ShenQingTuiKuanActivity;
import com.example.jiayouzhan.ui.activity.TuiHuoWuLiuActivity;
import com.example.jiayouzhan.ui.activity.TuiKuanGuanBiActivity;
import com.example.jiayouzhan.view.CustomRoundAngleImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class DingDanXQRecycleAdapter extends RecyclerView.Adapter<DingDanXQRecycleAdapter.myViewHodler> {

    private ArrayList<DingDanXQBean> transverseEntityList;
    private Context context;
    /**
     * Shared by all rows. The revoke and share handlers overwrite it from "TestXML" each time they
     * run.
     */
    String token;
    public DingDanXQRecycleAdapter(Context context, ArrayList<DingDanXQBean> transverseEntityList) {
        this.context = context;
        this.transverseEntityList = transverseEntityList;

    }

    @Override
    public myViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the item root's XML layout params are not resolved
        // against the RecyclerView.
        View inflate = View.inflate(context, R.layout.item_shangpin, null);
        return new myViewHodler(inflate);
    }
    

    @Override
    public void onBindViewHolder(myViewHodler holder, int position) {
        DingDanXQBean data = transverseEntityList.get(position);
        holder.tv_name.setText(data.ddname);
        holder.tv_price.setText(data.ddshifu);
        holder.sp_yuanjia.setText(data.dddanjia);
        holder.sp_num.setText(data.ddshuliang);
        holder.tv_num.setText(data.ddcanshu);
        // Refund label and review visibility are only set for orderStatus "5" or "3". Outside
        // that, and for refund states not listed, they keep the layout's: hidden, "退款". A
        // recycled holder is put back to those first.
        holder.sp_tuikuan.setText("退款");
        holder.sp_tuikuan.setVisibility(View.GONE);
        holder.sp_pingjia.setVisibility(View.GONE);
        // Trace: orderStatus "5", refundState "4", type "1" gives the label "填写单号", and it is
        // shown. The same case with any other type hides it, because only "退款" and "退款完成" are
        // shown for those types.
        if("5".equals(data.orderStatus)||"3".equals(data.orderStatus)){
            if("1".equals(data.refundState)||"2".equals(data.refundState)){
                holder.sp_tuikuan.setText("撤销退款");
            }else{
                if ("4".equals(data.refundState)) {
                    holder.sp_tuikuan.setText("填写单号");
                }else{
                    if("3".equals(data.refundState)){
                        holder.sp_tuikuan.setText("退款完成");
                    }
                }
            }
            // Type "1" shows the label only once a refund is in progress or finished. Other types
            // show it for a plain "退款" or a finished refund, but not for revoke or tracking-number
            // entry.
            if ("1".equals(data.type)) {
                if("撤销退款".equals(holder.sp_tuikuan.getText().toString())||"退款完成".equals(holder.sp_tuikuan.getText().toString())||"填写单号".equals(holder.sp_tuikuan.getText().toString())){
                    holder.sp_tuikuan.setVisibility(View.VISIBLE);
                }else{
                    holder.sp_tuikuan.setVisibility(View.GONE);
                }
            } else {
                if("退款".equals(holder.sp_tuikuan.getText().toString())||"退款完成".equals(holder.sp_tuikuan.getText().toString())){
                    holder.sp_tuikuan.setVisibility(View.VISIBLE);
                }else{
                    holder.sp_tuikuan.setVisibility(View.GONE);
                }
            }
            // orderStatus "3" never shows the review button, even when the order is unrated. The
            // only case that shows it is orderStatus "5" with evaluationStatus "0".
            if("0".equals(data.evaluationStatus)&&"5".equals(data.orderStatus)){  //评价状态 0:未评价 1已评价.
                holder.sp_pingjia.setVisibility(View.VISIBLE);
            }else{
                holder.sp_pingjia.setVisibility(View.GONE);
            }
        }
        // Checked after the status branch, so refundType "1" hides the label whatever that branch
        // decided.
        if ("1".equals(data.refundType)) {
            holder.sp_tuikuan.setVisibility(View.GONE);
        }

        // The placeholder shows until the image loads or if it fails.
        Glide.with(context).load(data.ddimg).placeholder(R.mipmap.zhanweitu).into(holder.iv_image);

        // The action depends on the label text at tap time, not on the bean, so it always matches
        // what the bind displayed.
        holder.sp_tuikuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("退款".equals(holder.sp_tuikuan.getText().toString())){
                    Intent intent = new Intent();
                    intent.setClass(context, ShenQingTuiKuanActivity.class);
                    intent.putExtra("ddimg",data.ddimg);
                    intent.putExtra("ddname",data.ddname);
                    intent.putExtra("ddcanshu",data.ddcanshu);
                    intent.putExtra("ddid",data.ddid);
                    intent.putExtra("ddshifu",data.ddshifu);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the adapter's context is
                    // not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }else{
                    if("填写单号".equals(holder.sp_tuikuan.getText().toString())){
                        Intent intent = new Intent();
                        intent.setClass(context, TuiHuoWuLiuActivity.class);
                        intent.putExtra("ddimg",data.ddimg);
                        intent.putExtra("ddname",data.ddname);
                        intent.putExtra("ddcanshu",data.ddcanshu);
                        intent.putExtra("ddid",data.ddid);
                        intent.putExtra("ddshifu",data.ddshifu);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }else{
                        if("撤销退款".equals(holder.sp_tuikuan.getText().toString())){

                            SharedPreferences sharedPreferences = context.getSharedPreferences("TestXML", Context.MODE_PRIVATE);
                            token = sharedPreferences.getString("token", "");
                            // The revoke request sends both the token and this line's ddid as
                            // query parameters.
                            String url ="https://api.gasstation.example/gasStation/api/order/revoke?token=" + token+ "&orderInfoId="+data.ddid;
                            Log.i("撤销退款","orderInfoId="+data.ddid);
                            // Only code 200 counts as success. Any other code shows the server's
                            // message as a toast.
                            HttpHelper.obtain().get(url, null, new HttpCallback<Bean>() {
                                @Override
                                public void onSuccess(final Bean bean) {
                                    if (bean.code == 200) {
                                        Intent intent = new Intent();
                                        intent.setClass(context, TuiKuanGuanBiActivity.class);
                                        // The closed-refund screen gets orderId, while the revoke
                                        // request used ddid.
                                        intent.putExtra("idsa", data.orderId);
                                        context.startActivity(intent);
                                    }else  {
                                        Toast.makeText(context,""+bean.message,Toast.LENGTH_SHORT).show();
                                    }
                                }
                                @Override
                                public void onFailed(String error) {
                                    // A transport failure shows a fixed network message, and the
                                    // error text is not displayed.
                                    Toast.makeText(context,"网络请求失败，请检查网络",Toast.LENGTH_SHORT).show();
                                }
                            }
                            );

                        }
                    }
                }
            }
        });
        holder.sp_fenxiang.setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("TestXML", Context.MODE_PRIVATE);
                token = sharedPreferences.getString("token", "");
                // Acts only when the button's text is "分享好友", which this adapter never sets
                // itself. The posted TypeBean has type "1" with this line's image, name and
                // commodity id.
                if("分享好友".equals(holder.sp_fenxiang.getText().toString())){
                    TypeBean czbean=new TypeBean();
                    czbean.type = "1";
                    czbean.image=data.ddimg;
                    czbean.gasName=data.ddname;
                    czbean.id=data.commodityId;
                    EventBus.getDefault().post(czbean);
                }
            }
        });

        // Opens the review screen with the line's image, name, parameters and ddid. The button is
        // only visible in the case allowed at bind.
        holder.sp_pingjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, FaBuPingJiActivity.class);
                intent.putExtra("ddimg",data.ddimg);
                intent.putExtra("ddname",data.ddname);
                intent.putExtra("ddcanshu",data.ddcanshu);
                intent.putExtra("ddid",data.ddid);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        // Set on every bind, so the tap opens the details of the row's current commodity with its
        // shopId.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, ShangPinXiangQingActivity.class);
                intent.putExtra("id",data.commodityId);
                intent.putExtra("shopId",data.shopId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return transverseEntityList.size();
    }

    /**
     * A non-static inner class, so its click handler can read the adapter's list and listener.
     */
    class myViewHodler extends RecyclerView.ViewHolder {
        private final CustomRoundAngleImageView iv_image;
        private final TextView tv_price;
        private final TextView tv_name;
        private final TextView sp_yuanjia;
        private final TextView sp_num;
        private final TextView tv_num;
        private final TextView sp_tuikuan;
        private final TextView sp_pingjia;
        private final  TextView sp_fenxiang;

        public myViewHodler(View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_name = itemView.findViewById(R.id.tv_name);
            sp_yuanjia = itemView.findViewById(R.id.sp_yuanjia);
            sp_num = itemView.findViewById(R.id.sp_num);
            tv_num = itemView.findViewById(R.id.tv_num);
            sp_tuikuan = itemView.findViewById(R.id.sp_tuikuan);
            sp_pingjia = itemView.findViewById(R.id.sp_pingjia);
            sp_fenxiang = itemView.findViewById(R.id.sp_fenxiang);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The position is taken at tap time, and the listener gets the bean at
                        // that position in the adapter's list.
                        onItemClickListener.OnItemClick(v, transverseEntityList.get(getLayoutPosition()));
                    }
                }
            });
        }
    }
    // 定义点击接口
    public interface OnItemClickListener {
        /**
         * Receives the tapped row's view and its DingDanXQBean.
         */
        void OnItemClick(View view, DingDanXQBean data);
    }
    private OnItemClickListener onItemClickListener;

    // 定义点击注册方法
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
