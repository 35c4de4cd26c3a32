/*
 * Runs a two-step password reset. First the user enters a phone number and passes a
 * slide-to-verify dialog, which requests an SMS code and starts a 60-second countdown on the
 * captcha link, then types the code. A valid next press hides the phone panel, shows the password
 * panel and relabels the button, and that label is the only record of which step is showing. On
 * the second step both password entries are salted, MD5-hashed and posted with the code to the
 * forgetPassword endpoint. A wrong-code reply returns the user to the first step, and success
 * closes the screen.
 */
package com.example.jiayouzhan.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jiayouzhan.R;
import com.example.jiayouzhan.base.BaseActivity;
import com.example.jiayouzhan.custom.StatusBarUtil;
import com.example.jiayouzhan.custom.VerificationSeekBar;
import com.example.jiayouzhan.custom.WorksSizeCheckUtil;
import com.example.jiayouzhan.service.Bean;
import com.example.jiayouzhan.service.HttpCallback;
import com.example.jiayouzhan.service.HttpHelper;
import com.example.jiayouzhan.utils.CountDownTimerUtils;
import com.example.jiayouzhan.utils.MD5Util;

import java.util.HashMap;
import java.util.Map;


/**
 * Listens for clicks on the captcha link, the back icon and the next/finish button through a
 * single onClick that switches on the view id.
 */
public class RetrievePasswordActivity extends BaseActivity implements View.OnClickListener{
    private TextView get_captcha;//获取验证码
    private TextView mxiayibu;//下一步
    private RelativeLayout mzhanzheng;
    private EditText user_name,password;//密码

    private ImageView retrieve_fanhui;

    private RelativeLayout rp_phone,rp_password;

    private EditText user_phone,myanzhengma;//手机号，验证码
    /**
     * Salt appended to each password before hashing, so the server receives MD5(password + this
     * value); changing it changes every hash sent for the same password.
     */
    private String FUJIA = "PASSWORD_SALT_PLACEHOLDER";
    private LinearLayout xiayibu_layout;
    private TextView text_huakuai;

