/*
 * Runs the withdrawal screen: the user types an amount (or takes the whole balance passed in the
 * "money" extra), picks a payout tile and taps next. That tap checks the amount, fetches agreement
 * HTML and shows it in a centered dialog that cannot be cancelled. Confirming opens a password
 * popup anchored to the next button, and an entered password posts the withdrawal with the saved
 * token. A dim overlay covers the screen while the popup is open. A reply saying no Alipay or
 * WeChat account is bound also offers a jump to ZhiFuSheZhiActivity.
 */
package com.example.jiayouzhan.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jiayouzhan.R;
import com.example.jiayouzhan.base.BaseActivity;
import com.example.jiayouzhan.custom.StatusBarUtil;
import com.example.jiayouzhan.service.Bean;
import com.example.jiayouzhan.service.HttpCallback;
import com.example.jiayouzhan.service.HttpHelper;
import com.example.jiayouzhan.ui.pay.PassValitationPopwindow;
import com.google.gson.Gson;
import com.mumu.dialog.MMAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class TiXianActivity extends BaseActivity implements View.OnClickListener {
    private ImageView tx_fanhui;
    private ImageView tx_delete;
    private EditText tx_jine;
    private RelativeLayout zfb_zf;//支付宝
    private RelativeLayout wx_zf;//微信
    /**
     * Balance string from the launching intent; it is shown in the balance label and copied into
     * the amount field by the "all" button.
     */
    private String k_price="";
    private ImageView zf_xuanze_wx;
    private ImageView zf_xuanze_zfb;
    private LinearLayout xiayibu_layout;
    private TextView tx_all;
    private TextView tx_keyue;
    String token;
    /**
     * Channel code sent with the withdrawal: "1" while the WeChat tile is selected (the default
     * before any tap), "2" after the Alipay tile is tapped.
     */
    String type="1";
    /**
     * Snapshot of the amount field taken at the start of every click. The amount posted is
     * therefore the text present when next was last tapped, not whatever the field holds when the
     * password is entered.
     */
    private String tx_price;
    /**
     * Created on first use by setDarkWindow and reused afterwards.
     */
    private View mDialogView;//半透明遮罩

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ti_xian);

        //状态栏透明并使用深色文字
        StatusBarUtil.setTransparentForWindow(this);
        StatusBarUtil.setLightMode(this);

        tx_fanhui = findViewById(R.id.tx_fanhui);
        tx_fanhui.setOnClickListener(this);
        tx_delete = findViewById(R.id.tx_delete);
        tx_delete.setOnClickListener(this);
        tx_jine = findViewById(R.id.tx_jine);
        wx_zf = findViewById(R.id.wx_zf);
        wx_zf.setOnClickListener(this);
        zfb_zf = findViewById(R.id.zfb_zf);
        zfb_zf.setOnClickListener(this);
        zf_xuanze_wx = findViewById(R.id.zf_xuanze_wx);
        zf_xuanze_zfb = findViewById(R.id.zf_xuanze_zfb);

        Intent money_intent=getIntent();
        k_price=money_intent.getStringExtra("money");

        //获取保存好的token
        SharedPreferences settings = getSharedPreferences("TestXML", Context.MODE_PRIVATE);
        // Empty string when no token was ever saved; it is passed on as is.
        token=settings.getString("token","");


        xiayibu_layout = findViewById(R.id.xiayibu_layout);
        xiayibu_layout.setOnClickListener(this);

        tx_all = findViewById(R.id.tx_all);
        tx_all.setOnClickListener(this);

        tx_keyue = findViewById(R.id.tx_keyue);
        tx_keyue.setText("余额￥"+k_price);

    }

    @Override
    public void onClick(View v) {
        // Read before the switch so that every click, including taps on the channel tiles,
        // refreshes the snapshot used later by initzhifu.
        tx_price = tx_jine.getText().toString();
        switch (v.getId()){
            // The selected tile gets the xian_hui_0dp background and its check mark, and the other
            // tile reverts to xian. The two cases mirror each other and must stay in sync with
            // type.
            case R.id.wx_zf:
                zfb_zf.setBackgroundResource(R.drawable.xian);
                wx_zf.setBackgroundResource(R.drawable.xian_hui_0dp);
                zf_xuanze_zfb.setVisibility(View.GONE);
                zf_xuanze_wx.setVisibility(View.VISIBLE);
                type="1";
                break;
            case R.id.zfb_zf:
                zfb_zf.setBackgroundResource(R.drawable.xian_hui_0dp);
                wx_zf.setBackgroundResource(R.drawable.xian);
                zf_xuanze_zfb.setVisibility(View.VISIBLE);
                zf_xuanze_wx.setVisibility(View.GONE);
                type="2";
                break;
            case R.id.tx_fanhui:
                finish();
                break;
            case R.id.tx_all:
                // Only fills the field; tx_price picks up this value on the next click.
                tx_jine.setText(k_price);
                break;
            case R.id.tx_delete:
                tx_jine.setText("");
                break;
            case R.id.xiayibu_layout:{
                // The empty check must stay first so that Double.valueOf is never handed an empty
                // string or a lone decimal point.
                if ("".equals(tx_jine.getText().toString().replace(".", ""))){
                    Toast.makeText(getBaseContext(), "请输入提现金额", Toast.LENGTH_SHORT).show();
                }else if (Double.valueOf(tx_jine.getText().toString())<1){
                    Toast.makeText(getBaseContext(), "提现金额必须大于一元", Toast.LENGTH_SHORT).show();
                }else {
                    // Nothing is withdrawn here; this request only fetches the agreement text that
                    // the dialog shows before the password step.
                    String url = "https://api.fuelapp.example/gasStation/api/login/getUserAgreement" + "?type=3";
                    Log.i("用户协议", url);
                    HttpHelper.obtain().get(url, null, new HttpCallback<Bean>() {
                        @Override
                        public void onSuccess(Bean data) {
                            // Replies with any other code end silently, without a toast or a
                            // dialog.
                            if (data.code == 200) {
                                Log.i("onSuccess: ", data.result.toString());
                                //将返回的data值（由于类型是object）转换成json字符串
                                Gson gson = new Gson();
                                String result = gson.toJson(data.result);
                                Log.i("weather：", "" + result);
                                //解析数据
                                try {
                                    JSONObject object = new JSONObject(result);
                                    // Stored in a field so that showDialog can read it. If parsing
                                    // fails, content keeps its previous value (null before the
                                    // first success) and the dialog still opens.
                                    content =object.getString("content");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                showDialog();
                            }
                        }

                        @Override
                        public void onFailed(String msg) {
                            Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
            }
        }
    }
    String  content;

    /**
     * Builds the agreement dialog. Its size comes from the screen: on a 1080×1920 display it is
     * 864×1152 px (80% by 60%).
     */
    private void showDialog() {
        LayoutInflater inflater = null;
        final Dialog dialog = new Dialog(mContext, R.style.BottomDialog);
        //获取屏幕宽高
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int x = point.x;
        int y = point.y;
        //填充对话框的布局
        inflater = LayoutInflater.from(TiXianActivity.this);
        View dialogView = inflater.inflate(R.layout.xieyi_dialog, null);
        dialog.setContentView(dialogView);
        //初始化控件
        ViewGroup.LayoutParams layoutParams = dialogView.getLayoutParams();
        layoutParams.width = (int) (x * 0.8);    //宽度为屏幕的0.8
        layoutParams.height = (int) (y * 0.6);
        //将属性设置给窗体
        dialogView.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.CENTER);//显示在中间
        // With back and outside taps disabled, only the two buttons can close the dialog.
        dialog.setCancelable(false);
        dialog.show();//显示对话框
        TextView quxiao = dialogView.findViewById(R.id.quxiao);//取消
        TextView queren = dialogView.findViewById(R.id.queren);//确认

        WebView webView=dialogView.findViewById(R.id.webview);

        // Renders the fetched HTML directly, with no base URL, so relative links in it have
        // nothing to resolve against.
        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);

        //取消
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //确认
        queren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is started before this dialog is dismissed. Both run on the same
                // click, so the dialog closes as the password popup opens.
                initzhifu();
                dialog.dismiss();
            }
        });

    }

    /**
     * 密码输入
     */
    private void initzhifu() {

        // Re-checks the snapshot taken at the next tap. This guards against an empty amount if the
        // flow is reached without the earlier validation.
        if ("".equals(tx_price)){
            Toast.makeText(TiXianActivity.this, "请输入提现金额", Toast.LENGTH_LONG).show();
        }else {
            setDarkWindow(true);
            // The popup shows tx_price and calls onSuccess with the entered digits. The overlay is
            // turned on just before it appears and turned off in its dismiss listener.
            new PassValitationPopwindow(TiXianActivity.this, xiayibu_layout, tx_price, new PassValitationPopwindow.OnInputNumberCodeCallback() {
                @Override
                public void onSuccess(String number) {
                    // Every value is Uri.encode'd so that characters such as & or + cannot split
                    // the query. The token and password go in the form body, out of the URL. The
                    // same endpoint serves both channels, with type telling them apart.
                    String url = "https://api.fuelapp.example/gasStation/api/wallet/appAlipayWithdrawal" + "?money=" + Uri.encode(tx_price) + "&type=" + Uri.encode(type);
                    Map<String, String> secret = tokenAndPassword(token, number);
                    //日志中不输出token和密码
                    Log.i("支付宝提现", "https://api.fuelapp.example/gasStation/api/wallet/appAlipayWithdrawal" + "?money=" + tx_price + "&type=" + type);
                    HttpHelper.obtain().post(url, secret, new HttpCallback<Bean>() {
                        @Override
                        public void onSuccess(Bean data) {
                            // On success only the server message is shown; the screen stays open.
                            if (data.code == 200) {
                                Toast.makeText(getBaseContext(), data.message, Toast.LENGTH_SHORT).show();
                            } else {
                                //弹出去设置
                                if ("未绑定支付宝".equals(data.message) || "未绑定微信".equals(data.message)){
                                    showDialogs(data.message);
                                }
                                Toast.makeText(getBaseContext(), data.message, Toast.LENGTH_SHORT).show();
                            }
                        }
                        @Override
                        public void onFailed(String msg) {
                            Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }, "0").setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Runs on every dismissal, whether or not a password was entered, so the
                    // overlay never outlives the popup.
                    setDarkWindow(false);
                }
            });
        }
    }

    /**
     * Shows a non-cancellable prompt with the server message. "取消" only closes it. "去设置" opens
     * ZhiFuSheZhiActivity on top of this screen, which stays in the back stack.
     */
    private void showDialogs(String message) {
        MMAlertDialog.showDialog(TiXianActivity.this,
                "温馨提示", message, "取消", "去设置",
                false,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        //跳转到目标界面
                        Intent intent = new Intent();
                        intent.setClass(TiXianActivity.this, ZhiFuSheZhiActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 设置添加屏幕的背景透明度
     * @param dark
     */
    public void setDarkWindow(boolean dark) {
        // The overlay is added to the content FrameLayout only once. Later calls only toggle its
        // visibility, so repeated popups never stack overlays. It is black at 0.6 alpha over the
        // whole content area.
        if (mDialogView == null) {
            mDialogView = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            mDialogView.setLayoutParams(params);
            mDialogView.setVisibility(View.VISIBLE);
            mDialogView.setBackgroundColor(Color.parseColor("#000000"));
            mDialogView.setAlpha(0.6f);
            ((FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content))
                    .addView(mDialogView);
        }
        if (dark) {
            mDialogView.setVisibility(View.VISIBLE);
        } else {
            mDialogView.setVisibility(View.GONE);
        }
    }
}
