/*
 * The search screen: it loads hot-search terms from the server into a wrapping list, shows locally
 * saved search history as tags, and runs a keyword product search whose results fill a two-column
 * grid. Tapping a hot term or a history tag only fills the input box. The search button saves the
 * text to history, rereads the tags and opens ChanPinLieBiaoActivity with that text. History
 * changes made through RecordsDao come back through its change callback into initData_tow, which
 * reads up to ten records on an io thread and swaps them into recordList on the main thread.
 * onDestroy disposes the pending read and closes the DAO.
 */
package com.example.jiayouzhan.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.jiayouzhan.FlowLayout.FlowLayout;
import com.example.jiayouzhan.FlowLayout.RecordsDao;
import com.example.jiayouzhan.FlowLayout.TagAdapter;
import com.example.jiayouzhan.FlowLayout.TagFlowLayout;
import com.example.jiayouzhan.R;
import com.example.jiayouzhan.adapter.NewsRecycleAdapter;
import com.example.jiayouzhan.adapter.SouSuoRecycleAdapter;
import com.example.jiayouzhan.base.BaseActivity;
import com.example.jiayouzhan.custom.AutoLineFeedLayoutManager;
import com.example.jiayouzhan.custom.DividerItemDecorations;
import com.example.jiayouzhan.custom.StatusBarUtil;
import com.example.jiayouzhan.custom.StatusBarUtils;
import com.example.jiayouzhan.entity.NewsEntity;
import com.example.jiayouzhan.entity.SouSuoEntity;
import com.example.jiayouzhan.service.Bean;
import com.example.jiayouzhan.service.HttpCallback;
import com.example.jiayouzhan.service.HttpHelper;
import com.google.gson.Gson;
import com.mumu.dialog.MMAlertDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered in onCreate as the click listener for the return button, the search button, the more
 * arrow and the clear-all button, all dispatched by view id in onClick.
 */
