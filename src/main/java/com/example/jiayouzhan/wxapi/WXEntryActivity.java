/*
 * Handles the result of a WeChat sign-in authorization and, based on the state string echoed back
 * with it, runs one of three server flows: a one-step account bind, a two-step merchant bind, or a
 * login. onCreate reads the stored session token, then hands the launch intent to the SDK, which
 * delivers the result to onResp. The parsing callbacks fill the shared fields accesstoken, openid
 * and unionid, which doBindWxHttp2 and the login branch then read. A separate path,
 * getAccessTokens followed by getUserInfo, calls WeChat's OAuth endpoints directly over OkHttp and
 * saves the raw user profile.
 */
package com.example.jiayouzhan.wxapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.jiayouzhan.MainActivity;
import com.example.jiayouzhan.R;
import com.example.jiayouzhan.base.BaseActivity;
import com.example.jiayouzhan.bean.MsgEvenBus;
import com.example.jiayouzhan.service.Bean;
import com.example.jiayouzhan.service.HttpCallback;
import com.example.jiayouzhan.service.HttpHelper;
import com.example.jiayouzhan.ui.activity.BDSJActivity;
import com.example.jiayouzhan.ui.activity.LogActivity;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IWXAPIEventHandler so that iwxapi.handleIntent can deliver WeChat's request and
 * response callbacks to this activity.
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private IWXAPI iwxapi;
    /**
     * These three fields stay null until MerchantBD or getAccessToken parses a server result;
     * optString puts an empty string in a field when its key is missing.
     */
    String accesstoken;
    String openid;
    String unionid;
    /**
     * TOKEN starts as an empty string, so when the login result has no "token" or cannot be
     * parsed, getAccessToken opens BDSJActivity instead of storing a session.
     */
    String TOKEN = "";
    String INVITRE = "";

    /**
     * A new dialog replaces this one each time createProgressDialogs or createProgressDialogss
     * runs; each caller dismisses the dialog it created.
     */
    private ProgressDialog mProgressDialog;
    private WXEntryActivity mContext;
    private ProgressBar progressBar;
    String token;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_w_x_entry);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The third argument is the SDK's checkSignature flag, here false.
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        SharedPreferences pref = getSharedPreferences("TestXML", Activity.MODE_PRIVATE);
        // The token is an empty string when none is stored. MerchantBD and doBindWxHttp2 send it
        // as a query parameter, so it is read before handleIntent runs them.
        token = pref.getString("token", "");
        // Must run after iwxapi and token are set, because the result it delivers to onResp starts
        // requests that read both.
        iwxapi.handleIntent(this.getIntent(), this);
    }

    /**
     * Shows a modal, non-cancelable spinner with the login message; it is dismissed by
     * getAccessToken or by the OkHttp callbacks.
     */
    private void createProgressDialogs() {
        mContext = WXEntryActivity.this;
        mProgressDialog = new ProgressDialog(mContext);
        // 以转圈方式显示
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        //设置点击屏幕Dialog不消失
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        //设置title
        mProgressDialog.setTitle("提示");
        // 设置内容
        mProgressDialog.setMessage("登录中，请稍后");
        mProgressDialog.show();
    }

    /**
     * Same as createProgressDialogs except for the binding message; used only by doBindWxHttp.
     */
    private void createProgressDialogss() {
        mContext = WXEntryActivity.this;
        mProgressDialog = new ProgressDialog(mContext);
        // 以转圈方式显示
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        //设置点击屏幕Dialog不消失
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        //设置title
        mProgressDialog.setTitle("提示");
        // 设置内容
        mProgressDialog.setMessage("绑定中，请稍后");
        mProgressDialog.show();
    }

    /**
     * Requests sent from WeChat to the app are ignored; only responses are acted on.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i("zzzzzzzzzzzzzzz", resp.errCode + "");
        // Denied, cancelled and unknown codes only close the activity; ERR_OK first starts the
        // request chosen below, then reaches the same finish calls.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED://用户拒绝授权
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK://用户同意
                Log.i("zzzzzzzzzzzzzzz", "走了");
                // Only sign-in authorization results are handled; other response types go straight
                // to finish.
                switch (resp.getType()) {
                    case ConstantsAPI.COMMAND_SENDAUTH: {
                        String code = ((SendAuth.Resp) resp).code;
                        String state = ((SendAuth.Resp) resp).state;
                        // The state is the value the sender put on its SendAuth request:
                        // "wechat_sdk_bind" binds, "wechat_sdk_demo_bd" runs the merchant bind,
                        // and any other value logs in.
                        if (state.equals("wechat_sdk_bind")) {
                            doBindWxHttp(code);
                        } else if (state.equals("wechat_sdk_demo_bd")) {
                            MerchantBD(code);
                        } else {
                            getAccessToken(code);
                        }
                        break;
                    }
                }
                finish();
                break;
            default:
                finish();
                break;
        }
        finish();
    }

    /**
     * First step of the merchant bind: the server trades the one-time code (with type=1 and the
     * session token) for WeChat credentials, which are stored in the fields and passed to
     * doBindWxHttp2.
     */
    private void MerchantBD(String code) {
        String url = "https://app.station.example/gasStation/api/merchantWeChat/appWxCode" + "?token=" + token + "&code=" + code + "&type=1";
        // 不记录带有token的查询参数
        Log.i("绑定微信第一步", url.split("\\?")[0]);
        HttpHelper.obtain().post(url, null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean data) {
                if (data.code == 200) {
                    // data.result is serialized back to JSON text so org.json can read the named
                    // keys from it.
                    Gson gson = new Gson();
                    String s = gson.toJson(data.result);
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(s);
                        accesstoken = jsonObject.optString("access_token");
                        openid = jsonObject.optString("openid");
                        unionid = jsonObject.optString("unionid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The second step runs only when the server returned a non-empty access_token.
                    if (!"".equals(accesstoken)) {
                        doBindWxHttp2();
                    }
                } else {
                    Toast.makeText(WXEntryActivity.this, "失败" + data.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(String message) {
                Toast.makeText(WXEntryActivity.this, "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 绑定微信接口
     */
    private void doBindWxHttp(String code) {
        // The dialog is dismissed right after post is called, at the end of this method, not
        // inside either callback.
        createProgressDialogss();
        String url = "https://app.station.example/gasStation/api/wechat/bindWx1" + "?appCode=" + code;
        Log.i("绑定微信第一步", url);
        HttpHelper.obtain().post(url, null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean data) {
                if (data.code == 200) {
                    // Posts the same type "1" event as a successful bindWx2, so subscribers treat
                    // both bind paths alike.
                    MsgEvenBus event = new MsgEvenBus();
                    event.type = "1";
                    EventBus.getDefault().post(event);
                } else {
                    Toast.makeText(WXEntryActivity.this, "失败" + data.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(String message) {
                Toast.makeText(WXEntryActivity.this, "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
        mProgressDialog.dismiss();
    }

    /**
     * 绑定微信第二步
     */
    private void doBindWxHttp2() {
        // Sends the WeChat access token and openid from MerchantBD together with the app session
        // token; unionid is not sent.
        String url = "https://app.station.example/gasStation/api/wechat/bindWx2" + "?accessToken=" + accesstoken + "&openId=" + openid + "&token=" + token;
        // 不记录带有token的查询参数
        Log.i("绑定微信第二步", url.split("\\?")[0]);
        HttpHelper.obtain().post(url, null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean data) {
                if (data.code == 200) {
                    Gson gson = new Gson();
                    String s = gson.toJson(data.result);
                    Log.i("weather：", s + "");

                    // MyFragment reloads the user on a MsgEvenBus of type "1", showing the bound name.
                    MsgEvenBus event = new MsgEvenBus();
                    event.type = "1";
                    EventBus.getDefault().post(event);
                    // The activity closes here only on success; on failure the toast is the only
                    // feedback.
                    finish();

                } else {
                    Toast.makeText(WXEntryActivity.this, "失败" + data.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(String message) {
                Toast.makeText(WXEntryActivity.this, "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取微信access_token接口
     */
    private void getAccessToken(String code) {
        // Login: the server trades the code for WeChat identity data and, when the WeChat account
        // is already linked to a user, an app session token.
        createProgressDialogs();
        String url = "https://app.station.example/gasStation/api/wechat/appCode" + "?appCode=" + code;
        Log.i("微信登录", url);
        HttpHelper.obtain().post(url, null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean data) {
                if (data.code == 200) {
                    Gson gson = new Gson();
                    String s = gson.toJson(data.result);
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(s);
                        accesstoken = jsonObject.optString("access_token");
                        openid = jsonObject.optString("openid");
                        unionid = jsonObject.optString("unionid");
                        INVITRE = jsonObject.optString("inviteCode");
                        TOKEN = jsonObject.optString("token");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // An empty TOKEN sends the WeChat identity to BDSJActivity as extras;
                    // otherwise the session token is saved and MainActivity is opened with flag 0.
                    if ("".equals(TOKEN)) {
                        Intent intent = new Intent();
                        intent.setClass(WXEntryActivity.this.getBaseContext(), BDSJActivity.class);
                        intent.putExtra("access_token", accesstoken);
                        intent.putExtra("openid", openid);
                        intent.putExtra("unionid", unionid);
                        startActivity(intent);
                    } else {
                        SharedPreferences pref = getSharedPreferences("TestXML", Activity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        // The removal is committed first; the second commit then writes the new
                        // token and the inviter code to "TestXML", where onCreate reads "token".
                        editor.remove("token");
                        editor.commit();
                        editor.putString("token", TOKEN);
                        editor.putString("inviter", INVITRE);
                        editor.commit();

                        // Runs before MainActivity is started, so MainActivity is started after
                        // the call returns.
                        finishAllActivity();

                        Intent intent = new Intent();
                        intent.setClass(WXEntryActivity.this.getBaseContext(), MainActivity.class);
                        intent.putExtra("flag", 0);
                        startActivity(intent);
                    }

                } else {
                    // A non-200 result shows the server message and returns the user to
                    // LogActivity.
                    Toast.makeText(WXEntryActivity.this, "失败" + data.message, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.setClass(WXEntryActivity.this, LogActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailed(String message) {
                Toast.makeText(WXEntryActivity.this, "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
        mProgressDialog.dismiss();
    }

    /**
     * 获取微信access_token接口
     */
    private void getAccessTokens(String code) {


        // Builds the WeChat OAuth access_token request from the app id, secret and code, then
        // chains to getUserInfo with the returned token and openid.
        createProgressDialogs();

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("https://api.weixin.qq.com/sns/oauth2/access_token");
        stringBuffer.append("?appid=");
        stringBuffer.append("YOUR_WECHAT_APP_ID");
        stringBuffer.append("&secret=");
        stringBuffer.append("你的secret");
        stringBuffer.append("&code=");
        stringBuffer.append(code);
        stringBuffer.append("&grant_type=authorization_code");
        OkHttpClient okHttpClient = new OkHttpClient();
        String url = stringBuffer.toString();
        // 不记录带有secret的查询参数
        Log.d("urlurl", url.split("\\?")[0]);
        final Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        // enqueue runs the call asynchronously, and its callbacks arrive on an OkHttp worker
        // thread, not the UI thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("fan12", "onFailure: ");
                mProgressDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once; string() reads all of it.
                String string = response.body().string();
                Log.d("fan12", "onResponse");

                // If parsing fails, getString throws before assigning, so a missing key leaves
                // these values null and getUserInfo is still called with them.
                String  access_token = null;
                String openid= null;
                try {
                        JSONObject jsonObject = new JSONObject(string);
                         access_token= jsonObject.getString("access_token");
                        openid = jsonObject.getString("openid");

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // Runs inside this callback, so the user-info request starts only after the token
                // response arrives.
                getUserInfo(access_token, openid);
            }
        });

    }

    /**
     * 获取微信的个人信息
     */
    private void getUserInfo(String access_token, String openid) {
        //封装url
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token
                + "&openid=" + openid;

        //创建okhttp3请求对象
        OkHttpClient client = new OkHttpClient();
        // A GET to WeChat's userinfo endpoint, identified by the access token and openid from
        // getAccessTokens.
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("fan12", "onFailure: ");
                mProgressDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                Log.d("fan123", "onResponse: " + string);

                // The whole response text is saved unparsed under "responseInfo" in the "userInfo"
                // preferences; commit writes it synchronously before the activity finishes.
                SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("responseInfo", string);
                editor.commit();
                finish();
                mProgressDialog.dismiss();
            }
        });
    }
}
