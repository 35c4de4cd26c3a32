package com.example.jiayouzhan.adapter;

import android.content.Context;

import com.example.jiayouzhan.ui.bean.Bean;

import java.util.List;

/**
 * The stations with their grades, for the filter popup: a titled grid per station.
 */
public class YouHaoAdapter extends DianPuFenLeiAdapter {

    public YouHaoAdapter(Context context, List<Bean.DatasBean> list) {
        super(context, list);
    }
}
