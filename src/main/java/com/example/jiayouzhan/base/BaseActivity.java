package com.example.jiayouzhan.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.jiayouzhan.service.Bean;
import com.example.jiayouzhan.service.HttpCallback;
import com.example.jiayouzhan.service.HttpHelper;
import com.example.jiayouzhan.utils.CountDownTimerUtils;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of every screen: keeps the list of live screens behind finishAllActivity(), and the helpers
 * that the screens share.
 */
public class BaseActivity extends AppCompatActivity {
    private static final List<Activity> activities = new ArrayList<>();

    protected Context mContext;
    protected ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        activities.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activities.remove(this);
    }

    /** Closes every live screen. */
    public static void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    /** Opens the dialler with the number. */
    public void callPhone(String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        startActivity(intent);
    }

    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /** A time in milliseconds as yyyy-MM-dd HH:mm:ss. */
    public String stampToDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public boolean isMobileNO(String mobiles) {
        return mobiles != null && mobiles.matches("1[3-9]\\d{9}");
    }

    /** Shares on a background thread, because initFenXiang downloads the picture. */
    protected void startFenXiang() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                initFenXiang();
            }
        }).start();
    }

    /** The screen's WeChat share; screens with a share button fill it in. */
    protected void initFenXiang() {
    }

    /** The session token and a password, to go in a request's body rather than its URL. */
    protected static Map<String, String> tokenAndPassword(String token, String password) {
        Map<String, String> secret = new HashMap<>();
        secret.put("token", token);
        secret.put("password", password);
        return secret;
    }

    /**
     * Posts the request, with params (secrets such as a password) in the body, shows the server's
     * message, and closes the screen when it succeeds.
     */
    protected void submit(String url, Map<String, String> params) {
        HttpHelper.obtain().post(url, params, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean bean) {
                Toast.makeText(getBaseContext(), "" + bean.message, Toast.LENGTH_SHORT).show();
                if (bean.code == 200) {
                    finish();
                }
            }

            @Override
            public void onFailed(String error) {
                Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Asks for an SMS code for the number; the button counts down once the code is sent. */
    protected void getMobileCode(String mobile, String type, final TextView get_captcha) {
        String url = "https://app.gasstation.example/gasStation/api/login/getMobileCode?mobile=" + Uri.encode(mobile) + "&type=" + type;
        HttpHelper.obtain().post(url, null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean bean) {
                if (bean.code == 200) {
                    new CountDownTimerUtils(get_captcha, 60000, 1000).start();
                } else {
                    Toast.makeText(getBaseContext(), "" + bean.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(String error) {
                Toast.makeText(getBaseContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void createProgressDialog() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage("加载中，请稍后");
        mProgressDialog.show();
    }
}
