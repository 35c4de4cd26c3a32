/*
 * Lists shops in a paged, searchable list, either franchisee shops or self-run shops, chosen by
 * the integer type extra. onCreate sets the title and hint from type, wires refresh, load-more and
 * keyboard search, then requests page 1. initData picks the endpoint and parses the records array
 * into JiaMenShangEntity rows appended to the shared list, and initRecyclerView shows them.
 * Tapping a row opens DianPuActivity with that shop's id, and the header buttons close the screen,
 * open the cart or go to MainActivity.
 */
package com.example.jiayouzhan.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.jiayouzhan.MainActivity;
import com.example.jiayouzhan.R;
import com.example.jiayouzhan.adapter.JiaMenShangRecycleAdapter;
import com.example.jiayouzhan.base.BaseActivity;
import com.example.jiayouzhan.custom.DividerItemDecorations;
import com.example.jiayouzhan.custom.StatusBarUtil;
import com.example.jiayouzhan.custom.StatusBarUtils;
import com.example.jiayouzhan.entity.JiaMenShangEntity;
import com.example.jiayouzhan.service.Bean;
import com.example.jiayouzhan.service.HttpCallback;
import com.example.jiayouzhan.service.HttpHelper;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JiaMenShangActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView jms_recyclerview;
    private ImageView jms_fanhui,hoem_shopping,sp_gwc;
    private EditText sousuo;

    /**
     * Shop rows across every loaded page; refresh and search clear it, load-more appends.
     */
    private ArrayList<JiaMenShangEntity> ArrayList = new ArrayList<>();
    private JiaMenShangRecycleAdapter mAdapter;

    private SmartRefreshLayout sc_smartrefreshlayout;
    int pageNo = 1;
    /**
     * Overwritten with each parsed record's id, so after a reply it holds the last record's id;
     * row clicks read the id from the clicked entity instead.
     */
    String shop_id;
    /**
     * Shared by the row click listener and onClick; each use assigns a new Intent before starting
     * it.
     */
    Intent intent;

    private TextView top_text;
    private RelativeLayout rl_no_contant;
    /**
     * Read from the type extra; 0 if the extra is absent.
     */
    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jia_men_shang);
        StatusBarUtils.setRootViewFitsSystemWindows(JiaMenShangActivity.this, true);
        StatusBarUtil.setTransparentForWindow(JiaMenShangActivity.this);
        StatusBarUtil.setDarkMode(JiaMenShangActivity.this);

        top_text = findViewById(R.id.top_text);
        hoem_shopping = findViewById(R.id.hoem_shopping);
        hoem_shopping.setOnClickListener(this);
        sp_gwc = findViewById(R.id.sp_gwc);
        sp_gwc.setOnClickListener(this);
        rl_no_contant = findViewById(R.id.rl_no_contant);
        jms_fanhui = findViewById(R.id.jms_fanhui);
        jms_fanhui.setOnClickListener(this);
        jms_recyclerview = findViewById(R.id.jms_recyclerview);
        sousuo = findViewById(R.id.sousuo);
        type=getIntent().getIntExtra("type",0);
        // Only 0 gets the franchisee title and hint; any other value gets the self-run wording.
        if(type==0){
            top_text.setText("加盟商商城列表");
            sousuo.setHint("搜索加盟商商城店铺");
        }else {
            top_text.setText("自营商城列表");
            sousuo.setHint("搜索自营商城店铺");
        }

        sc_smartrefreshlayout = findViewById(R.id.sc_smartrefreshlayout);
        sc_smartrefreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The list is cleared and the adapter told at once, so old rows vanish before the
                // page-1 reply arrives; finishRefresh does not wait for that reply.
                ArrayList.clear();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                pageNo = 1;
                initData();
                refreshLayout.finishRefresh(true);
            }
        });
        sc_smartrefreshlayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {//加载更多
                // E.g. pageNo goes from 1 to 2, and the rows for page 2 are appended after those
                // already shown.
                pageNo++;
                initData();
                refreshLayout.finishLoadMore(true);
            }
        });
        sousuo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Keyboard search restarts the list the same way refresh does, sending the typed
                // name as gasFranchiseeName.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ArrayList.clear();
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    pageNo = 1;
                    initData();                    //搜索功能
                    return true;
                }
                return false;
            }
        });
        // initData returns before its reply arrives, so initRecyclerView runs first on the empty
        // list, building the adapter and showing the no-content view; the reply calls it again.
        initData();
        initRecyclerView();
    }

    private void initData() {
        String status_url1 = null;
        // A type of 1 selects the self-run endpoint; any other value, including the default 0,
        // selects the franchisee endpoint. Both send the same encoded name and page number.
        if(type==1){
            status_url1 = "https://app.fuel-portal.example/gasStation/api/ShopHomepage/myShopList" + "?gasFranchiseeName=" + Uri.encode(sousuo.getText().toString()) + "&pageNo=" + pageNo;
            Log.i("自营列表", status_url1);
        }else {
            status_url1 = "https://app.fuel-portal.example/gasStation/api/franchisee/list" + "?gasFranchiseeName=" + Uri.encode(sousuo.getText().toString()) + "&pageNo=" + pageNo;
            Log.i("加盟商列表", status_url1);
        }

        HttpHelper
                .obtain()
                .get(status_url1, null, new HttpCallback<Bean>() {
                    @Override
                    public void onFailed(String error) {
                        Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Bean taskSession) {
                        if (taskSession.code == 200) {
                            Gson gson = new Gson();
                            String jsonHouses = gson.toJson(taskSession.result);
                            try {
                                // The result must be an object holding a records array; if it is
                                // not, the JSONException is caught and the list stays as it was,
                                // though it is still redrawn.
                                JSONObject jsonObject = new JSONObject(jsonHouses);
                                String information = jsonObject.getString("records");
                                JSONArray jsonArray = new JSONArray(information);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject3 = (JSONObject) jsonArray.get(i);
                                    String gasName = jsonObject3.optString("gasName");              //店铺名称
                                    String avgEvaluate = jsonObject3.optString("avgEvaluate");      //平均评分
                                    String picture = jsonObject3.optString("picture");              //图片
                                    String goodsNum = jsonObject3.optString("goodsNum");            //上架商品个数
                                    shop_id = jsonObject3.optString("id");
                                    JiaMenShangEntity consBeanList = new JiaMenShangEntity();
                                    consBeanList.setName(gasName);
                                    consBeanList.setId(shop_id);
                                    consBeanList.setImage(picture);
                                    // A goods count that reads as the text "null" is shown as 0;
                                    // otherwise e.g. "5" becomes 共上架5个商品.
                                    if ("null".equals(goodsNum)) {
                                        consBeanList.setSp_num("共上架0个商品");
                                    } else {
                                        consBeanList.setSp_num("共上架" + goodsNum + "个商品");
                                    }

                                    consBeanList.setPingfen(avgEvaluate);
                                    ArrayList.add(consBeanList);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            initRecyclerView();
                        } else {
                            Toast.makeText(getBaseContext(), taskSession.message + "", Toast.LENGTH_SHORT).show();
                        }
                    }

                });
    }

    private void initRecyclerView() {
        if(ArrayList.size()<=0){
            rl_no_contant.setVisibility(View.VISIBLE);
        }else {
            rl_no_contant.setVisibility(View.GONE);
        }

        // Page 1 builds a new adapter over the list, with the click listener below; later pages
        // refresh it, so the list keeps its place.
        if (pageNo > 1 && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            return;
        }
        mAdapter = new JiaMenShangRecycleAdapter(this, ArrayList);
        jms_recyclerview.setAdapter(mAdapter);
        jms_recyclerview.setLayoutManager(new StaggeredGridLayoutManager(1, (StaggeredGridLayoutManager.VERTICAL)));
        if (jms_recyclerview.getItemDecorationCount() == 0) {
            jms_recyclerview.addItemDecoration(new DividerItemDecorations(this, LinearLayoutManager.VERTICAL));
        }
        // The listener is set only where the adapter is created, so later pages keep the one set
        // on page 1.
        mAdapter.setOnItemClickListener(new JiaMenShangRecycleAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, JiaMenShangEntity consBeanList) {
                intent = new Intent();
                intent.setClass(JiaMenShangActivity.this, DianPuActivity.class);
                intent.putExtra("shop_id", consBeanList.id);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jms_fanhui:
                finish();
                break;
            case R.id.sp_gwc:
                intent=new Intent();
                intent.setClass(this,ShoppingActivity.class);
                startActivity(intent);
                break;
            // The home button starts MainActivity with flag 1 instead of just finishing this
            // screen.
            case R.id.hoem_shopping:
                intent=new Intent();
                intent.setClass(this, MainActivity.class);
                intent.putExtra("flag",1);
                startActivity(intent);
                break;
        }
    }
}
