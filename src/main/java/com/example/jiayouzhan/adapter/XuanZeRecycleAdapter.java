/*
 * Base for single-choice chip lists: subclasses supply each item's text and what a pick does. This
 * class inflates item_xuanze rows, marks the row whose index equals selected, and moves the mark
 * on a tap. The constructor seeds selected (-1 for none, 0 for the first), and each click updates
 * it before onPick runs.
 */
package com.example.jiayouzhan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.jiayouzhan.R;

import java.util.List;

/**
 * A list of chips of which one is picked: a tap marks it and hands it to onPick.
 */
public abstract class XuanZeRecycleAdapter<T> extends RecyclerView.Adapter<XuanZeRecycleAdapter.ViewHolder> {
    protected final Context mContext;
    protected final List<T> mList;
    private int selected;

    protected XuanZeRecycleAdapter(Context context, List<T> list, int selected) {
        this.mContext = context;
        this.mList = list;
        this.selected = selected;
    }

    /** The chip's text. */
    protected abstract String text(T item);

    /** The chip was picked. */
    protected abstract void onPick(View view, int position, T item);

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_xuanze, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        T item = mList.get(position);
        holder.tv_name.setText(text(item));
        // Rebinding is how the mark moves, because every row compares its own position with
        // selected.
        holder.tv_name.setSelected(position == selected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int old = selected;
                // getAdapterPosition gives the row's current index, which can differ from the
                // position captured when the row was bound.
                selected = holder.getAdapterPosition();
                // Both the old and the new row are rebound so the old one loses its mark. For
                // example, tapping row 3 while row 1 is picked rebinds rows 1 and 3.
                notifyItemChanged(old);
                notifyItemChanged(selected);
                onPick(v, selected, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;

        ViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
        }
    }
}
