/*
 * Lets a user file a refund request for one order: order details arrive as intent extras, a reason
 * and a refund method are picked in a bottom dialog, images are attached, and a GET request
 * carries everything to the server. Both dialogs share arrayList as their option list and
 * tkyuanyin as the current choice, which a default load or a String EventBus event sets and the
 * dialog's confirm button copies into tk_liyou or tkfs_text. Each picked image is uploaded on its
 * own by initImg, and every successful response appends a server name to avatar. initYongHu then
 * reads the two text views, avatar, token and id, so only uploads that finished before the submit
 * tap are sent.
 */
package com.example.jiayouzhan.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.example.jiayouzhan.R;
import com.example.jiayouzhan.adapter.GridImageAdapter;
import com.example.jiayouzhan.adapter.TKYYRecycleAdapter;
import com.example.jiayouzhan.base.BaseActivity;
import com.example.jiayouzhan.bean.DDBean;
import com.example.jiayouzhan.custom.DividerItemDecorations;
import com.example.jiayouzhan.custom.FullyGridLayoutManager;
import com.example.jiayouzhan.custom.GlideEngine;
import com.example.jiayouzhan.custom.MyLiveList;
import com.example.jiayouzhan.custom.StatusBarUtil;
import com.example.jiayouzhan.network.RetrofitRequest;
import com.example.jiayouzhan.network.result.WeatherResult;
import com.example.jiayouzhan.service.Bean;
import com.example.jiayouzhan.service.HttpCallback;
import com.example.jiayouzhan.service.HttpHelper;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureCropParameterStyle;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the back button, both choice rows and the submit button, and
 * dispatches on view id in onClick.
 */
public class ShenQingTuiKuanActivity extends BaseActivity implements View.OnClickListener {

    private ImageView sqtk_fanhui;
    private LinearLayout tk_layout;
    RecyclerView tkyy_recyclerview;
    /**
     * Option list shown in the bottom dialog. showSetDeBugDialog clears it, then initData or
     * initDatas appends titles to it, so it only holds the options of the dialog opened last.
     */
    private ArrayList<MyLiveList> arrayList = new ArrayList<>();
    private TKYYRecycleAdapter madapter;
    private TextView tk_liyou;
    private TextView tkfs_text;
    private RelativeLayout tkfs_layout;
    private ImageView shangpin_img;
    private TextView shangpin_name;
    private TextView tk_canshu;
    private TextView tk_jine;
    private EditText yanzhengma;
    /**
     * Current choice in the open dialog: set to the first option on load and overwritten by every
     * String EventBus message; the dialog's confirm button copies it into the target text view.
     */
    private String tkyuanyin= "";
    /**
     * Order fields come from intent extras, and token from shared preferences; id and token go
     * straight into the submit URL.
     */
    String img,name,canshu,id,shifu,token;

