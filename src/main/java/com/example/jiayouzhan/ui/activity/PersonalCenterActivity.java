/*
 * Shows the signed-in user's profile and lets them replace the avatar. The token is read once in
 * onCreate and used by both requests. initYongHu fetches the profile and fills the name, phone,
 * invitation code, grade and avatar views. A tap on the avatar row opens a single-image gallery
 * picker and the chosen file goes to upload; a successful upload calls initYongHu again so the new
 * avatar is loaded.
 */
package com.example.jiayouzhan.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.jiayouzhan.R;
import com.example.jiayouzhan.base.BaseActivity;
import com.example.jiayouzhan.custom.GlideEngine;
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

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.List;

/**
 * The user's profile from appUserRelated/getUserInfo; a tap on the avatar picks a photo from the
 * gallery and uploads it as the new avatar (appUserRelated/UploadAvatar).
 */
public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read once when the screen is created; a token saved later is not seen until the screen is
     * created again.
     */
    private String token;
    private ImageView user_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);
        ((TextView) findViewById(R.id.top_name)).setText("个人信息");
        findViewById(R.id.fanhui).setOnClickListener(this);
        token = getSharedPreferences("TestXML", MODE_PRIVATE).getString("token", "");
        user_img = findViewById(R.id.user_img);
        findViewById(R.id.touxiang_layout).setOnClickListener(this);
        initYongHu();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fanhui:
                finish();
                break;
            case R.id.touxiang_layout:
                // Single selection with the camera off, so the picker ends with one gallery image
                // or a cancel.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .selectionMode(PictureConfig.SINGLE)
                        .isCamera(false)
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(List<LocalMedia> result) {
                                // In single mode the result holds one item, taken as index 0; its
                                // path becomes the File that is uploaded.
                                upload(new File(result.get(0).getPath()));
                            }

                            // Cancelling leaves the avatar as it is.
                            @Override
                            public void onCancel() {
                            }
                        });
                break;
        }
    }

    private void initYongHu() {
        // The token is Uri-encoded so characters such as & can't break the query.
        String url = "https://app.gasstation.example/gasStation/api/appUserRelated/getUserInfo?token=" + Uri.encode(token);
        HttpHelper.obtain().get(url, null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean bean) {
                // On an error code the views keep what they showed before.
                if (bean.code != 200) {
                    Toast.makeText(getBaseContext(), "" + bean.message, Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONObject user = new JSONObject(new Gson().toJson(bean.result));
                    ((TextView) findViewById(R.id.user_name)).setText(user.optString("nickname"));
                    ((TextView) findViewById(R.id.user_phone)).setText(user.optString("username"));
                    ((TextView) findViewById(R.id.yaoqingma)).setText(user.optString("invitationCode"));
                    ((TextView) findViewById(R.id.huiyuan)).setText(user.optString("gradeName"));
                    // The placeholder shows while the avatar loads.
                    Glide.with(PersonalCenterActivity.this).load(user.optString("avatar")).placeholder(R.mipmap.my_touxiang).into(user_img);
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

    private void upload(File file) {
        String url = "https://app.gasstation.example/gasStation/api/appUserRelated/UploadAvatar?token=" + Uri.encode(token);
        // The reply is parsed as WeatherResult, which supplies the code and message used below.
        RetrofitRequest.fileUpload(url, file, WeatherResult.class, new RetrofitRequest.ResultHandler<WeatherResult>(this) {
            @Override
            public void onResult(WeatherResult result) {
                // The server's message is shown whatever the code.
                Toast.makeText(PersonalCenterActivity.this, "" + result.getMessage(), Toast.LENGTH_SHORT).show();
                if (result.getCode() == 200) {
                    // Only a 200 reloads the profile, so the avatar view switches to the uploaded
                    // image.
                    initYongHu();
                }
            }

            @Override
            public void onAfterFailure() {
                Toast.makeText(PersonalCenterActivity.this, "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
