/*
 * A drop-down popup that, when created, requests a list of gas stations with their oil grades over
 * HTTP, turns the result into Bean.DatasBean rows, each holding Option items, and shows them in a
 * vertical RecyclerView through YouHaoAdapter. onCreate finds the list view, starts the request,
 * then registers on the default EventBus. While registered, any String[] event dismisses the
 * popup, and onDestroy unregisters it.
 */
package com.example.jiayouzhan.view;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.jiayouzhan.R;
import com.example.jiayouzhan.adapter.YouHaoAdapter;
import com.example.jiayouzhan.service.HttpCallback;
import com.example.jiayouzhan.service.HttpHelper;
import com.example.jiayouzhan.ui.bean.Bean;
import com.google.gson.Gson;
import com.lxj.xpopup.impl.PartShadowPopupView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomPartShadowPopupView extends PartShadowPopupView {

    private RecyclerView cs_recyclerview;
    private YouHaoAdapter mRvAdapter;

    public CustomPartShadowPopupView(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        cs_recyclerview = findViewById(R.id.cs_recyclerview);
        initDataTow();
        // Until the unregister in onDestroy, any String[] posted on the default bus closes this
        // popup.
        EventBus.getDefault().register(this);
    }

    private Bean mBean;
    /**
     * Rows are appended here on each successful response; initasdw hands this list to mBean and
     * the adapter.
     */
    List<Bean.DatasBean> datas = new ArrayList<>();

    private void initDataTow() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        cs_recyclerview.setLayoutManager(layoutManager);
        cs_recyclerview.setFocusableInTouchMode(false);
        mBean = new Bean();

        String url = "https://api.gasapp.example/gasStation/api/gasHome/getOilList";

        Log.i("加油站检索油品数据" ,url);
        HttpHelper.obtain().get(url, null, new HttpCallback<com.example.jiayouzhan.service.Bean>() {
            @Override
            public void onSuccess(com.example.jiayouzhan.service.Bean data) {
                if (data.code==200){
                    // The result is serialized back to JSON text so org.json can walk it as an
                    // array; any other shape throws JSONException, which is caught.
                    String json = new Gson().toJson(data.result);
                    try {
                        JSONArray jsonArray = new JSONArray(json);
                        //解析数据
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Bean.DatasBean list = new Bean.DatasBean();
                            List<Bean.DatasBean.Option> mList = new ArrayList<>();
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            String gasName = jsonObject.optString("gasName");
                            // The nested oil list is read as text and parsed again below; a
                            // missing key yields an empty string, and parsing it throws.
                            String getOilList = jsonObject.optString("getOilList");

                            // The row is added before its options are parsed, so rows added before
                            // a parse error stay in datas.
                            list.setOptions(mList);
                            list.setTitle(gasName);
                            datas.add(list);
                            JSONArray jsonsArray = new JSONArray(getOilList);
                            for (int j = 0; j < jsonsArray.length(); j++) {
                                JSONObject object = (JSONObject) jsonsArray.get(j);
                                String numberName = object.optString("numberName");
                                Bean.DatasBean.Option list1 = new Bean.DatasBean.Option();
                                list1.setDatas(numberName);
                                mList.add(list1);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // This runs even after a JSONException, showing whatever rows were built.
                    initasdw();
                }else {
                    // Any code other than 200 shows the server message and leaves the list empty.
                    Toast.makeText(getContext(), ""+data.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(String msg) {
                Toast.makeText(getContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });



    }

    private void initasdw() {
        mBean.setDatas(datas);
        mRvAdapter = new YouHaoAdapter(getContext(), mBean.getDatas());
        cs_recyclerview.setAdapter(mRvAdapter);
        mRvAdapter.notifyDataSetChanged();
    }

    /**
     * MAIN mode delivers on the UI thread, so dismiss can touch views; the array's contents are
     * only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(String[] message) {
        System.out.println("------>" + message);
       initDismiss();
    }

    private void initDismiss() {
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getImplLayoutId() {
        // This layout must contain cs_recyclerview, which onCreate looks up.
        return R.layout.custom_part_shadow_popup;
    }

}