public class SouSuoActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView mremen_sousuo;
    private SouSuoRecycleAdapter mSouSuoRecycleAdapter;
    /**
     * Holds the hot-search terms; initLiShi appends to it and nothing here clears it.
     */
    private ArrayList<SouSuoEntity> souSuoEntityArrayList = new ArrayList<>(); //先声明一个list集合做为数据源 这里使用自定义的实体类
    private ImageView ss_return;
    private RecyclerView mrecyclerview_tow;
    private NewsRecycleAdapter mNewsRecyclerAdapter;
    /**
     * Holds the product results; initData appends to it, so a later search adds to the items
     * already shown.
     */
    private ArrayList<NewsEntity> NewsEntityList = new ArrayList<>(); //先声明一个list集合做为数据源 这里使用自定义的实体类
    private EditText tv_edittext;
    private TextView ss_sousuo;

    /**
     * Caps how many history records one read asks RecordsDao for.
     */
    private final int DEFAULT_RECORD_NUMBER = 10;
    private RecordsDao mRecordsDao;
    // The latest history read, disposed with the screen.
    private Disposable historyDisposable;
    private LinearLayout mHistoryContent;
    private ImageView clearAllRecords;
    private ImageView moreArrow;

    private TagFlowLayout tagFlowLayout;
    private List<String> recordList = new ArrayList<>();
    private TagAdapter mRecordsAdapter;
    private LinearLayout ls_sousuo;
    /**
     * Sent as the pageNo query parameter. Results are drawn only when it is 1.
     */
    int pageNo=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sou_suo);
        StatusBarUtils.setRootViewFitsSystemWindows(this,true);
        StatusBarUtil.setTransparentForWindow(this);
        //设置图标深色
        StatusBarUtil.setDarkMode(this);
        // Created before the views are wired because initView, initData_tow and onClick all use
        // it.
        mRecordsDao=new RecordsDao(this,"a");
        mremen_sousuo = findViewById(R.id.remen_sousuo);
        ss_return = findViewById(R.id.ss_return);
        ss_return.setOnClickListener(this);
        mrecyclerview_tow = findViewById(R.id.recyclerview_tow);
        tv_edittext = findViewById(R.id.tv_edittext);
        ls_sousuo = findViewById(R.id.ls_sousuo);
        ss_sousuo = findViewById(R.id.ss_sousuo);
        ss_sousuo.setOnClickListener(this);
        mHistoryContent = findViewById(R.id.ll_history_content);
        tagFlowLayout = findViewById(R.id.fl_search_records);
        moreArrow = findViewById(R.id.iv_arrow);
        moreArrow.setOnClickListener(this);
        clearAllRecords = findViewById(R.id.clear_all_records);
        clearAllRecords.setOnClickListener(this);
        // The network calls return asynchronously. initRecyclerView at the end of onCreate
        // attaches both lists while they are still empty, and each callback rebuilds the adapters
        // once its data is in.
        initData(); //给数据源添加数据
        // Runs before initView, but its result is posted back to the main thread by observeOn. It
        // therefore lands after onCreate returns, when mRecordsAdapter already exists.
        initData_tow();
        initView();
        initLiShi();
        initRecyclerView(); //初始化RecyclerView
    }

    /**
     * 获取热门搜索
     */
    private void initLiShi() {
        String url="https://app.gasstation.example/gasStation/api/ShopHomepage/getHotSearch";
        Log.i("热门搜索",url);
        HttpHelper.obtain().get(
                url,
                null,
                new HttpCallback<Bean>() {
                    @Override
                    public void onSuccess(Bean data) {
                        // data.result is serialized back to JSON with Gson so org.json can read it
                        // as an array. Each element is cast to String; that cast is not covered by
                        // the JSONException catch.
                        if (data.getCode() == 200) { // 成功获取数据
                            String result = new Gson().toJson(data.result);
                            try {
                                JSONArray jsonArray = new JSONArray(result);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    SouSuoEntity mSouSuoEntity = new SouSuoEntity();
                                    String item = (String) jsonArray.get(i);       //添加数据
                                    mSouSuoEntity.setSousuoName(item);
                                    souSuoEntityArrayList.add(mSouSuoEntity);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Rebuilds both adapters, the product grid included, so the appended
                            // terms become visible.
                            initRecyclerView();

                        } else {  // 失败获取数据
                            // The string concatenation turns a null message into the text "null"
                            // instead of throwing.
                            Toast.makeText(getBaseContext(), "" + data.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailed(String error) {
                        Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();

                    }
                }
        );
    }

    // 按输入框内容搜索商品
    private void initData() {
        // Builds the query from pageNo and the raw input text. For page 1 and the text abc, the
        // query part is ?pageNo=1&title=abc.
        String url="https://app.gasstation.example/gasStation/api/recommendShop/getSearch"+"?pageNo="+pageNo+"&title="+tv_edittext.getText().toString();
        Log.i("搜索",url);
        HttpHelper.obtain().get(
                url,
                null,
                new HttpCallback<Bean>() {
                    @Override
                    public void onSuccess(Bean data) {
                        if (data.code == 200) { // 成功获取数据
                            String result = new Gson().toJson(data.result);
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // The result must be an object whose shopGoodCommodityList field
                                // holds the array. If it is missing, getString throws
                                // JSONException, which is caught, and the visibility is left
                                // unchanged.
                                String shopGoodCommodityList = jsonObject.getString("shopGoodCommodityList");
                                JSONArray jsonArray = new JSONArray(shopGoodCommodityList);
                                // An empty array or a page other than 1 shows ls_sousuo and hides
                                // the grid. For example, zero items on page 1 takes the else
                                // branch.
                                if (pageNo == 1 && jsonArray.length() != 0) {  //当为第一页的时候
                                    ls_sousuo.setVisibility(View.GONE);
                                    mrecyclerview_tow.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject dataJson = (JSONObject) jsonArray.get(i);
                                        // optString yields an empty string for a missing field, so
                                        // an incomplete item still produces an entity.
                                        String shopTitle = dataJson.optString("shopTitle");
                                        String shopPicture = dataJson.optString("shopPicture");
                                        String shopPayPrice = dataJson.optString("shopPayPrice");
                                        String shopMaxPrice = dataJson.optString("shopMaxPrice");
                                        NewsEntity aNewsEntity = new NewsEntity();
                                        aNewsEntity.setNewsName(shopTitle);
                                        aNewsEntity.setNewsPrice(shopPayPrice);
                                        aNewsEntity.setNewsYuanPrice(shopMaxPrice);
                                        aNewsEntity.setImgPath(shopPicture);
                                        NewsEntityList.add(aNewsEntity);
                                    }
                                } else {
                                    ls_sousuo.setVisibility(View.VISIBLE);
                                    mrecyclerview_tow.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Runs after the catch as well, so the adapters are rebuilt even when
                            // parsing failed partway, showing whatever items were added before the
                            // failure.
                            initRecyclerView(); //初始化RecyclerView
                        } else {  // 失败获取数据
                            Toast.makeText(getBaseContext(), "" + data.message, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailed(String error) {
                        Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();

                    }
                }
        );
    }

    /**
     * Called from onCreate and from both network callbacks. Each call makes new adapters and
     * layout managers over the same two lists, and re-registers the item click listener on the new
     * hot-search adapter.
     */
    private void initRecyclerView() {
        //实例化自定义的Adapter
        mSouSuoRecycleAdapter = new SouSuoRecycleAdapter(this, souSuoEntityArrayList);
        //为mRecyclerView设置Adapter
        mremen_sousuo.setAdapter(mSouSuoRecycleAdapter);
        //为mRecyclerView设置LayoutManager
        AutoLineFeedLayoutManager autoLineFeedLayoutManager = new AutoLineFeedLayoutManager();

        // Lets the wrapping layout manager size the list to its content.
        autoLineFeedLayoutManager.setAutoMeasureEnabled(true);
        mremen_sousuo.setLayoutManager(autoLineFeedLayoutManager);
        //添加分隔线
        if (mremen_sousuo.getItemDecorationCount() == 0)
            mremen_sousuo.addItemDecoration(new DividerItemDecorations(this, 1));
        mSouSuoRecycleAdapter.setOnItemClickListener(new SouSuoRecycleAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, SouSuoEntity entity) {
                // A hot-term tap only fills the input; the search still needs the search button.
                tv_edittext.setText(entity.sousuoName);

            }
        });
        //实例化自定义的Adapter
        mNewsRecyclerAdapter = new NewsRecycleAdapter(this, NewsEntityList);
        //为mRecyclerView设置Adapter
        mrecyclerview_tow.setAdapter(mNewsRecyclerAdapter);
        //为mRecyclerView设置LayoutManager
        mrecyclerview_tow.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        //添加分隔线
        if (mrecyclerview_tow.getItemDecorationCount() == 0)
            mrecyclerview_tow.addItemDecoration(new DividerItemDecorations(this, 1));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ss_return:
                finish();
                break;
            case R.id.ss_sousuo:
                String result = tv_edittext.getText().toString();
                // The record is added before initData_tow so the reread already contains the new
                // text.
                mRecordsDao.addRecords(result);
                initData_tow();
                Intent intent = new Intent();
                intent.setClass(getBaseContext(), ChanPinLieBiaoActivity.class);
                // Reads the box again rather than using result; nothing changes it in between, so
                // both hold the same text.
                intent.putExtra("setSousuoName", tv_edittext.getText().toString());
                startActivity(intent);

                break;
            case R.id.iv_arrow:    //点击查看更多
                // Dropping the limit alone does not redraw; notifyDataChanged makes the layout
                // rebuild with every tag.
                tagFlowLayout.setLimit(false); // 解除历史记录最多显示两行的限制
                mRecordsAdapter.notifyDataChanged(); // 通知历史记录内容更新
                break;
        }
    }

    private void initView() {
        // 初始化历史记录TagFlowLayout的适配器Adapter
        mRecordsAdapter = new TagAdapter<String>(recordList) {
            @Override
            public View getView(FlowLayout parent, int position, String item) {
                // Inflating with the parent but attachToRoot false gives the tag the flow layout's
                // layout params while leaving the adding to TagFlowLayout.
                TextView tv = (TextView) LayoutInflater.from(SouSuoActivity.this).inflate(R.layout.tv_history, tagFlowLayout, false);
                tv.setText(item);
                return tv;
            }
        };
        // 为TagFlowLayout设置Adapter
        tagFlowLayout.setAdapter(mRecordsAdapter);

        // 为TagFlowLayout中的每个历史记录的标签设置点击事件监听器
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public void onTagClick(View view, int position, FlowLayout parent) {
                // Clearing first and then moving the selection to the end leaves the cursor after
                // the chosen record.
                tv_edittext.setText("");
                tv_edittext.setText(recordList.get(position));
                tv_edittext.setSelection(tv_edittext.length());

            }
        });

        // 为TagFlowLayout中的每个历史记录的标签设置长点击事件监听器
        tagFlowLayout.setOnLongClickListener(new TagFlowLayout.OnLongClickListener() {
            @Override
            public void onLongClick(View view, int position) {
                // The position is kept by the dialog and used later to index recordList, so it
                // refers to whatever list that field holds when confirmed.
                showDialogs("确定要删除该条历史记录？", position);
            }
        });

        // 界面初始化时,为显示或关闭查看更多按钮的显隐,监听TagFlowLayout
        tagFlowLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                boolean isOverFlow = tagFlowLayout.isOverFlow();
                // The arrow shows only when the limit is on and the tags overflow. After the arrow
                // is tapped, the limit is false, so the next layout hides it.
                if (tagFlowLayout.isLimit() && isOverFlow) {
                    moreArrow.setVisibility(View.VISIBLE);
                } else {
                    moreArrow.setVisibility(View.GONE);
                }
            }
        });

        // 为查看更多按钮设置点击事件监听器
        moreArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tagFlowLayout.setLimit(false); // 解除历史记录最多显示两行的限制
                mRecordsAdapter.notifyDataChanged(); // 通知历史记录内容更新
            }
        });

        // 为 清空全部历史记录按钮设置点击事件监听器
        clearAllRecords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogs_two("确定要删除全部历史记录？");
            }
        });

        // 设置历史记录被改变时的接口回调
        mRecordsDao.setNotifyDataChanged(new RecordsDao.NotifyDataChanged() {
            @Override
            public void notifyDataChanged() {
                // Any change the DAO reports triggers a fresh background read of the history.
                initData_tow();
            }
        });
    }

    // 显示提示弹窗的方法
    private void showDialog(String message, DialogInterface.OnClickListener clickListener) {
        // Builds a plain two-button dialog; the cancel button gets no listener, so it only closes.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        // 为AlertDialog的确定按钮设置点击事件的监听器
        builder.setPositiveButton("确定", clickListener);
        // 为AlertDialog的取消按钮设置点击事件的监听器
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }

    private void showDialogs(String message, int position) {
        // MMAlertDialog receives two listeners. The first only dismisses, while the second deletes
        // the tapped record.
        MMAlertDialog.showDialog(
                this,
                "温馨提示",
                message,
                "取消", "确定",
                false,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Looks up the record text by the long-clicked position, then rereads so
                        // the tags drop it.
                        mRecordsDao.deleteRecord(recordList.get(position));
                        initData_tow();
                        dialog.dismiss(); // 关闭弹窗
                    }
                });
    }

    private void showDialogs_two(String message) {
        MMAlertDialog.showDialog(
                this,
                "温馨提示",
                message,
                "取消", "确定",
                false,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 恢复历史记录最多显示两行的限制
                        tagFlowLayout.setLimit(true);
                        // 删除全部历史记录
                        mRecordsDao.deleteUsernameAllRecords();
                        // 通知UI更新历史记录
                        initData_tow();
                        dialog.dismiss(); // 关闭弹窗
                    }
                });
    }

    // 在后台线程读取历史记录，回到主线程刷新显示
    private void initData_tow() {
        // Each call overwrites historyDisposable, so only the latest read is disposed in
        // onDestroy.
        historyDisposable = Observable
                .create(new ObservableOnSubscribe<List<String>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<String>> emitter) throws Exception {
                        // Runs on an io thread via subscribeOn and emits one list without
                        // completing.
                        List<String> recordsByUsername = mRecordsDao.getRecordsByNumber(DEFAULT_RECORD_NUMBER);
                        emitter.onNext(recordsByUsername);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> list) throws Exception {
                        // The old list object is emptied before the field is pointed at the list
                        // the DAO returned.
                        recordList.clear();
                        recordList = list;
                        // An empty result hides the whole history block, including the clear and
                        // more controls inside it.
                        if (recordList == null || recordList.size() == 0) {
                            mHistoryContent.setVisibility(View.GONE);
                        } else {
                            mHistoryContent.setVisibility(View.VISIBLE);
                        }
                        // The guard covers results that arrive before initView has created the
                        // adapter.
                        if (mRecordsAdapter != null) {
                            // The new list has to be handed to the adapter because the field now
                            // points to a different object than the one the adapter was built
                            // with.
                            mRecordsAdapter.setData(recordList);
                            mRecordsAdapter.notifyDataChanged();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // The history stays as shown when the records cannot be read.
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Closes the database and drops the change callback before the activity is torn down, so
        // no later DAO change reaches this activity. A pending history read is disposed first.
        if (historyDisposable != null) {
            // Disposed before the database closes, so a read still queued is not delivered into a
            // finished screen.
            historyDisposable.dispose();
        }
        mRecordsDao.closeDatabase();
        mRecordsDao.removeNotifyDataChanged();
        super.onDestroy();
    }

}
