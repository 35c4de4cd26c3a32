/*
 * Feeds a list of BannerBean items to the youth banner library, one full-size stretched ImageView
 * per item, with images loaded by Glide. What a click does depends on the adapter's type string.
 * With "1", it fetches an activity record over HTTP by imageId and opens GongGaoXiangQingActivity
 * with its title, content and send time. With "2", it opens either a shop or a product page,
 * depending on the bean's mark. Separately from that, the bean's own type ("5" or "6") opens a
 * station or a shop page.
 */
package com.example.jiayouzhan.adapter

import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.jiayouzhan.R
import com.example.jiayouzhan.service.Bean
import com.example.jiayouzhan.service.HttpCallback
import com.example.jiayouzhan.service.HttpHelper
import com.example.jiayouzhan.ui.activity.DianPuActivity
import com.example.jiayouzhan.ui.activity.GongGaoXiangQingActivity
import com.example.jiayouzhan.ui.activity.ShangPinXiangQingActivity
import com.example.jiayouzhan.ui.activity.StationActivity
import com.example.jiayouzhan.ui.bean.BannerBean
import com.google.gson.Gson
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.util.BannerUtils
import org.json.JSONException
import org.json.JSONObject

class BannerImageAdapter(val mContext: Context?, imageUrls: List<BannerBean>, var type:String) : BannerAdapter<BannerBean, BannerImageAdapter.ImageHolder>(imageUrls) {

    /**
     * Builds the item view in code rather than from a layout, and ImageHolder relies on receiving
     * that ImageView.
     */
    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): ImageHolder {
        val imageView = ImageView(parent!!.context)
        imageView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        // FIT_XY stretches the image to fill the whole banner and ignores its aspect ratio.
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        // The round-corner helper is only called on Lollipop or later, and a radius of 0f keeps
        // the corners square.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BannerUtils.setBannerRound(imageView, 0f) // 设置圆角
        }
        return ImageHolder(imageView)
    }

    override fun onBindView(holder: ImageHolder?, data: BannerBean?, position: Int, size: Int) {
        // Both holder and data are asserted non-null here, so a null from the banner library
        // throws before any click listener is set.
        Glide.with(holder!!.itemView).load(data!!.imageUrl).placeholder(R.mipmap.zhanweitu).into(holder.imageView)

        holder.itemView.setOnClickListener{
            // Each click issues a new request, and the result arrives through HttpCallback, so the
            // detail page opens only after a reply with code 200.
            if ("1".equals(type)){
                val bannerUrl=
                    "https://app.station-service.example/gasStation/api/gasenter/activityJump?activityId="+data.imageId
                Log.i("加油站首页轮播图跳转到活动详情",bannerUrl)
                HttpHelper.obtain().get(bannerUrl, null,object : HttpCallback<Bean>() {
                    override fun onSuccess(expressBean: Bean) {
                        if (expressBean.code == 200) {
                            // The result object is re-serialized by Gson and parsed with
                            // JSONObject. A null result becomes the text "null", which JSONObject
                            // rejects with the JSONException caught below. optString yields empty
                            // strings for missing keys.
                            val json: String? = Gson().toJson(expressBean.result)
                            try {
                                //                                        设置标题 msg 内容 webview
                                var title: String? = null
                                var content: String? = null
                                var sendTime: String? = null

                                val `object` = JSONObject(json)
                                title = `object`.optString("title")
                                content = `object`.optString("announcementContent")
                                sendTime = `object`.optString("sendTime")

                                val intent = Intent()
                                // With a null context the class is not set and startActivity is
                                // skipped through the safe call, so the tap does nothing.
                                mContext?.let { intent.setClass(it, GongGaoXiangQingActivity::class.java) }
                                intent.putExtra("name", title)
                                intent.putExtra("webview", content)
                                intent.putExtra("createTime", sendTime)
                                mContext?.startActivity(intent)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }

                        } else {
                            // The message is concatenated to "", so a null message shows as
                            // "null".
                            Toast.makeText(mContext, "" + expressBean.message, Toast.LENGTH_SHORT).show()
                        }
                    }
                    override fun onFailed(string: String) {
                        Toast.makeText(mContext, "请求失败了。。" + string, Toast.LENGTH_SHORT).show()
                    }
                })
            }else if ("2".equals(type)){
                // mark "1" opens the shop using shopId, and mark "2" opens the product using
                // imageId and shopId. Any other mark starts nothing.
                if ("1"==(data.mark)){
                    //                标识：1跳转到店铺详情，2跳转到商品详情
//                    跳店铺详情
                    val intent = Intent()
                    // The !! throws on a null context, and after it the compiler treats mContext
                    // as non-null for the startActivity call.
                    mContext!!.let { intent.setClass(it, DianPuActivity::class.java) }
                    intent.putExtra("shop_id", data.shopId)
                    mContext.startActivity(intent)
                }else if ("2"==(data.mark)){
//                    跳商品详情
                    val intent = Intent()
                    mContext!!.let { intent.setClass(it, ShangPinXiangQingActivity::class.java) }
                    intent.putExtra("id", data.imageId)
                    intent.putExtra("shopId", data.shopId)
                    mContext.startActivity(intent)
                }
            }

            // 点击加油站跳转
            if ("5" == (data.type)){
                //                        //数据传递给下一个页面
                val intent = Intent()
                mContext!!.let { intent.setClass(it, StationActivity::class.java) }
                intent.putExtra("stationId", data.imageId)
                mContext.startActivity(intent)
            }else if ("6" == (data.type)){
                //跳转到店铺详情
                val intent = Intent()
                mContext!!.let { intent.setClass(it, DianPuActivity::class.java) }
                intent.putExtra("shop_id", data.imageId)
                mContext.startActivity(intent)
            }
        }

    }
    /**
     * The cast assumes the view came from onCreateHolder, which always supplies an ImageView.
     */
    class ImageHolder(view: View) : RecyclerView.ViewHolder(view) {
        var imageView: ImageView = view as ImageView
    }
}