    /**
     * Slider inside the verification dialog; reassigned each time showSetDeBugDialog builds a new
     * dialog.
     */
    private VerificationSeekBar seekbar;
    /**
     * token is loaded in onCreate; xin_password and que_password hold the salted hashes of the new
     * and confirm passwords, filled in just before initXiu reads them.
     */
    String token,xin_password,que_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_password);
        StatusBarUtil.setTransparentForWindow(this);
        //浅色模式
        StatusBarUtil.setDarkMode(this);


        text_huakuai = findViewById(R.id.text_huakuai);
        user_phone = findViewById(R.id.user_phone);
        myanzhengma = findViewById(R.id.yanzhengma);



        get_captcha = findViewById(R.id.get_captcha);
        get_captcha.setOnClickListener(this);//获取验证码

        rp_phone = findViewById(R.id.rp_phone);
        rp_password = findViewById(R.id.rp_password);

        user_name = findViewById(R.id.user_name);
        password = findViewById(R.id.password);

        mzhanzheng = findViewById(R.id.zhanzheng);

        retrieve_fanhui = findViewById(R.id.retrieve_fanhui);
        retrieve_fanhui.setOnClickListener(this);
        mxiayibu = findViewById(R.id.xiayibu);
        mxiayibu.setOnClickListener(this);
        xiayibu_layout = findViewById(R.id.xiayibu_layout);

        // Reads the saved login token from the TestXML preferences, defaulting to an empty string
        // when none is stored.
        SharedPreferences load_sp = getSharedPreferences("TestXML", Context.MODE_PRIVATE);  //SP文件名
        token = load_sp.getString("token", "");

        // Called after every view is found, because the text watcher needs the two first-step
        // fields and the button layout it recolors.
        initEdittext();
    }

    //获取验证码
    private void initYanZhengMa(){
        // The phone number is URL-encoded so characters such as a space or plus sign cannot break
        // the query; type=2 is sent as a fixed value alongside it.
        String URL = "https://app.gasstation.example/gasStation/api/login/getMobileCode?mobile=" + Uri.encode(user_phone.getText().toString())+"&type=2";
        Log.i("验证码接口",URL);

        // No body is posted. A reply with code 200 shows nothing, any other code shows the server
        // message, and a transport failure shows the error text.
        HttpHelper.obtain().post(URL, null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean data) {
                if (data.code != 200) {
                    Toast.makeText(RetrievePasswordActivity.this, "" +  data.message, Toast.LENGTH_SHORT).show();
                }

            }
            @Override
            public void onFailed(String e) {
                Toast.makeText(RetrievePasswordActivity.this, "请求失败了" + e, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initEdittext(){
        //创建对象，并添加需要校验的EditText控件（事件一定要给view，对view进行全局高度的监听）
        WorksSizeCheckUtil.layoutChangeListener lc = new WorksSizeCheckUtil.layoutChangeListener(xiayibu_layout);
        // Only the first-step fields are tracked, so the button color reflects the phone step
        // alone and does not change on the password step.
        lc.addAllEditText(user_phone,myanzhengma);

        //设置监听
        WorksSizeCheckUtil.setChangeListener(new WorksSizeCheckUtil.IEditTextChangeListener() {
            @Override
            public void textChange(boolean hasText) { //hasText true 表示输入框内都有字符
                // Only the background changes; the button stays clickable either way, which is why
                // onClick repeats its own empty-field checks.
                if (hasText) {
                    xiayibu_layout.setBackgroundResource(R.drawable.radius_blue);
                } else {
                    xiayibu_layout.setBackgroundResource(R.drawable.radius_blue_wei);
                }
            }
        });
    }



    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.get_captcha:
                //获取验证码
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Hiding the keyboard first keeps it from covering the slider dialog that opens
                // next.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                //弹出滑动验证码dialog
                showSetDeBugDialog();
                break;

            case R.id.retrieve_fanhui:
                finish();
                break;
            case R.id.xiayibu:
                // The button label doubles as the step flag: "下一步" (Next) means the phone panel is
                // showing, and any other label means the password panel is showing.
                if ("下一步".equals(mxiayibu.getText().toString())){
                    boolean me = isMobileNO(user_phone.getText().toString());
                    // Checks run in order, empty phone, then isMobileNO, then empty code, and only
                    // the first failing one is reported as a toast.
                    if("".equals(user_phone.getText().toString())) {
                        Toast.makeText(mContext, "联系电话不能为空！", Toast.LENGTH_LONG).show();
                    } else if(!"".equals(user_phone.getText().toString())){
                        if(!me) {//手机号
                            Toast.makeText(mContext, "请输入有效的手机号码！", Toast.LENGTH_LONG).show();
                        } else if("".equals(myanzhengma.getText().toString())){//验证码
                            Toast.makeText(mContext, "验证码不能为空！", Toast.LENGTH_LONG).show();
                        }else {//验证码由服务器在提交时校验
                            // Swapping the panels and relabeling the button to "完成" (Done) routes
                            // the next click to the password branch below.
                            rp_phone.setVisibility(View.GONE);
                            rp_password.setVisibility(View.VISIBLE);
                            mxiayibu.setText("完成");
                        }
                    }
                }else {
                    if ("".equals(user_name.getText().toString())){
                        Toast.makeText(mContext,"新密码不能为空",Toast.LENGTH_LONG).show();
                    }else if ("".equals(password.getText().toString())){
                        Toast.makeText(mContext, "确认密码不能为空", Toast.LENGTH_LONG).show();
                    }else {
                        // Each entry is hashed with the salt appended; the two hashes are not
                        // compared here and are both sent to the server, as password and
                        // newPassword.
                        xin_password = MD5Util.MD5(user_name.getText().toString() + FUJIA);
                        que_password = MD5Util.MD5(password.getText().toString() + FUJIA);
                        Log.i("TAG", "密码：" + password);
                        initXiu();
                    }
                }
                break;
        }
    }


    //验证码弹窗
    private void showSetDeBugDialog() {
        // Uses the BottomDialog style but is centered and stretched to the full screen width
        // measured below; the slider must be dragged to the end before a code is requested.
        final Dialog dialog = new Dialog(this, R.style.BottomDialog);

        //获取屏幕大小
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;//屏幕宽
        int height = point.y;//屏幕高

        @SuppressLint("InflateParams")
        View contentView = LayoutInflater.from(this).inflate(R.layout.huadong_dialog, null);
        dialog.setContentView(contentView);


        // Params are read after setContentView, since a view inflated with a null parent carries
        // none until it is attached.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = width;
        contentView.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(true);
        dialog.show();
        seekbar = contentView.findViewById(R.id.sb_progress);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A release short of the maximum snaps back to 0, so the code is only requested on
                // a full drag; with a max of 100, releasing at 95 resets and releasing at 100
                // proceeds.
                if(seekBar.getProgress()!=seekBar.getMax()) {
                    seekBar.setProgress(0);
                }else {
                    //seekbar滚动条滚到最大时预警值
                    initYanZhengMa();
                    //初始化定时器
                    CountDownTimerUtils c = new CountDownTimerUtils(get_captcha, 60000, 1000);
                    c.start();
                    seekBar.setProgress(0);
                   // The dialog closes only after a full slide; otherwise it stays open for
                   // another try, or until the user dismisses it, since it is cancelable.
                   dialog.cancel();
                }
            }
        });


    }

    private void initXiu() {
        // Only the phone number travels in the query, URL-encoded; the code and both hashes go in
        // the posted map.
        String URL = "https://app.gasstation.example/gasStation/api/login/forgetPassword?username=" + Uri.encode(user_phone.getText().toString());
        //验证码和密码放在请求体中；只记录接口地址
        Map<String, String> secret = new HashMap<>();
        secret.put("verification", myanzhengma.getText().toString());
        secret.put("password", xin_password);
        secret.put("newPassword", que_password);
        // The URL always contains '?', so this substring logs just the endpoint path without the
        // phone number.
        Log.i("忘记密码", URL.substring(0, URL.indexOf('?')));

        HttpHelper.obtain().post(URL, secret, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean data) {
                // Code 200 closes this screen and returns to whatever launched it.
                if (data.code == 200) {
                    finish();
                } else {
                    Toast.makeText(RetrievePasswordActivity.this, "" + data.message, Toast.LENGTH_SHORT).show();
                    // Only this exact message text resets to step one; any other error leaves the
                    // password panel showing so the user can retry.
                    if ("验证码错误".equals(data.message)) {//回到第一步重新输入验证码
                        rp_phone.setVisibility(View.VISIBLE);
                        rp_password.setVisibility(View.GONE);
                        mxiayibu.setText("下一步");
                    }
                }

            }

            @Override
            public void onFailed(String e) {
                // A network failure keeps the current step and every entered value.
                Toast.makeText(RetrievePasswordActivity.this, "网络请求失败，请检查网络" , Toast.LENGTH_SHORT).show();
            }
        });
    }
}