    /**
     * Rebuilt on every picker result, with one entry per picked item holding its compressed path;
     * the upload loop reads it.
     */
    private ArrayList<DDBean> results = new ArrayList<>();
    /**
     * Upper bound on picks, used both as the adapter's limit and as the picker's maxSelectNum.
     */
    private int maxSelectNum = 9;
    private GridImageAdapter adapter;
    private RecyclerView mRecyclerView;
    /**
     * The image grid adapter is given this list in initWidget; onActivityResult appends to it,
     * while MyResultCallback replaces the adapter's list with the picker result instead.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Picker media mode; both showAlbum and the external preview open the gallery in image-only
     * mode.
     */
    private int chooseMode = PictureMimeType.ofImage();
    private PopupWindow pop;
    private TextView tk_zuiduo;
    private TextView sqtk_tj;
    private File imageFile;
    String refundType;
    private static final String TAG = ShenQingTuiKuanActivity.class.getSimpleName();
    private int themeId;
    private PictureParameterStyle mPictureParameterStyle;
    private PictureCropParameterStyle mCropParameterStyle;
    /**
     * Comma-terminated list of uploaded names, e.g. "a.png,b.png," after two uploads; initImg
     * appends, MyResultCallback resets it to "", and initYongHu trims the final comma.
     */
    String avatar= "";
    /**
     * Reused by every pass of the upload loop in MyResultCallback; each query's cursor is closed
     * before the next pass.
     */
    Cursor cursor=null;
    /**
     * type is "0" while the reason dialog is open and "1" for the refund method dialog; it picks
     * both the data loader and the text view the confirm button fills.
     */
    String mImgPath,type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shen_qing_tui_kuan);
        // Theme passed to every PictureSelector call made in this class.
        themeId = R.style.picture_default_style;
        StatusBarUtil.setTransparentForWindow(this);
        StatusBarUtil.setDarkMode(this);
        sqtk_fanhui = findViewById(R.id.sqtk_fanhui);
        sqtk_fanhui.setOnClickListener(this);

        tk_layout = findViewById(R.id.tk_layout);
        tk_layout.setOnClickListener(this);

        mRecyclerView = findViewById(R.id.recycler);
        tk_liyou = findViewById(R.id.tk_liyou);
        tkfs_text = findViewById(R.id.tkfs_text);

        tkfs_layout = findViewById(R.id.tkfs_layout);
        tkfs_layout.setOnClickListener(this);

        shangpin_img = findViewById(R.id.shangpin_img);
        shangpin_name = findViewById(R.id.shangpin_name);
        tk_canshu = findViewById(R.id.tk_canshu);
        tk_jine = findViewById(R.id.tk_jine);
        tk_zuiduo = findViewById(R.id.tk_zuiduo);

        yanzhengma = findViewById(R.id.yanzhengma);

        sqtk_tj = findViewById(R.id.sqtk_tj);
        sqtk_tj.setOnClickListener(this);

        // A missing token yields "", which is still placed in the submit URL.
        SharedPreferences spf = getSharedPreferences("TestXML", Context.MODE_PRIVATE);
        token = spf.getString("token", "");

        // Any extra that is absent comes back as null; name, canshu and shifu are shown as given,
        // and tk_zuiduo shows a fixed prefix followed by shifu.
        Intent intent = getIntent();
        img = intent.getStringExtra("ddimg");
        name = intent.getStringExtra("ddname");
        canshu = intent.getStringExtra("ddcanshu");
        id = intent.getStringExtra("ddid");
        shifu = intent.getStringExtra("ddshifu");

        // The placeholder drawable shows until Glide finishes loading img, and stays if loading
        // fails.
        Glide.with(this).load(img).placeholder(R.mipmap.zhanweitu).into(shangpin_img);
        shangpin_name.setText(name);
        tk_canshu.setText(canshu);
        tk_jine.setText(shifu);
        tk_zuiduo.setText("不可修改，最多￥"+shifu);


        // Both styles built here are replaced by getWeChatStyle two steps below, so the picker
        // gets the styles from that method.
        mPictureParameterStyle = new PictureParameterStyle();
        int colorPrimary = ContextCompat.getColor(getBaseContext(), R.color.app_color_white);
        int colorPrimaryDark = ContextCompat.getColor(getBaseContext(), R.color.app_color_white);
        int white = ContextCompat.getColor(getBaseContext(), R.color.app_color_black);

        mCropParameterStyle = new PictureCropParameterStyle(
                colorPrimary,
                colorPrimaryDark,
                white,
                mPictureParameterStyle.isChangeStatusBarFontColor
        );

        getWeChatStyle();

        initWidget();
        // Runs with dialogShown still 0, so the first reason from the server becomes the default
        // text of tk_liyou and the list is not bound.
        initData();
        // Paired with the unregister in onDestroy; until then every String posted on the default
        // bus reaches STEventBus.
        EventBus.getDefault().register(this);

    }
    /**
     * Runs on the main thread for any String event and stores it as the current choice, so the
     * next confirm in the dialog writes that text. The "12" posted by initYongHu after a
     * successful submit also arrives here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void STEventBus(String msg) {
        System.out.println("------>"+msg);
        tkyuanyin = msg;

    }
    /**
     * dialogShown is set before the dialog opens so that a later initData response binds the list
     * instead of only setting the default text.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sqtk_fanhui:
                finish();
                break;
            case R.id.tk_layout:
                dialogShown = 1;
                type="0";
                showSetDeBugDialog();
                break;
            case R.id.tkfs_layout:
                type = "1";
                dialogShown = 1;
                showSetDeBugDialog();
                break;
            case R.id.sqtk_tj:
                // Submission reads the current texts of tk_liyou, tkfs_text and yanzhengma at the
                // moment of the tap.
                initYongHu();
                break;
            default:
                break;
        }
    }

    /**
     * Uploads one file. On a 200 response the result is turned back into JSON and its "avatar"
     * field is appended to avatar with a trailing comma, in the order the responses arrive. For
     * any other code the server message is shown in a toast.
     */
    private void initImg(File file) {

        String url = "https://app.station.example/gasStation/api/appUserRelated/UploadAvatar";
        Log.i(TAG, "上传头像" + url);
        Log.i(TAG, "file----->" + file);
        RetrofitRequest.fileUpload(url, file, WeatherResult.class, new RetrofitRequest.ResultHandler<WeatherResult>(this) {

            @Override
            public void onResult(WeatherResult result) {
                // Only code 200 adds a name; a failed upload leaves avatar unchanged, so that
                // image is missing from the submitted list.
                if (result.getCode() == 200) {
                    String resultstr = new Gson().toJson(result.getResult());
                    Log.i("weather：", "" + resultstr);
                    try {
                        JSONObject jsonObject = new JSONObject(resultstr);
                        // optString gives "" for a missing field, so such a response appends only
                        // ",", which adds an empty entry to the list.
                        String picture = jsonObject.optString("avatar");
                        avatar = avatar+picture+",";
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(ShenQingTuiKuanActivity.this, result.getMessage() + "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onAfterFailure() {
                Toast.makeText(ShenQingTuiKuanActivity.this, "", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onBeforeResult() {

            }
        });
    }

    /**
     * Sends the refund request as a GET with every value in the query string. On code 200 it posts
     * "12" on the EventBus and closes the screen; otherwise it toasts the server message, or a
     * network error on failure.
     */
    private void initYongHu() {
        // 去掉末尾的逗号（只在本次提交的副本上去掉，avatar 保持原样）
        String images = avatar;
        if(!"".equals(images)) {
            // Example: "a.png,b.png," becomes "a.png,b.png"; an empty string skips this step, so
            // substring never gets a negative end.
            images = images.substring(0, images.length() - 1);
        }
        // Only the explanation text is percent-encoded with Uri.encode; the reason, the image list
        // and the refund type go into the URL as they are.
        String url= "https://app.station.example/gasStation/api/order/ApplyForRefund?token="+token+"&orderInfoId="+id+
                "&refundExplain="+Uri.encode(yanzhengma.getText().toString())+"&refundReason="+tk_liyou.getText().toString()+""
                + "&refundImage="+images+""
                + "&refundType="+tkfs_text.getText().toString()+"";
        // The log line swaps the token value for *** so the token is not written to the log.
        Log.i("申请退款", url.replace("token=" + token, "token=***"));
        HttpHelper.obtain().get(url, null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean bean) {
                // Listeners elsewhere subscribed to String events receive "12" before this
                // activity finishes.
                if(bean.code ==200){
                    EventBus.getDefault().post("12");
                    finish();
                }else{
                    Toast.makeText(getBaseContext(), "失败"+bean.message, Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailed(String error) {
                Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a new bottom dialog on each call, sized to the full screen width, and fills it with
     * reasons (type "0") or refund methods (type "1"). Its confirm button copies tkyuanyin into
     * the matching text view.
     */
    private void showSetDeBugDialog() {
        // Clearing first keeps options from an earlier opening out of the list; the loaders only
        // append.
        arrayList.clear();
        final Dialog bottomDialog = new Dialog(mContext, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.tkyy_dialog, null);
        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // Setting the width after setContentView makes the content span the display instead of
        // taking the dialog theme's default width.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.setCancelable(true);
        bottomDialog.show();
        tkyy_recyclerview = contentView.findViewById(R.id.tkyy_recyclerview);
        LinearLayout xiayibu_layout = contentView.findViewById(R.id.xiayibu_layout);
        // initData is asynchronous and appends later, while initDatas fills the list right away.
        if("0".equals(type)) {
            initData();
        }else {
            initDatas();
        }
        // For reasons this binds the still empty list at once; initData binds it again once the
        // server answers, because dialogShown is 1 by then.
        initRecyclerView();
        xiayibu_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if("0".equals(type)) {
                    tk_liyou.setText(tkyuanyin);
                }else {
                    tkfs_text.setText(tkyuanyin);
                }
                bottomDialog.cancel();
            }
        });
    }
    /**
     * Supplies the two fixed refund methods locally, with no request. The first becomes tkyuanyin,
     * and tkfs_text is filled with it only on a load where dialogShown is 0.
     */
    private void initDatas() {
        MyLiveList myLiveList = new MyLiveList();
        myLiveList.setTitle("自行邮寄");
        arrayList.add(myLiveList);

        MyLiveList myLiveList1 = new MyLiveList();
        myLiveList1.setTitle("仅退款");
        arrayList.add(myLiveList1);

        tkyuanyin = arrayList.get(0).getTitle();
        if(dialogShown==0){
            tkfs_text.setText(tkyuanyin);
        }
        initRecyclerView();
    }
    /**
     * Loads refund reasons by their itemText field. On first load (dialogShown 0) the first reason fills
     * tk_liyou as the default.
     */
    private void initData() {

        String url = "https://app.station.example/gasStation/api/assist/getReturnOrder";
        Log.i("退款原因", url);

        HttpHelper.obtain().get(url, null, new HttpCallback<Bean>() {

            @Override
            public void onSuccess(Bean bean) {
                if (bean.code == 200) {
                    // bean.result is serialized with Gson and parsed again as a JSONArray; a
                    // result that is not a JSON array throws JSONException, which is caught, and
                    // nothing is appended.
                    String str = new Gson().toJson(bean.result);
                    try {
                        JSONArray jsonArray = new JSONArray(str);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject reason = (JSONObject) jsonArray.get(i);
                            // An element without itemText adds an option with the title "".
                            String itemText = reason.optString("itemText");
                            MyLiveList liveList = new MyLiveList();
                            liveList.setTitle(itemText);
                            arrayList.add(liveList);
                        }
                        // An empty array makes get(0) throw JSONException, which is caught, so
                        // tkyuanyin and tk_liyou keep their previous values.
                        JSONObject reason = (JSONObject) jsonArray.get(0);
                        tkyuanyin = reason.optString("itemText");
                        if(dialogShown==0){
                            tk_liyou.setText(tkyuanyin);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The dialog RecyclerView only exists once showSetDeBugDialog has inflated it.
                    // While dialogShown is 0 the list must not be bound, because tkyy_recyclerview is
                    // still null.
                    if(dialogShown==0) {
                    }else {
                        initRecyclerView();
                    }
                } else {
                    Toast.makeText(ShenQingTuiKuanActivity.this, "失败:" + bean.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(String error) {
                Toast.makeText(ShenQingTuiKuanActivity.this, "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Needs tkyy_recyclerview to exist, so it may run only after showSetDeBugDialog has inflated
     * the dialog. Each call creates a new adapter over the shared arrayList, a one-column vertical
     * layout and a divider.
     */
    private void initRecyclerView() {
        //如果为表格的话采用 StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        madapter = new TKYYRecycleAdapter(this, arrayList);
        tkyy_recyclerview.setAdapter(madapter);
        tkyy_recyclerview.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        //添加间距
        tkyy_recyclerview.addItemDecoration(new DividerItemDecorations(this, DividerItemDecoration.VERTICAL));

        //点击事件
        madapter.setOnItemClickListener(new TKYYRecycleAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, MyLiveList liveList) {

            }
        });

    }

    /**
     * 图片选择、预览、裁剪 等相关操作
     */
    private void initWidget() {
        // Three-column grid for the attached images under the form.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        // The adapter's add tile calls onAddPicClickListener, which asks for storage permission
        // and then opens the album.
        adapter = new GridImageAdapter(this, onAddPicClickListener);
        // The adapter gets the same list instance that onActivityResult later appends to.
        adapter.setList(selectList);
        adapter.setSelectMax(maxSelectNum);
        mRecyclerView.setAdapter(adapter);

        // Tapping a thumbnail previews it according to its MIME type; the local selectList here is
        // the adapter's current data, not the field.
        adapter.setOnItemClickListener((v, position) -> {
            List<LocalMedia> selectList = adapter.getData();
            if (selectList.size() > 0) {
                LocalMedia media = selectList.get(position);
                // The stored MIME string is mapped to a PictureConfig type constant; anything
                // other than video or audio falls to the image preview.
                int mediaType = PictureMimeType.getMimeType(media.getMimeType());
                switch (mediaType) {
                    case PictureConfig.TYPE_VIDEO:
                        // 预览视频
                        PictureSelector.create(ShenQingTuiKuanActivity.this).externalPictureVideo(media.getPath());
                        break;
                    case PictureConfig.TYPE_AUDIO:
                        // 预览音频
                        PictureSelector.create(ShenQingTuiKuanActivity.this).externalPictureAudio(media.getPath());
                        break;
                    // Image preview opens at the tapped position over the full current list, with
                    // slide-up and slide-down animations.
                    default:
                        PictureWindowAnimationStyle animationStyle = new PictureWindowAnimationStyle();
                        animationStyle.activityPreviewEnterAnimation = R.anim.picture_anim_up_in;
                        animationStyle.activityPreviewExitAnimation = R.anim.picture_anim_down_out;

                        PictureSelector.create(ShenQingTuiKuanActivity.this)
                                .openGallery(chooseMode)
                                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                                .theme(themeId)
                                .setPictureStyle(mPictureParameterStyle)
                                .isNotPreviewDownload(false)
                                .openExternalPreview(position, selectList);
                        break;
                }
            }
        });
    }

    /**
     * Opens the album for 1 to maxSelectNum images with compression on and cropping off. It passes
     * the adapter's current data as the preselection, so the callback receives the whole
     * selection, old picks included. The result goes to MyResultCallback, not to onActivityResult.
     */
    private void showAlbum() {
        // 进入相册
        PictureSelector.create(ShenQingTuiKuanActivity.this)
                .openGallery(chooseMode)// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .theme(themeId)// 主题样式
                .isWeChatStyle(true)// 是否开启微信图片选择风格
                .setPictureStyle(mPictureParameterStyle)// 动态自定义相册主题
                .setPictureCropStyle(mCropParameterStyle)// 动态自定义裁剪主题
                .isWithVideoImage(true)// 图片和视频是否可以同选,只在ofAll模式下有效
                .isMaxSelectEnabledMask(true)// 选择数到了最大阀值列表是否启用蒙层效果
                .maxSelectNum(maxSelectNum) // 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .maxVideoSelectNum(1) // 视频最大选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .isReturnEmpty(false)// 未选择数据时点击按钮是否可以返回
                .closeAndroidQChangeWH(true)//如果图片有旋转角度则需要加上这个属性防止旋转后宽高颠倒的问题
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())//如果视频有旋转角度则同图片一样处理
                .setRequestedOrientation(-1)// 选择器屏幕方向 int
                .isSingleDirectReturn(true)// 单选模式下是否直接返回，PictureConfig.SINGLE模式下有效
                .isPreviewImage(true)// 是否可预览图片
                .isPreviewVideo(true)// 是否可预览视频
                .isEnablePreviewAudio(true) // 是否可播放音频 boolean
                .isCamera(false)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .imageFormat(PictureMimeType.PNG)// 拍照保存图片格式后缀
                .isEnableCrop(false)// 是否裁剪
                .isCompress(true)// 是否压缩
                .synOrAsy(false)//同步true或异步false 压缩
                .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .isOpenClickSound(false)// 是否开启点击声音
                .selectionData(adapter.getData())// 是否传入已选图片
                .cutOutQuality(90)// 裁剪输出质量
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(new MyResultCallback(adapter));
    }


    /**
     * Shows a bottom popup for album, camera or cancel while dimming the window to half alpha; the
     * dismiss listener restores full alpha.
     */
    private void showPop() {
        View bottomView = View.inflate(this, R.layout.layout_bottom_dialog, null);
        TextView mAlbum = bottomView.findViewById(R.id.tv_album);
        TextView mCamera = bottomView.findViewById(R.id.tv_camera);
        TextView mCancel = bottomView.findViewById(R.id.tv_cancel);

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the popup is full width and as tall as
        // its content.
        pop = new PopupWindow(bottomView, -1, -2);
        pop.setBackgroundDrawable(new ColorDrawable(0));
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Attributes are read, changed and written back because a change to alpha has no effect
        // until setAttributes is called.
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        //设置动画
        pop.setAnimationStyle(R.style.main_menu_photo_anim);
        //设置位置
        pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        // Album and camera both start the picker with CHOOSE_REQUEST, so their results arrive in
        // onActivityResult instead of MyResultCallback.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_album:
                        PictureSelector.create(ShenQingTuiKuanActivity.this)    //传入当前activity
                                .openGallery(chooseMode)                        //打开的图片类型(全部，图片，视频，音频)
                                .maxSelectNum(maxSelectNum)                     //设置最大选择数量,
                                .minSelectNum(1)                                //设置最少选择数量
                                .imageSpanCount(4)                              //设置每行显示的图片数量
                                .selectionMode(PictureConfig.MULTIPLE)          //设置选择模式：多选 或者 单选
                                .forResult(PictureConfig.CHOOSE_REQUEST);       //结果回调onActivityResult requestCode
                        break;
                    case R.id.tv_camera:
                        PictureSelector.create(ShenQingTuiKuanActivity.this)
                                .openCamera(PictureMimeType.ofImage())             //单独拍照
                                .forResult(PictureConfig.CHOOSE_REQUEST);       //结果回调onActivityResult code

                        break;
                    case R.id.tv_cancel:
                        break;
                }
                // Every button, cancel included, closes the popup, which also triggers the alpha
                // reset.
                closePopupWindow();
            }
        };
        mAlbum.setOnClickListener(clickListener);
        mCamera.setOnClickListener(clickListener);
        mCancel.setOnClickListener(clickListener);

    }
    /**
     * Setting pop to null after dismissing means the next showPop builds a fresh window; if the
     * popup is already hidden, nothing changes.
     */
    public void closePopupWindow() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            pop = null;
        }
    }
    /**
     * Stays 0 until either choice row is tapped and is then 1 for the rest of the activity; while
     * it is 0 the loaders fill the text views with defaults, and once it is 1 initData binds the
     * dialog list instead.
     */
    int dialogShown = 0;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择
                    Uri uri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // Queries the DATA column of the returned URI through an activity-managed
                    // cursor to obtain a file path.
                    Cursor cursor = managedQuery(uri, proj, null, null, null);
                    // 获得图片路径所在列的索引
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // 将光标移至开头
                    cursor.moveToFirst();
                    // 最后根据索引值获取图片路径
                    String path = cursor.getString(column_index);
                    File image = new File(path);
                    // Only the single URI from data.getData() is uploaded here, while every item
                    // of the multiple result is added to the grid below.
                    initImg(image);

                    // Appending keeps earlier picks, and because the adapter holds selectList
                    // itself, setList and notifyDataSetChanged redraw it with the old and new
                    // entries.
                    List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                    selectList.addAll(list);
                    adapter.setList(selectList);
                    adapter.notifyDataSetChanged();
                    break;
            }

        }
    }

    /**
     * 获取微信风格
     */
    private void getWeChatStyle() {
        // 相册主题
        mPictureParameterStyle = new PictureParameterStyle();
        // 是否改变状态栏字体颜色(黑白切换)
        mPictureParameterStyle.isChangeStatusBarFontColor = false;
        // 是否开启右下角已完成(0/9)样式
        mPictureParameterStyle.isOpenCompletedNumStyle = false;
        // 是否开启类似QQ相册带数字选择风格
        mPictureParameterStyle.isOpenCheckNumStyle = true;
        // 状态栏背景色
        mPictureParameterStyle.pictureStatusBarColor = Color.parseColor("#393a3e");
        // 相册列表标题栏背景色
        mPictureParameterStyle.pictureTitleBarBackgroundColor = Color.parseColor("#393a3e");
        // 相册父容器背景色
        mPictureParameterStyle.pictureContainerBackgroundColor = ContextCompat.getColor(getBaseContext(), R.color.app_color_black);
        // 相册列表标题栏右侧上拉箭头
        mPictureParameterStyle.pictureTitleUpResId = R.drawable.picture_icon_wechat_up;
        // 相册列表标题栏右侧下拉箭头
        mPictureParameterStyle.pictureTitleDownResId = R.drawable.picture_icon_wechat_down;
        // 相册文件夹列表选中圆点
        mPictureParameterStyle.pictureFolderCheckedDotStyle = R.drawable.picture_orange_oval;
        // 相册返回箭头
        mPictureParameterStyle.pictureLeftBackIcon = R.drawable.picture_icon_close;
        // 标题栏字体颜色
        mPictureParameterStyle.pictureTitleTextColor = ContextCompat.getColor(getBaseContext(), R.color.picture_color_white);
        // 相册右侧取消按钮字体颜色  废弃 改用.pictureRightDefaultTextColor和.pictureRightSelectedTextColor
        mPictureParameterStyle.pictureCancelTextColor = ContextCompat.getColor(getBaseContext(), R.color.picture_color_53575e);
        // 相册右侧按钮字体默认颜色
        mPictureParameterStyle.pictureRightDefaultTextColor = ContextCompat.getColor(getBaseContext(), R.color.picture_color_53575e);
        // 相册右侧按钮字体选中颜色
        mPictureParameterStyle.pictureRightSelectedTextColor = ContextCompat.getColor(getBaseContext(), R.color.picture_color_white);
        // 相册右侧按钮背景样式
        mPictureParameterStyle.pictureUnCompleteBackgroundStyle = R.drawable.picture_send_button_default_bg;
        mPictureParameterStyle.pictureCompleteBackgroundStyle = R.drawable.picture_send_button_bg;
        // 相册列表勾选图片样式
        mPictureParameterStyle.pictureAlbumStyle = R.drawable.picture_new_item_select_bg;
        // 相册列表勾选图片样式
        mPictureParameterStyle.pictureCheckedStyle = R.drawable.picture_wechat_num_selector;
        // 相册标题背景样式
        mPictureParameterStyle.pictureWeChatTitleBackgroundStyle = R.drawable.picture_album_bg;
        // 微信样式 选择勾选背景
        mPictureParameterStyle.pictureWeChatChooseStyle = R.drawable.picture_wechat_select_cb;
        // 相册返回箭头
        mPictureParameterStyle.pictureWeChatLeftBackStyle = R.drawable.picture_icon_back;
        // 相册底部背景色
        mPictureParameterStyle.pictureBottomBgColor = ContextCompat.getColor(getBaseContext(), R.color.picture_color_grey);
        // 数字选择样式背景
        mPictureParameterStyle.pictureCheckNumBgStyle = R.drawable.picture_num_oval;
        // 预览界面标题字体颜色
        mPictureParameterStyle.picturePreviewTextColor = ContextCompat.getColor(getBaseContext(), R.color.picture_color_white);
        // 预览界面标题字体颜色
        mPictureParameterStyle.pictureUnPreviewTextColor = ContextCompat.getColor(getBaseContext(), R.color.picture_color_9b);
        // 预览界面已完成按钮字体选中颜色
        mPictureParameterStyle.pictureCompleteTextColor = ContextCompat.getColor(getBaseContext(), R.color.picture_color_white);
        // 预览界面已完成按钮字体默认颜色
        mPictureParameterStyle.pictureUnCompleteTextColor = ContextCompat.getColor(getBaseContext(), R.color.picture_color_53575e);
        // 预览界面底部背景色
        mPictureParameterStyle.picturePreviewBottomBgColor = ContextCompat.getColor(getBaseContext(), R.color.picture_color_half_grey);
        // 外部预览删除按钮样式
        mPictureParameterStyle.pictureExternalPreviewDeleteStyle = R.drawable.picture_icon_delete;
        // 原图按钮勾选样式  需设置.isOriginalImageControl(true); 才有效
        mPictureParameterStyle.pictureOriginalControlStyle = R.drawable.picture_original_wechat_checkbox;
        // 原图文字颜色 需设置.isOriginalImageControl(true); 才有效
        mPictureParameterStyle.pictureOriginalFontColor = ContextCompat.getColor(getBaseContext(), R.color.app_color_white);
        // 外部预览界面是否显示删除按钮
        mPictureParameterStyle.pictureExternalPreviewGonePreviewDelete = true;
        // 设置NavBar Color SDK Version>=21生效
        mPictureParameterStyle.pictureNavBarColor = Color.parseColor("#393a3e");
        // 裁剪页面主题

        int mTitleBarColor = ContextCompat.getColor(getBaseContext(), R.color.app_color_grey);
        // Title bar and complete colors of the crop screen both use the grey resource.
        int mCompleteColor = ContextCompat.getColor(getBaseContext(), R.color.app_color_grey);
        int mStatusBarColor = Color.parseColor("#393a3e");
        // Replaces the crop style made in onCreate and reuses the album's status bar font setting.
        mCropParameterStyle = new PictureCropParameterStyle(
                mTitleBarColor,
                mCompleteColor,
                mStatusBarColor,
                ContextCompat.getColor(getBaseContext(), R.color.app_color_white),
                mPictureParameterStyle.isChangeStatusBarFontColor
        );
    }
    /**
     * Requests write-storage permission each time the add tile is tapped. requestEach reports the
     * permission once, so the album opens only when it is granted and a toast appears otherwise.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            new RxPermissions(ShenQingTuiKuanActivity.this).requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(com.tbruyelle.rxpermissions2.Permission permission) {
                            if (permission.granted) {
                                showAlbum();
                            } else {
                                Toast.makeText(ShenQingTuiKuanActivity.this, "拒绝", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    };

    /**
     * 图片返回
     */
    private class MyResultCallback implements OnResultCallbackListener<LocalMedia> {
        /**
         * Holds the adapter weakly, so this callback does not keep it reachable; if it has been
         * collected, the grid update at the end is skipped.
         */
        private WeakReference<GridImageAdapter> mAdapterWeakReference;

        public MyResultCallback(GridImageAdapter adapter) {
            super();
            this.mAdapterWeakReference = new WeakReference<>(adapter);
        }

        @Override
        public void onResult(List<LocalMedia> result) {
            // result holds every pick so far, so the list and the uploaded names start over.
            results.clear();
            avatar = "";
            for (LocalMedia media : result) {
                Log.i(TAG, "是否压缩:" + media.isCompressed());
                Log.i(TAG, "压缩:" + media.getCompressPath());
                Log.i(TAG, "原图:" + media.getPath());
                Log.i(TAG, "是否裁剪:" + media.isCut());
                Log.i(TAG, "裁剪:" + media.getCutPath());
                Log.i(TAG, "是否开启原图:" + media.isOriginal());
                Log.i(TAG, "原图路径:" + media.getOriginalPath());
                Log.i(TAG, "Android Q 特有Path:" + media.getAndroidQToPath());
                Log.i(TAG, "宽高: " + media.getWidth() + "x" + media.getHeight());
                Log.i(TAG, "Size: " + media.getSize());

                // The compressed path is the one kept, since showAlbum turns compression on; this
                // is what gets uploaded.
                DDBean ddBean = new DDBean();
                ddBean.setImage(media.getCompressPath());
                results.add(ddBean);
            }
            // Walks the results list of this pick. Each entry is resolved to a local file and
            // uploaded.
            for(int i=0;i<results.size();i++){
                // imageFile is overwritten on each pass, so after the loop it holds only the last
                // result of getFileByUrl.
                imageFile = getFileByUrl(results.get(i).image);
                String myImageUrl = results.get(i).image;
                Log.i(TAG, "myImageUrl----->" + myImageUrl);
                // A content URI resolves through the DATA column. When the query returns a null
                // cursor, the path part of the parsed string is used, so a plain path such as
                // /a/b.jpg passes through unchanged.
                Uri uri = Uri.parse(myImageUrl);
                String[] proj = { MediaStore.Images.Media.DATA };
                cursor = getContentResolver().query(uri, proj, null, null, null);
                if(cursor !=null){
                    cursor.moveToFirst();
                    int column_index = cursor.getColumnIndex(proj[0]);
                    String img_path = cursor.getString(column_index); // img_path：绝对路径
                    cursor.close();
                    mImgPath = img_path;
                }else{
                    mImgPath = uri.getPath();
                }
                File image = new File(mImgPath);
                Log.i(TAG, "image:" + image);
                // One upload starts per picked image, all without waiting, so avatar collects
                // names in the order the responses arrive.
                initImg(image);

            }
            // The grid shows exactly the picker result, replacing anything onActivityResult
            // appended earlier.
            if (mAdapterWeakReference.get() != null) {
                mAdapterWeakReference.get().setList(result);
                mAdapterWeakReference.get().notifyDataSetChanged();
            }
        }

        /**
         * A cancelled pick changes nothing: avatar, results and the grid keep their previous
         * contents.
         */
        @Override
        public void onCancel() {

        }
    }
    /**
     * Downloads the resource at vt into memory, then writes it to a new temp file that keeps vt's
     * extension. Any exception is swallowed and the method returns whatever file exists at that
     * point: null if it failed before the temp file was created.
     */
    private File getFileByUrl(String vt) {
        InputStream is = null;
        File file = null;
        BufferedOutputStream bos = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            URL url = new URL(vt);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // A fixed browser-like User-Agent is sent with the request.
            conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");

            // 得到输入流
            is = conn.getInputStream();

            // 读取字节数据
            byte[] getData = new byte[1024];
            int len = 0;
            // Reads in 1024-byte chunks until read returns -1, buffering the whole body in baos
            // before anything is written to disk.
            while ((len = is.read(getData)) != -1) {
                baos.write(getData, 0, len);
            }

            file = File.createTempFile("file", vt.substring(vt.lastIndexOf("."), vt.length()));
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bos.write(baos.toByteArray());

            // On success the finally block still runs and closes all three streams before the file
            // is handed back.
            return file;

        } catch (Exception e) {
        } finally {
            try {
                if (is != null)
                    is.close();

                if (bos != null)
                    bos.close();

                if (baos != null)
                    baos.close();
            } catch (Exception e2) {
            }

        }
        return file;

    }

    /**
     * Unregistering here ends delivery of String events to STEventBus, matching the register call
     * in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
