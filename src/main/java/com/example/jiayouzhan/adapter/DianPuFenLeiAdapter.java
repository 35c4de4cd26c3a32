/*
 * Shows each Bean.DatasBean as a titled section that holds a three-column grid of its options.
 * Each holder owns its own option list and a nested RvvAdapter, which is created on the holder's
 * first bind. Later binds refill that same list, pass the new position to the nested adapter and
 * notify it. A recycled holder therefore reuses its grid instead of building another one.
 */
package com.example.jiayouzhan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.jiayouzhan.R;
import com.example.jiayouzhan.custom.GridSpacingItemDecoration;
import com.example.jiayouzhan.ui.bean.Bean;

import java.util.ArrayList;
import java.util.List;

public class DianPuFenLeiAdapter extends RecyclerView.Adapter<DianPuFenLeiAdapter.ViewHolder> {
    /**
     * Read on every bind and count without being copied, so changes to the caller's list show
     * after a notify.
     */
    private List<Bean.DatasBean> mList;//一级列表数据
    private Context mContext;

    public static final int ITEM_TYPE = 100;



    public DianPuFenLeiAdapter(Context context, List<Bean.DatasBean> o) {
        mContext = context;
        mList = o;
    }
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void OnItemClick(View view, List<Bean.DatasBean> datasBeans);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dian_top_fen_lei, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        holder.tv_title.setText(mList.get(position).getTitle());
        // The RvvAdapter made on first bind was given this list object, so the list is refilled in
        // place rather than replaced.
        holder.list.clear();
        holder.list.addAll(mList.get(position).getOptions());
        // Only a holder's first bind creates the nested adapter, sets the grid layout manager and
        // attaches decoration.
        if (holder.mRvAdapter == null) {
            holder.mRvAdapter = new RvvAdapter(mContext, holder.list, position);
            holder.rvItemItem.setLayoutManager(new GridLayoutManager(mContext, 3));

            //设置间距
            if (holder.rvItemItem.getItemDecorationCount() == 0) {
                holder.rvItemItem.addItemDecoration(new GridSpacingItemDecoration(3, 40, false));
            }

            holder.rvItemItem.setAdapter(holder.mRvAdapter);

        } else {
            holder.mRvAdapter.setPosition(position);
            holder.mRvAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses one view type, so any holder can be recycled for any section.
        return ITEM_TYPE;

    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        LinearLayout mdianpu_biaoti;
        RecyclerView rvItemItem;
        /**
         * Per-holder option list, built once with the holder and reused by its nested adapter
         * across binds.
         */
        private List<Bean.DatasBean.Option> list = new ArrayList<>();
        private RvvAdapter mRvAdapter;


        ViewHolder(View view) {
            super(view);
            rvItemItem = view.findViewById(R.id.mt_recyclerview);

            tv_title = view.findViewById(R.id.tv_store_name);
            mdianpu_biaoti = view.findViewById(R.id.dianpu_biaoti);


        }

    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
