/*
 * Runs the splash screen: it fetches the home-page settings over HTTP into fields, then shows
 * either a privacy consent dialog on first launch or a full-screen start image with a skip
 * countdown. The request callback fills the shared fields (start image, activity info, version
 * data, isUp) and saves tel, remarks and exchangeSatus to the TestXML preferences. A one-shot
 * timer calls isDate after 1000 ms. isDate opens MainActivity right away, or five seconds later
 * when isUp is 1. The skip button opens it at once and cancels that pending jump, while the
 * dialog's agree button opens WelcomeGuideActivity instead; every route passes the values held in
 * the fields at that moment.
 */
package com.example.jiayouzhan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.example.jiayouzhan.base.BaseActivity;
import com.example.jiayouzhan.service.Bean;
import com.example.jiayouzhan.service.HttpCallback;
import com.example.jiayouzhan.service.HttpHelper;
import com.example.jiayouzhan.ui.activity.WelcomeGuideActivity;
import com.example.jiayouzhan.ui.activity.XieYiActivity;
import com.example.jiayouzhan.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv;
    /**
     * Countdown value shown on the skip button; it starts at 5, the repeating task lowers it once
     * per tick, and the button is hidden once it drops below zero.
     */
    private int recLen = 5;
    /**
     * handler and runnable are set only when isDate takes the isUp == 1 path; onClick uses a
     * non-null runnable to know there is a delayed jump to remove.
     */
    private Handler handler;
    private Runnable runnable;
    /**
     * Drives the countdown task; it is scheduled in onCreate before the first-open check, so it
     * runs on both paths and is cancelled only when recLen goes below zero.
     */
    Timer timer = new Timer();
    private ImageView sy_image;
    /**
     * Values parsed from the home-page response; they stay null or 0 until the request succeeds
     * and are copied into the extras of whichever screen is opened next.
     */
    String activityImg;
    String activityContent;
    String isActivity;
    int isUp;
    String imgs;
    String createTime;
    String isNavigation;
    String version;
    String androidStatus;
    int ProdVersionCode;
    int FileSize;
    String tel;
    String remarks;
    String exchangeSatus;
    /**
     * Consent dialog, kept so onDestroy can dismiss it if the page closes while it is still
     * showing.
     */
    Dialog dialog;
    /**
     * Reused by both agreement links; each link click replaces it with a new Intent for
     * XieYiActivity.
     */
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qi_shi_ye);
        /*
         * 若本页是被带到前台而非新启动的，直接结束
         */
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        // First tick at 2000 ms, then every 1000 ms; see task for the countdown trace.
        timer.schedule(task, 2000, 1000);
        tv = this.findViewById(R.id.tv);
        sy_image = this.findViewById(R.id.sy_image);

        // The request starts on both paths, so the extras built later carry server values only if
        // it has completed by the time a screen is opened.
        iniotCha();


        // first_open defaults to true when unset, so a fresh install shows the consent dialog with
        // the image and skip button hidden, and neither isDate nor the skip listener is set up.
        if (SharedPreferencesUtil.getBoolean(this, "first_open", true)) {
            sy_image.setVisibility(View.GONE);
            tv.setVisibility(View.GONE);
            showSetDeBugDialog();
        } else {
            // Full screen and the skip listener apply only to returning launches.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            initView();
            final TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isDate();
                        }
                    });
                }
            };

            // isDate runs once on the main thread, 1000 ms after start, with whatever the
            // home-page request has filled in by then, unless a skip has already closed the page.
            new Timer().schedule(task, 1000);
        }

    }

    private void isDate() {
        // Stops a second start of MainActivity when the skip button has already finished the page
        // before this one-shot task runs.
        if (isFinishing()) {
            return;
        }
        // If the response has not arrived by the 1000 ms call, isUp is still 0 and the else branch
        // opens MainActivity straight away.
        if (isUp == 1) {
            /*使用handler的postDelayed实现延时跳转
             */
            handler = new Handler();
            // Keeping the Runnable in a field lets onClick cancel it; with the 1000 ms start delay
            // this opens MainActivity about 6000 ms after onCreate.
            handler.postDelayed(runnable = new Runnable() {
                public void run() {
                    Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                    intent.putExtra("image", activityImg);
                    intent.putExtra("ZJ", isActivity);
                    intent.putExtra("activityContent", activityContent);
                    intent.putExtra("createTime", createTime);
                    intent.putExtra("version", version);
                    intent.putExtra("androidStatus", androidStatus);
                    intent.putExtra("ProdVersionCode", ProdVersionCode);
                    intent.putExtra("FileSize", FileSize);
                    startActivity(intent);
                    finish();
                }
            }, 5000);
        } else {
            Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
            intent.putExtra("image", activityImg);
            intent.putExtra("ZJ", isActivity);
            intent.putExtra("activityContent", activityContent);
            intent.putExtra("createTime", createTime);
            intent.putExtra("version", version);
            intent.putExtra("androidStatus", androidStatus);
            intent.putExtra("ProdVersionCode", ProdVersionCode);
            intent.putExtra("FileSize", FileSize);
            startActivity(intent);
            finish();
        }

    }

    /**
     * Countdown tick on the UI thread: starting from recLen 5, the runs at 2000, 3000, 4000, 5000,
     * 6000 and 7000 ms show 4, 3, 2, 1, 0 and -1. The run that reaches -1 cancels the timer and
     * hides the button.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    recLen--;
                    // The start image is requested again on each tick, so an imgs value that
                    // arrives after the first tick is still picked up.
                    Glide.with(getBaseContext()).load(imgs).placeholder(R.mipmap.zhanweitu).into(sy_image);
                    tv.setText("跳过 " + recLen);
                    tv.setBackgroundResource(R.drawable.bj_white_45dp);
                    if (recLen < 0) {
                        timer.cancel();
                        tv.setVisibility(View.GONE);
                    }
                }

            });
        }
    };

    private void iniotCha() {
        String apps = "https://app.gasstation.example/gasStation/api/assist/getHomePage";
        Log.i("app启动页和导航页", apps);
        HttpHelper.obtain().get(apps, null,
                new HttpCallback<Bean>() {

                    @Override
                    public void onSuccess(Bean bean) {

                        // Only a 200 code is parsed; any other code leaves every field and the
                        // saved preferences untouched.
                        if (bean.code == 200) {
                            Gson gson = new Gson();
                            // bean.result is serialized back to a JSON string so it can be read
                            // with org.json's opt methods, which return defaults for missing keys
                            // instead of throwing.
                            String str = gson.toJson(bean.result);
                            Log.i("weather", str);
                            try {
                                JSONObject json = new JSONObject(str);
                                String start1 = json.optString("gasStartPage");
                                ProdVersionCode = json.optInt("ProdVersionCode");
                                FileSize = json.optInt("FileSize");
                                tel = json.optString("tel");
                                remarks = json.optString("remarks");
                                exchangeSatus = json.optString("exchangeSatus");
                                version = json.optString("androidVersion");
                                // The numeric status is turned into a string, so a missing key
                                // becomes "0".
                                androidStatus = json.optInt("androidStatus") + "";

                                //创建并获取SharedPreferences对象
                                SharedPreferences mySharePreferences = getSharedPreferences("TestXML", Activity.MODE_PRIVATE);

                                //创建Editor对象
                                SharedPreferences.Editor editor = mySharePreferences.edit();

                                //存入电话、备注和兑换状态
                                editor.putString("tel", tel);
                                editor.putString("remarks", remarks);
                                editor.putString("exchangeSatus", exchangeSatus);

                                //提交当前数据
                                editor.commit();

                                // gasStartPage holds a nested JSON object as a string, so it is
                                // parsed a second time. If it is missing or not an object, the
                                // JSONException is caught and the start-page fields keep their
                                // previous values, while the version data and preferences saved
                                // above still stand.
                                JSONObject json1 = new JSONObject(start1);
                                imgs = json1.optString("imgs");
                                activityImg = json1.optString("activityImg");
                                activityContent = json1.optString("activityContent");
                                // isActivity is passed on as the string extra ZJ.
                                isActivity = json1.optInt("isActivity") + "";
                                // Only the value 1 makes isDate delay the jump.
                                isUp = json1.optInt("isUp");
                                isNavigation = json1.optString("isNavigation");
                                createTime = json1.optString("createTime");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }


                    }


                    @Override
                    public void onFailed(String error) {
                        // On failure the fields keep their defaults, so isDate takes the immediate
                        // path and the extras carry nulls and zeros.
                        Toast.makeText(WelcomeActivity.this, "请求失败了" + error, Toast.LENGTH_SHORT).show();
                    }

                });

    }

    private void initView() {
        // Called only on returning launches, so the skip button reacts to taps only there.
        tv.setOnClickListener(this::onClick);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv:
                Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                intent.putExtra("image", activityImg);
                intent.putExtra("ZJ", isActivity);
                intent.putExtra("activityContent", activityContent);
                intent.putExtra("createTime", createTime);
                intent.putExtra("version", version);
                intent.putExtra("androidStatus", androidStatus);
                intent.putExtra("ProdVersionCode", ProdVersionCode);
                intent.putExtra("FileSize", FileSize);
                startActivity(intent);
                finish();
                // Removing the pending Runnable stops the delayed isDate jump from opening a
                // second MainActivity after this one.
                if (runnable != null) {
                    handler.removeCallbacks(runnable);
                }

                break;
        }


    }

    private void showSetDeBugDialog() {
        dialog = new Dialog(this, R.style.BottomDialog);
        Display d = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        Point out = new Point();
        d.getSize(out);
        int width = out.x;
        int height = out.y;

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.widget_user_dialog, null);
        dialog.setContentView(view);

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        view.setLayoutParams(layoutParams);

        dialog.getWindow().setGravity(Gravity.CENTER);
        // Not cancelable, so back presses and outside taps cannot close it; the user must choose
        // one of the two buttons.
        dialog.setCancelable(false);
        dialog.show();

        TextView tv_dialog_close = view.findViewById(R.id.tv_dialog_no);
        TextView addNumber = view.findViewById(R.id.tv_dialog_ok);

        AppCompatTextView agreement = view.findViewById(R.id.tv_sprint_content);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("    感谢您对本公司的支持!本公司非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《隐私政策》和《用户协议》内的所有条款，尤其是:\n" +
                "    1.我们对您的个人信息的收集/保存/使用/对外提供/保护等规则条款，以及您的用户权利等条款;\n" +
                "    2. 约定我们的限制责任、免责条款;\n" +
                "    3.其他以颜色或加粗进行标识的重要条款。\n" +
                "    您点击“同意并继续”的行为即表示您已阅读完毕并同意以上协议的全部内容。即可使用我们的产品和服务");
        // Clickable span over characters 66 to 72 of the text above; it opens XieYiActivity with
        // type "4".
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                intent = new Intent();
                intent.setClass(WelcomeActivity.this, XieYiActivity.class);
                intent.putExtra("type", "4");
                startActivity(intent);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Links are drawn in tian_blue without underline.
                ds.setColor(getResources().getColor(R.color.tian_blue));
                ds.setUnderlineText(false);

            }
        }, 66, 72, 0);

        // Second span, over characters 73 to 79, opens XieYiActivity with type "1".
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                intent = new Intent();
                intent.setClass(WelcomeActivity.this, XieYiActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.tian_blue));
                ds.setUnderlineText(false);

            }
        }, 73, 79, 0);
        // LinkMovementMethod routes taps on the TextView to the ClickableSpan handlers; without it
        // the links would not respond.
        agreement.setMovementMethod(LinkMovementMethod.getInstance());//设置事件
        agreement.setText(ssb, TextView.BufferType.SPANNABLE);//给TextView设置内容

//关闭dialog
        tv_dialog_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Declining closes the dialog and leaves the page; MainActivity is never opened on
                // this path.
                dialog.cancel();
                finish();
            }
        });

//确认
        addNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreeing opens WelcomeGuideActivity instead of MainActivity, with the same
                // extras read from the fields at tap time.
                Intent intent = new Intent(getBaseContext(), WelcomeGuideActivity.class);
                intent.putExtra("image", activityImg);
                intent.putExtra("ZJ", isActivity);
                intent.putExtra("activityContent", activityContent);
                intent.putExtra("createTime", createTime);
                intent.putExtra("version", version);
                intent.putExtra("androidStatus", androidStatus);
                intent.putExtra("ProdVersionCode", ProdVersionCode);
                intent.putExtra("FileSize", FileSize);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dialog is only created on first launch, hence the null check; dismissing it here avoids
        // leaking its window once the page is gone.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
