/*
 * Holds the tag data and builds one view per item for TagFlowLayout. TagFlowLayout registers
 * itself through setOnDataChangedListener and rebuilds all tag views whenever notifyDataChanged
 * runs.
 */
package com.example.jiayouzhan.FlowLayout;

import android.view.View;

import java.util.List;

/**
 * The tags of a TagFlowLayout: the data and the view of each.
 */
public abstract class TagAdapter<T> {
    private List<T> mTagDatas;
    private Runnable mOnDataChangedListener;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    /**
     * Replaces the list without notifying; call notifyDataChanged afterwards to refresh.
     */
    public void setData(List<T> datas) {
        mTagDatas = datas;
    }

    public int getCount() {
        // A null list counts as empty.
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    /** The layout shows the data anew. */
    public void notifyDataChanged() {
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.run();
        }
    }

    void setOnDataChangedListener(Runnable listener) {
        mOnDataChangedListener = listener;
    }

    View getView(FlowLayout parent, int position) {
        return getView(parent, position, mTagDatas.get(position));
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
