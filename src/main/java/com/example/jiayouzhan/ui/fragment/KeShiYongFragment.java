/*
 * Shows a single-column list of two coupon entries built in code, passed to
 * KeShiYongRecycleAdapter with type "1"; tapping an entry does nothing.
 */
package com.example.jiayouzhan.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.jiayouzhan.R;
import com.example.jiayouzhan.adapter.KeShiYongRecycleAdapter;
import com.example.jiayouzhan.base.BaseFragment;
import com.example.jiayouzhan.custom.DividerItemDecorations;
import com.example.jiayouzhan.entity.GongGaoEntity;

import java.util.ArrayList;

public class KeShiYongFragment extends BaseFragment {
    private View view;
    private KeShiYongRecycleAdapter mAdapter;
    /**
     * Refilled from scratch by initDataTow on every onCreateView.
     */
    private ArrayList<GongGaoEntity> ArrayList=new ArrayList<>();
    private RecyclerView recyclerView;
    String type="1";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tab1, container, false);
        recyclerView = view.findViewById(R.id.el_main_ordercenter);

        // The data is filled before the adapter is created, so it already sees both entries.
        initDataTow();
        initRecyclerView(type);
        return view;
    }

    private void initDataTow() {
        // Clearing first keeps the list at two entries when the view is created again.
        ArrayList.clear();
        GongGaoEntity gongGaoEntity = new GongGaoEntity();
        gongGaoEntity.setName("满10可用");
        gongGaoEntity.setXiaoxi("仅限银座商城使用");
        gongGaoEntity.setTiem("13:11");
        gongGaoEntity.setRiqi("2020.02.03");
        gongGaoEntity.setJiage("2");
        gongGaoEntity.setYiqiang("已抢11.2%");
        GongGaoEntity gongGaoEntity1 = new GongGaoEntity();
        gongGaoEntity1.setName("满100可用");
        gongGaoEntity1.setXiaoxi("仅限银座商城使用");
        gongGaoEntity1.setTiem("13:15");
        gongGaoEntity1.setRiqi("2020.02.04");
        gongGaoEntity1.setJiage("2");
        gongGaoEntity1.setYiqiang("已抢15.2%");
        ArrayList.add(gongGaoEntity);
        ArrayList.add(gongGaoEntity1);
    }

    private void initRecyclerView(String type) {
        mAdapter = new KeShiYongRecycleAdapter(getContext(),ArrayList,type);
        recyclerView.setAdapter(mAdapter);
        // One span in vertical orientation lays the entries out as a plain vertical list.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        RecyclerView.ItemDecoration divider = new DividerItemDecorations(getContext(), 1);
        recyclerView.addItemDecoration(divider);
        // The listener body is empty, so item clicks have no effect.
        mAdapter.setOnItemClickListener(new KeShiYongRecycleAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, GongGaoEntity gongGaoEntity) {

            }
        });
    }


}
