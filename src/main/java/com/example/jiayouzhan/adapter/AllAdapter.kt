/*
 * Shows a nullable list of Bean.DatasBean.Option rows in a RecyclerView, one item_all layout per
 * row with name, canshu, price (formatted through XiaoShuDianHouXiao), num in two views and an
 * image loaded by Glide. Tapping a row opens DingDanXiangQingActivity with that row's orderIds
 * plus two string extras, "panduan" and "ziti". Their values are picked from the panduanzhi string
 * given at construction and, for some values, from OrderType. Both strings are public vars, so
 * changing them alters what later taps send.
 */
package com.example.jiayouzhan.adapter

import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.jiayouzhan.R
import com.example.jiayouzhan.custom.XiaoShuDianHouXiao
import com.example.jiayouzhan.entity.NewsEntity
import com.example.jiayouzhan.ui.activity.DingDanXiangQingActivity
import com.example.jiayouzhan.ui.bean.Bean
import com.example.jiayouzhan.view.CustomRoundAngleImageView

/**
 * mContext is used for Glide and for starting the activity, and FLAG_ACTIVITY_NEW_TASK is added so
 * that a non-Activity context can start it.
 */
class AllAdapter(private val mContext : Context,mList: List<Bean.DatasBean.Option>?,private var mPosition : Int?,var panduanzhi:String?,var OrderType:String?) : RecyclerView.Adapter<AllAdapter.ViewHolder>() {
    /**
     * A null list gives an item count of zero, so onBindViewHolder is never called and its !!
     * accesses only run when the list is non-null.
     */
    private val mList: List<Bean.DatasBean.Option>? = mList
    private var onItemClickListener: OnItemClickListener? = null

    fun setPosition(position:Int){
        this.mPosition = position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_all, parent, false)
        return ViewHolder(view)
    }
    /**
     * Fills the views from the row at position and installs a click listener that captures that
     * position.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvname.text = mList!![position]?.name
        holder.tv_canshu.text = mList!![position]?.canshu
        holder.tv_price.text = mList!![position]?.price

        holder.shuliang.text = mList!![position]?.num
        holder.shuliang_tow.text = mList!![position]?.num
        Glide.with(mContext).load(mList!![position]?.dingimage)
            .placeholder(R.mipmap.zhanweitu)
            .into(holder.iv_image)
            // Replaces the plain price text set above with the SpannableString built by
            // changTVsize from the same price.
            val s3: SpannableString = XiaoShuDianHouXiao.changTVsize(mList!![position]?.price)
            holder.tv_price.text = s3
        holder.itemView.setOnClickListener{
            // Maps panduanzhi to (panduan, ziti): "" gives ("", ""), "2" gives ("", "1"), "3" or
            // "0" defers to OrderType, "1" gives ("1", "1"). Any other value, including null
            // (because "".equals(null) is false), falls to the last branch.
            if ("".equals(panduanzhi)){
                val intent = Intent(mContext, DingDanXiangQingActivity::class.java)
                intent.putExtra("orderId", mList!![position]?.orderIds)
                intent.putExtra("panduan","")
                intent.putExtra("ziti","")
                //添加标志
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                (mContext as Context).startActivity(intent)
            }else if ("2".equals(panduanzhi)){
                val intent = Intent(mContext, DingDanXiangQingActivity::class.java)
                intent.putExtra("orderId", mList!![position]?.orderIds)
                intent.putExtra("panduan","")
                intent.putExtra("ziti","1")
                //添加标志
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                (mContext as Context).startActivity(intent)
            }else if ("3".equals(panduanzhi)||"0".equals(panduanzhi)){
                // A null OrderType is logged as "null" and opens the details without ziti.
                Log.i("OrderType--------->",OrderType.toString())
                // For panduanzhi "3" or "0", an OrderType of "1" gives ("", "1"). Any other
                // OrderType gives ("", "").
                if ("1".equals(OrderType)){
                    val intent = Intent(mContext, DingDanXiangQingActivity::class.java)
                    intent.putExtra("orderId", mList!![position]?.orderIds)
                    intent.putExtra("panduan","")
                    intent.putExtra("ziti","1")
                    //添加标志
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    (mContext as Context).startActivity(intent)
                }else{
                    val intent = Intent(mContext, DingDanXiangQingActivity::class.java)
                    intent.putExtra("orderId", mList!![position]?.orderIds)
                    intent.putExtra("panduan","")
                    intent.putExtra("ziti","")
                    //添加标志
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    (mContext as Context).startActivity(intent)
                }

            }else if ("1".equals(panduanzhi)){
                val intent = Intent(mContext, DingDanXiangQingActivity::class.java)
                intent.putExtra("orderId", mList!![position]?.orderIds)
                intent.putExtra("panduan","1")
                intent.putExtra("ziti","1")
                //添加标志
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                (mContext as Context).startActivity(intent)
            }else{
                // The fallback for unmatched or null panduanzhi sends panduan "1" and ziti "". For
                // example, panduanzhi "5" ends up here.
                val intent = Intent(mContext, DingDanXiangQingActivity::class.java)
                intent.putExtra("orderId", mList!![position]?.orderIds)
                intent.putExtra("panduan","1")
                intent.putExtra("ziti","")
                //添加标志
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                (mContext as Context).startActivity(intent)
            }
        }
    }

    /**
     * Returns 0 for a null list, so the RecyclerView shows nothing instead of failing.
     */
    override fun getItemCount(): Int {
        return mList?.size ?: 0
    }
    /**
     * Looks up every view once per inflated item_all layout, so binding only sets values and never
     * searches the view tree.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvname: TextView = view.findViewById(R.id.tv_name)
        var tv_price: TextView = view.findViewById(R.id.tv_price)
        var tv_canshu: TextView = view.findViewById(R.id.tv_canshu)
        var shuliang: TextView = view.findViewById(R.id.shuliang)
        var shuliang_tow: TextView = view.findViewById(R.id.shuliang_tow)

        var dd_shangpin : RelativeLayout = view.findViewById(R.id.dd_shangpin)

        var iv_image : CustomRoundAngleImageView = view.findViewById(R.id.iv_image)
    }
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun OnItemClick(
            view: View,
            data: NewsEntity
        )
    }
}
