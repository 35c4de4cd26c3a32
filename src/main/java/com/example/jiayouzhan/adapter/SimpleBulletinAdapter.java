/*
 * Hands a list of strings to an AdapterView, one TextView per string inflated from item_bulletin.
 * The list is kept by reference, so the host must refresh the view after changing it.
 */
package com.example.jiayouzhan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.jiayouzhan.R;

import java.util.List;

/**
 * The lines of the announcement ticker.
 */
public class SimpleBulletinAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<String> mList;

    public SimpleBulletinAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id only matches its string while the list keeps
        // its order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The root of item_bulletin must be a TextView, or this cast throws a ClassCastException.
        TextView view = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_bulletin, parent, false);
        view.setText(mList.get(position));
        return view;
    }
}
