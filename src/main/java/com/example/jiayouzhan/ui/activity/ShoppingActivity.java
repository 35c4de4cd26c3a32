/*
 * Shows the shopping cart in an expandable list of groups and their goods, loading it from a
 * remote cart endpoint with a token kept in shared preferences. onCreate binds the views, builds
 * one ShoppingCarAdapter, then calls initData, whose successful response goes to
 * initExpandableListViewData to show either the list or the empty view. The adapter reports
 * delete, collect and quantity changes back through listeners. Delete and collect first scan the
 * selected goods into the shared deleteid string, then showDeleteDialog asks for confirmation and
 * sends the request. Pull-to-refresh, an EventBus message of "8", quantity changes and a cancelled
 * dialog all reload through initData.
 */
package com.example.jiayouzhan.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.example.jiayouzhan.R;
import com.example.jiayouzhan.adapter.ShoppingCarAdapter;
import com.example.jiayouzhan.base.BaseActivity;
import com.example.jiayouzhan.custom.StatusBarUtils;
import com.example.jiayouzhan.service.Bean;
import com.example.jiayouzhan.service.HttpCallback;
import com.example.jiayouzhan.service.HttpHelper;
import com.example.jiayouzhan.ui.bean.ShoppingCarDataBean;
import com.example.jiayouzhan.ui.dialog.RoundCornerDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShoppingActivity extends BaseActivity implements View.OnClickListener {
    public ExpandableListView elvShoppingCar;
    TextView tvTitlebarRight;
    RelativeLayout rlNoContant;
    RelativeLayout rl;
    RelativeLayout rlTotalPrice;
    TextView btnOrder;
    TextView btnDelete;
    TextView btn_addshoucang;
    ImageView ivSelectAll;
    LinearLayout llSelectAll;
    TextView tvTotalPrice;
    private Context context;
    /**
     * Created once in initExpandableListView and reused; every successful load hands it the new
     * list through setData instead of building a new adapter.
     */
    private ShoppingCarAdapter shoppingCarAdapter;
    ImageView ivNoContant;
    /**
     * Last list loaded from the server or rebuilt locally after a delete. initDelete and
     * initShouChang read it without a null check, so they rely on at least one successful load.
     */
    private List<ShoppingCarDataBean.DatasBean> datas;
    /**
     * Read once in onCreate and appended as-is to every request URL, so a token saved later is not
     * seen until the activity is recreated.
     */
    String token;

    private ImageView tv_titlebar_left;
    private LinearLayout ll_gouwuche;

    public SwipeRefreshLayout mswipeRefreshLayout;

    public ImageView tvtitlebarleft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_shopping);

        //透明状态栏
        StatusBarUtils.setRootViewFitsSystemWindows(this,true);

        SharedPreferences preferences = getSharedPreferences("TestXML", MODE_PRIVATE);
        // Falls back to an empty string when no token has been saved.
        token = preferences.getString("token", "");
        ButterKnife.inject(this);

        context  =this;
        elvShoppingCar = findViewById(R.id.elv_shopping_car);
        tvTitlebarRight = findViewById(R.id.tv_titlebar_right);
        rlNoContant = findViewById(R.id.rl_no_contant);
        rl = findViewById(R.id.rl);
        rlTotalPrice = findViewById(R.id.rl_total_price);
        btnOrder = findViewById(R.id.btn_order);
        btnDelete = findViewById(R.id.btn_delete);
        btn_addshoucang = findViewById(R.id.btn_addshoucang);
        ivSelectAll = findViewById(R.id.iv_select_all);
        llSelectAll = findViewById(R.id.ll_select_all);
        tvTotalPrice = findViewById(R.id.tv_total_price);

        ll_gouwuche = findViewById(R.id.ll_gouwuche);
        ll_gouwuche.setOnClickListener(this);
        tv_titlebar_left = findViewById(R.id.tv_titlebar_left);
        tv_titlebar_left.setOnClickListener(this);

        //注册订阅者
        EventBus.getDefault().register(this);

        mswipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

        // Toggles between browse mode and edit mode by reading the button's own text, so the text
        // values "编辑" and "完成" double as the mode flag.
        tvTitlebarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit mode hides the total and order button and shows delete and collect; browse
                // mode reverses all four.
                if(tvTitlebarRight.getText().toString().trim().equals("编辑")){
                    tvTitlebarRight.setText("完成");
                    rlTotalPrice.setVisibility(View.GONE);
                    btnOrder.setVisibility(View.GONE);
                    btnDelete.setVisibility(View.VISIBLE);
                    btn_addshoucang.setVisibility(View.VISIBLE);
                }else{
                    tvTitlebarRight.setText("编辑");
                    rlTotalPrice.setVisibility(View.VISIBLE);
                    btnOrder.setVisibility(View.VISIBLE);
                    btnDelete.setVisibility(View.GONE);
                    btn_addshoucang.setVisibility(View.GONE);
                }
            }
        });
        mswipeRefreshLayout.setColorSchemeResources(R.color.blue, R.color.red,R.color.black);
        // A swipe starts a reload through the same path as the first load.
        mswipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
                // The spinner is hidden as soon as the request is started, not when the response
                // arrives.
                mswipeRefreshLayout.setRefreshing(false);
            }
        });

        // initExpandableListView runs first so shoppingCarAdapter exists before any load result
        // calls setData on it.
        initExpandableListView();
        initData();
    }

    /**
     * EventBus响应事件
     * @param message
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AddressEventBus(String message){
        System.out.println("------>"+message);
        // Only the message "8" triggers a reload; every other message is printed and ignored.
        switch (message) {
            case "8":
                initData();
                break;
            default:;
        }
    }

    /**
     * Fetches the cart for the current token and, on code 200, stores the result in datas and
     * redraws the list. Any other code shows the server message and leaves the current list and
     * views as they were.
     */
    private void initData() {
        //请求数据，赋值
        String URL ="https://app.fuel-shop.example/gasStation/api/shoppingCart/getShoppingCart?token="+token;
        // The token value is replaced by *** before the URL is logged, so it stays out of the log
        // output.
        Log.i("购物车",URL.replace("token="+token, "token=***"));
        HttpHelper.obtain().get(URL, null, new HttpCallback<ShoppingCarDataBean>() {
            @Override
            public void onSuccess(ShoppingCarDataBean info) {
                if(info.getCode() == 200){
                    datas = info.getResult();
                    initExpandableListViewData(datas);
                    return;
                }
                Toast.makeText(getBaseContext(), ""+info.getMessage(), Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onFailed(String err) {
                Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Passes the footer views to the adapter, which updates select-all, the total price and the
     * buttons itself. The three listeners route the adapter's user actions back into this
     * activity's requests.
     */
    private void initExpandableListView() {
        //创建适配器
        shoppingCarAdapter = new ShoppingCarAdapter(context, llSelectAll, ivSelectAll, btnOrder, btnDelete,btn_addshoucang,rlTotalPrice, tvTotalPrice);
        //给elv设置适配器
        elvShoppingCar.setAdapter(shoppingCarAdapter);
        //添加删除接口
        shoppingCarAdapter.setOnDeleteListener(new ShoppingCarAdapter.OnDeleteListener() {
            @Override
            public void onDelete() {
                initDelete();
            }
        });
        //添加收藏接口
        shoppingCarAdapter.setOnShouChangListener(new ShoppingCarAdapter.OnShouChangListener() {
            @Override
            public void onShouChang() {
                initShouChang();
            }
        });
        //添加商品数量改变接口
        shoppingCarAdapter.setOnChangeCountListener(new ShoppingCarAdapter.OnChangeCountListener() {
            @Override
            public void onChangeCount(String product_id, String product_buy_count) {
                // The adapter supplies both values as strings, so shoppingCartId and shopNumber go
                // into the query exactly as the adapter formats them.
                String URL1 ="https://app.fuel-shop.example/gasStation/api/shoppingCart/updateShoppingCart?token="+token+"&shoppingCartId="+product_id+"&shopNumber="+product_buy_count;
                Log.i("修改购物车数量",URL1.replace("token="+token, "token=***"));
                HttpHelper.obtain().get(URL1, null, new HttpCallback<Bean>() {
                    @Override
                    public void onSuccess(Bean info) {
                        // Both outcomes show the server message, and the cart reloads with the
                        // count that the server kept.
                        initData();
                        if(info.code == 200){

                            Toast.makeText(getBaseContext(), ""+info.message, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(getBaseContext(), ""+info.message, Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onFailed(String err) {
                        Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

    }

    /**
     * A null or empty list shows the empty view and hides the edit button, list and footer;
     * otherwise the list is shown in browse mode.
     */
    private void initExpandableListViewData(List<ShoppingCarDataBean.DatasBean> datas) {
        if (datas != null && datas.size() > 0) {
            shoppingCarAdapter.setData(datas);
            //展开所有组
            for (int i = 0; i < shoppingCarAdapter.getGroupCount(); i++) {
                // getGroupCount is read after setData, so the loop expands exactly the groups of
                // the new list.
                elvShoppingCar.expandGroup(i);
            }
            //点击组时不折叠
            elvShoppingCar.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    return true;
                }
            });

            tvTitlebarRight.setVisibility(View.VISIBLE);

            // Every successful load resets the screen to browse mode, even if the user was in edit
            // mode before the reload.
            tvTitlebarRight.setText("编辑");
            rlNoContant.setVisibility(View.GONE);
            elvShoppingCar.setVisibility(View.VISIBLE);
            rl.setVisibility(View.VISIBLE);
            rlTotalPrice.setVisibility(View.VISIBLE);
            btnOrder.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.GONE);
            btn_addshoucang.setVisibility(View.GONE);


        } else {
            // The footer bar rl is hidden together with the list, so no total or order button
            // shows for an empty cart.
            tvTitlebarRight.setVisibility(View.GONE);
            rlNoContant.setVisibility(View.VISIBLE);
            elvShoppingCar.setVisibility(View.GONE);
            rl.setVisibility(View.GONE);
        }
    }

    /**
     * Ids of the goods selected by the last scan, each followed by "/", for example "12/15/".
     * Written by initDelete or initShouChang and read later by the dialog's confirm handler, so it
     * always holds the most recent scan.
     */
    String deleteid = "";
    /**
     * 删除数据
     */
    private void initDelete() {

        // Builds datasTemp as the cart with the selected goods removed, while collecting their
        // ids. Groups whose goods were all selected stay in datasTemp with an empty list.
        List<ShoppingCarDataBean.DatasBean> datasTemp = new ArrayList<>();
        boolean isSelected = false;//判断是否选中节点
        deleteid = "";
        //先遍历数据，拿到itemBean
        for (int i = 0; i < datas.size(); i++) {//遍历组数据
            List<ShoppingCarDataBean.DatasBean.GoodsBean> childOne = datas.get(i).getCommodityList();
            //每次进来都添加一个组元素
            datasTemp.add(datas.get(i));
            //移除组下面的所有子元素
            datasTemp.get(datasTemp.size() - 1).setCommodityList(new ArrayList<ShoppingCarDataBean.DatasBean.GoodsBean>());
            // datasTemp holds the same group objects as datas, so replacing each group's list
            // above also removes the selected goods from datas itself. The dialog's cancel path
            // reloads from the server, which brings them back.
            for (int j = 0; j < childOne.size(); j++) {//遍历子数据
                if (childOne.get(j).isSelect()) {
                    //当子item被选中的时候，改变状态
                    isSelected = true;
                    // Two selected goods with ids 12 and 15 give "12/15/" after the loop.
                    deleteid += childOne.get(j).getId() +"/";
                } else {
                    //没被选中的商品保留
                    datasTemp.get(datasTemp.size() - 1).getCommodityList().add(childOne.get(j));
                }
            }
        }

        // With nothing selected no dialog opens and deleteid stays empty.
        if (isSelected) {
            showDeleteDialog(datasTemp,1);
        } else {
            Toast.makeText(context, "请选择要删除的商品", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 收藏数据
     */
    private void initShouChang() {

        // Same scan as initDelete; only the dialog type 2 and the prompt text differ, and it also
        // leaves the selected goods removed from the groups in datas.
        List<ShoppingCarDataBean.DatasBean> datasTemp = new ArrayList<>();
        boolean isSelected = false;//判断是否选中节点
        deleteid = "";
        //先遍历数据，拿到itemBean
        for (int i = 0; i < datas.size(); i++) {//遍历组数据
            List<ShoppingCarDataBean.DatasBean.GoodsBean> childOne = datas.get(i).getCommodityList();
            //每次进来都添加一个组元素
            datasTemp.add(datas.get(i));
            //移除组下面的所有子元素
            datasTemp.get(datasTemp.size() - 1).setCommodityList(new ArrayList<ShoppingCarDataBean.DatasBean.GoodsBean>());
            for (int j = 0; j < childOne.size(); j++) {//遍历子数据
                if (childOne.get(j).isSelect()) {
                    //当子item被选中的时候，改变状态
                    isSelected = true;
                    deleteid += childOne.get(j).getId() +"/";
                } else {
                    //没被选中的商品保留
                    datasTemp.get(datasTemp.size() - 1).getCommodityList().add(childOne.get(j));
                }
            }
        }

        if (isSelected) {
            showDeleteDialog(datasTemp,2);
        } else {
            Toast.makeText(context, "请选择要移入的商品", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Consumes only the first back-key event, repeat count 0, so back never closes the dialog;
     * repeated events and other keys return false and pass on.
     */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {                   //判断dialog点击事件为系统返回事件
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            } else {
                return false;
            }
        }
    };
    /**
     * type 1 deletes and type 2 collects the goods whose ids are in deleteid; datasTemp is used
     * only by the delete path.
     */
    private void showDeleteDialog(final List<ShoppingCarDataBean.DatasBean> datasTemp,int type) {
        //弹出对话框提示是否删除
        final View view = View.inflate(context, R.layout.dialog_two_btn, null);
        final RoundCornerDialog roundCornerDialog = new RoundCornerDialog(context, 0, 0, view, R.style.RoundCornerDialog);

        roundCornerDialog.show();
        // With outside touches and back both blocked, the dialog closes only through its confirm
        // or cancel button.
        roundCornerDialog.setCanceledOnTouchOutside(false);
        roundCornerDialog.setOnKeyListener(keylistener);          //监听Dialog的事件，点击返回键什么都不干

        TextView tv_message = view.findViewById(R.id.tv_message);
        TextView tv_logout_confirm = view.findViewById(R.id.tv_logout_confirm);
        TextView tv_logout_cancel = view.findViewById(R.id.tv_logout_cancel);

        if(type==1){
            tv_message.setText("确定要删除商品吗？");
        }else{
            tv_message.setText("确定要收藏商品吗？");
        }
        tv_logout_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops the trailing "/" so "12/15/" becomes "12/15". The check skips the cut when
                // nothing was collected, since substring would fail on an empty string.
                if (!"".equals(deleteid)) {
                    deleteid = deleteid.substring(0, deleteid.length() - 1);
                }
                //进行删除操作
                if(type==1){
                    // The ids go into shoppingCartIds joined by "/", as built by the scan.
                    String URL1 ="https://app.fuel-shop.example/gasStation/api/shoppingCart/removeShoppingCartById?token="+token+"&shoppingCartIds="+deleteid;
                    Log.i("购物车删除",URL1.replace("token="+token, "token=***"));
                    HttpHelper.obtain().get(URL1, null, new HttpCallback<Bean>() {
                        @Override
                        public void onSuccess(Bean info) {
                            // Only success reloads the cart; a failure code shows the message and
                            // keeps the locally trimmed list drawn below.
                            if(info.code == 200){
                                Toast.makeText(getBaseContext(), ""+info.message, Toast.LENGTH_SHORT).show();
                                initData();
                                return;
                            }
                            Toast.makeText(getBaseContext(), ""+info.message, Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onFailed(String err) {
                            Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Runs right after the request is sent, so the selected goods disappear from
                    // the screen before the server answers, whatever the answer turns out to be.
                    datas = datasTemp;
                    initExpandableListViewData(datas);
                }else{
                    // The collect request takes the same id string in the same shoppingCartIds
                    // parameter as delete.
                    String URL1 ="https://app.fuel-shop.example/gasStation/api/shoppingCart/shopCartCollection?token="+token+"&shoppingCartIds="+deleteid;
                    Log.i("商品收藏",URL1.replace("token="+token, "token=***"));
                    HttpHelper.obtain().get(URL1, null, new HttpCallback<Bean>() {
                        @Override
                        public void onSuccess(Bean info) {
                            if(info.code == 200){
                                Toast.makeText(getBaseContext(), ""+info.message, Toast.LENGTH_SHORT).show();
                                // Clears the local list before reloading, so a failed reload
                                // leaves nothing from the old cart in datas.
                                datas.clear();
                                initData();
                                return;
                            }
                            // On a failure code the screen keeps the old list, although the group
                            // objects in datas already lack the selected goods.
                            Toast.makeText(getBaseContext(), ""+info.message, Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onFailed(String err) {
                            Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                roundCornerDialog.dismiss();
            }
        });
        tv_logout_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling throws away the trimmed groups from the scan and reloads, so the
                // selected goods return from the server.
                datas.clear();
                initData();
                roundCornerDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Finishes the activity only when the title bar's left icon is clicked; other views that
        // share this listener are not matched here.
        if (v.getId()==R.id.tv_titlebar_left) {
            this.finish();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters to pair with the register call in onCreate, so the default EventBus no
        // longer holds or calls this activity after it is destroyed.
        super.onDestroy();
        //解除注册
        EventBus.getDefault().unregister(this);
    }

}
