/*
 * Binds a list of AddressBean into address rows that show the name, phone, address and a
 * default-address tag, and routes taps to an edit screen or to a caller-supplied listener. In
 * check mode (0, the starting value) each row shows an edit label that opens AddAddressActivity
 * with the address fields as extras. Any other mode set through setEditMode shows a selection
 * image instead, chosen by isSelect. A row tap reports skip 2 to the listener after posting a copy
 * of the address on EventBus, but only when the constructor's dizhi argument is "2" and the row is
 * in check mode. Otherwise it reports skip 1. Rows call the listener without a null check, so
 * setOnItemClickListener must run before any row is tapped.
 */
package com.example.jiayouzhan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.jiayouzhan.R;
import com.example.jiayouzhan.ui.activity.AddAddressActivity;
import com.example.jiayouzhan.ui.bean.AddressBean;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class DiZhiRadioAdapter extends RecyclerView.Adapter<DiZhiRadioAdapter.ViewHolder> {


    /**
     * Kept as the same list object the caller passed in. getItemCount reads it directly, so it
     * must be non-null by the time the RecyclerView asks for the count.
     */
    private ArrayList<AddressBean> mMyLiveList;

    //单选功能需要
    private static final int MYLIVE_MODE_CHECK = 0;
    /**
     * Any value other than MYLIVE_MODE_CHECK switches rows to the selection image. Change it
     * through setEditMode so that visible rows rebind.
     */
    int mEditMode = MYLIVE_MODE_CHECK;       //编辑、单选2种模式

    private Context context;
    private OnItemClickListener mOnItemClickListener;
    private int secret=0;
    private String title = "";
    /**
     * Compared with "2" on each row tap. Only that value lets a tap post the address on EventBus.
     */
    private String dizhipanduan;

    public DiZhiRadioAdapter(Context context, ArrayList<AddressBean> myLiveList, String dizhi) {
        this.context=context;
        this.mMyLiveList = myLiveList;
        this.dizhipanduan = dizhi;
    }

    /**
     * A null list is replaced by a new empty one that the adapter keeps, so callers always get a
     * list they can fill.
     */
    public ArrayList<AddressBean> getMyLiveList() {
        if (mMyLiveList == null) mMyLiveList = new ArrayList<>();
        return mMyLiveList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mMyLiveList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Row data is looked up by the bind argument, which is known even while updates are pending.
        final int itemPosition = position;
        final AddressBean myLive = mMyLiveList.get(itemPosition);
        holder.mdz_name.setText(myLive.getAddress_name());
        holder.mdz_phone.setText(myLive.getAddress_phone());
        holder.mdz_address.setText(myLive.getAddress_dizhi());
        // Only the exact string "1" shows the default tag. Any other value, including null, hides
        // it, and the tag is reset on every bind so recycled rows do not keep it.
        if("1".equals(myLive.address_defaultval)){
            holder.moren.setVisibility(View.VISIBLE);
        }else{
            holder.moren.setVisibility(View.GONE);
        }

        // The edit label's text also marks the mode for the row-tap handler, which reads it back:
        // "编辑" in check mode, "ce" otherwise.
        if (mEditMode == MYLIVE_MODE_CHECK) {
            holder.mCheckBox.setVisibility(View.GONE);
            holder.bianji_text.setVisibility(View.VISIBLE);
            holder.bianji_text.setText("编辑");
            holder.bianji_text.setAnimation(AnimationUtils.makeInAnimation(context,false));
        } else {
            holder.mCheckBox.setVisibility(View.VISIBLE);
            holder.bianji_text.setVisibility(View.GONE);
            holder.bianji_text.setText("ce");

            // Selection state comes from each bean's isSelect, so toggling a selection means
            // changing the bean and rebinding the row.
            if(myLive.isSelect()){
                holder.mCheckBox.setImageResource(R.mipmap.sc_yixuanze);
            }else{
                holder.mCheckBox.setImageResource(R.mipmap.ic_uncheck);
            }
        }
        // The click listener captures myLive from this bind. A rebind replaces the listener, so a
        // recycled row always edits its current address.
        holder.bianji_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent z=new Intent();
                z.setClass(context,AddAddressActivity.class);
                z.putExtra("name",myLive.getAddress_name());
                z.putExtra("phone",myLive.getAddress_phone());
                z.putExtra("address", myLive.address);
                z.putExtra("id", myLive.address_id);
                z.putExtra("address_xd",myLive.address_xd);
                z.putExtra("postcode", myLive.postcode);
                z.putExtra("sheng", myLive.sheng);
                z.putExtra("shi", myLive.shi);
                z.putExtra("qu", myLive.qu);
                z.putExtra("moren",myLive.address_defaultval);

                context.startActivity(z); //传值

            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with dizhi "2" in check mode, the label reads "编辑", so the tap posts
                // the copy and reports skip 2. With dizhi "1", or in the other mode, it reports
                // skip 1.
                if ("2".equals(dizhipanduan)&&"编辑".equals(holder.bianji_text.getText().toString())){
                    // The posted bean carries only four fields: dizhi, id, phone and name.
                    AddressBean addressBean = new AddressBean();
                    addressBean.setAddress_dizhi(myLive.address_dizhi);
                    addressBean.setAddress_id(myLive.address_id);
                    addressBean.setAddress_phone(myLive.address_phone);
                    addressBean.setAddress_name(myLive.address_name);
                    EventBus.getDefault().post(addressBean);
                    // The position is read at tap time, so it can be RecyclerView.NO_POSITION (-1)
                    // while the row is being removed.
                    mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(), mMyLiveList,2);
                } else {
                    mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(), mMyLiveList,1);


                }

            }
        });



    }

    /**
     * 自定义ViewHolder类
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout mdz_xuanze;

        private TextView mdz_name;

        private TextView mdz_phone;

        private TextView mdz_address;

        ImageView mCheckBox;

        ImageView mRadioImg;

        TextView moren;

        TextView bianji_text;

        public ViewHolder(View view) {
            super(view);
            mdz_name = view.findViewById(R.id.dz_name);
            mdz_phone = view.findViewById(R.id.dz_phone);
            mdz_address = view.findViewById(R.id.dz_address);
            mCheckBox = view.findViewById(R.id.check_box);
            bianji_text=view.findViewById(R.id.bianji_text);
            mdz_xuanze=view.findViewById(R.id.dz_xuanze);
            moren=view.findViewById(R.id.moren);
        }
    }

    /**
     * 创建一个回调接口
     */
    public interface OnItemClickListener {
        /**
         * skip is 2 when the tap has just posted the address on EventBus and 1 otherwise.
         * myLiveList is the adapter's own list, not a copy.
         */
        void onItemClickListener(int position, ArrayList<AddressBean> myLiveList,int skip);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * mEditMode 有两种状态：编辑、单选MYLIVE_MODE_CHECK
     */

    public void setEditMode(int mode) {
        // notifyDataSetChanged rebinds every row, so each row picks up the new mode's visibility
        // and image.
        mEditMode = mode;
        notifyDataSetChanged();
    }

}
