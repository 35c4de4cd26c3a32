/*
 * The chosen method lives in type, which starts at "1" and changes only through choose, which also
 * swaps the two check icons. A positive amount is sent with type and the stored token to
 * wallet/recharge, and a 200 answer's result becomes a JSON order. For "2", the order's data
 * string is paid with Alipay's PayTask on a new thread, and the status is posted back to paid on
 * the main thread. For "1", the order's fields fill a WeChat PayReq, which is sent to the WeChat
 * app. Only the Alipay branch calls paid, so only it closes the screen or shows the failure
 * dialog.
 */
package com.example.jiayouzhan.ui.activity;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.example.jiayouzhan.R;
import com.example.jiayouzhan.base.BaseActivity;
import com.example.jiayouzhan.service.Bean;
import com.example.jiayouzhan.service.HttpCallback;
import com.example.jiayouzhan.service.HttpHelper;
import com.example.jiayouzhan.zfbapi.PayResult;
import com.google.gson.Gson;
import com.mumu.dialog.MMAlertDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tops the wallet up: an amount and a method ("1" WeChat, "2" Alipay); wallet/recharge makes the
 * top-up order, which the chosen app then pays.
 */
public class ChongZhiActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Starts at "1", so WeChat is used until the Alipay row is tapped.
     */
    private String type = "1";
    private ImageView wx_img;
    private ImageView zfb_img;
    private EditText cz_jine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chong_zhi);
        ((TextView) findViewById(R.id.top_name)).setText("充值");
        findViewById(R.id.fanhui).setOnClickListener(this);
        wx_img = findViewById(R.id.wx_img);
        zfb_img = findViewById(R.id.zfb_img);
        findViewById(R.id.wx_zhifu).setOnClickListener(this);
        findViewById(R.id.zfb_zhifu).setOnClickListener(this);
        cz_jine = findViewById(R.id.cz_jine);
        findViewById(R.id.chongzhi).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fanhui:
                finish();
                break;
            case R.id.wx_zhifu:
                choose("1");
                break;
            case R.id.zfb_zhifu:
                choose("2");
                break;
            case R.id.chongzhi:
                String money = cz_jine.getText().toString();
                // Empty text is checked first so parseDouble never sees it; "0" or "-5" also show
                // the prompt, while "50" goes to recharge as "50".
                if (money.isEmpty() || Double.parseDouble(money) <= 0) {
                    Toast.makeText(this, "请输入充值金额", Toast.LENGTH_SHORT).show();
                    return;
                }
                recharge(money);
                break;
        }
    }

    private void choose(String type) {
        this.type = type;
        // Both icons are set on every call, so exactly one shows as selected.
        wx_img.setImageResource("1".equals(type) ? R.mipmap.sc_yixuanze : R.mipmap.ic_uncheck);
        zfb_img.setImageResource("2".equals(type) ? R.mipmap.sc_yixuanze : R.mipmap.ic_uncheck);
    }

    private void recharge(String money) {
        String token = getSharedPreferences("TestXML", MODE_PRIVATE).getString("token", "");
        // money goes into the URL as typed, after the positive-amount check in onClick.
        String url = "https://app.gasstation.example/gasStation/api/wallet/recharge?token=" + Uri.encode(token) + "&money=" + money + "&type=" + type;
        HttpHelper.obtain().post(url, null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean bean) {
                if (bean.code != 200) {
                    Toast.makeText(getBaseContext(), "" + bean.message, Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONObject order = new JSONObject(new Gson().toJson(bean.result));
                    // type is read from the field when the answer arrives, so a method tapped
                    // while the request is in flight picks the branch.
                    if ("2".equals(type)) {
                        String orderInfo = order.optString("data");
                        final Handler handler = new Handler(Looper.getMainLooper());
                        // payV2 blocks until the Alipay flow ends, so it runs on its own thread
                        // and only the outcome is posted back through the main-looper handler.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final PayResult payResult = new PayResult(new PayTask(ChongZhiActivity.this).payV2(orderInfo, true));
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Only the status "9000" counts as success; any other
                                        // status shows the failure dialog.
                                        paid("9000".equals(payResult.getResultStatus()));
                                    }
                                });
                            }
                        }).start();
                    } else {
                        IWXAPI api = WXAPIFactory.createWXAPI(getBaseContext(), order.optString("appid"), false);
                        // Without the WeChat app, nothing is sent and a toast explains why.
                        if (!api.isWXAppInstalled()) {
                            Toast.makeText(getBaseContext(), "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        PayReq payRequest = new PayReq();
                        payRequest.appId = order.optString("appid");
                        payRequest.partnerId = order.optString("partnerid");
                        payRequest.prepayId = order.optString("prepayid");
                        // A fixed value, unlike the other fields, which all come from the order;
                        // optString leaves any missing field empty rather than throwing.
                        payRequest.packageValue = "Sign=WXPay";
                        payRequest.nonceStr = order.optString("noncestr");
                        payRequest.timeStamp = order.optString("timestamp");
                        payRequest.sign = order.optString("sign");
                        // sendReq only hands the request to WeChat; this branch never calls paid,
                        // so the screen stays open.
                        api.sendReq(payRequest);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String error) {
                Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Success closes the screen with a toast; failure keeps it open, with the form as it was,
     * behind a dialog whose confirm button just dismisses it.
     */
    private void paid(boolean success) {
        if (success) {
            Toast.makeText(this, "充值成功", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            MMAlertDialog.showDialog(this, "温馨提示", getString(R.string.pay_failed), null, getString(R.string.confirm), false, null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    }
}
