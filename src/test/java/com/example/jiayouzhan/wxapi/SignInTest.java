/*
 * Plays WeChat's side of authorisation so that WXEntryActivity receives real SDK responses, then
 * checks what the app does with each answer. installWeChat registers the WeChat package so the
 * app's installed check passes. weChatAnswers turns an error code, an auth code and a state into
 * the intent WeChat would deliver. The tests cover sign-in, refusal, a new account that must bind
 * a phone, the merchant and account binding states, and the my-tab rows signed in and out. Results
 * are read from SharedPreferences, the server's users and mobileCodes tables, and the intents
 * returned by next().
 */
package com.example.jiayouzhan.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.example.jiayouzhan.MainActivity;
import com.example.jiayouzhan.R;
import com.example.jiayouzhan.ServerTest;
import com.example.jiayouzhan.ui.activity.BDSJActivity;
import com.example.jiayouzhan.ui.activity.JiaYouXiangQingActivity;
import com.example.jiayouzhan.ui.activity.LogActivity;
import com.example.jiayouzhan.ui.activity.PersonalCenterActivity;
import com.example.jiayouzhan.ui.activity.SheZhiActivity;
import com.example.jiayouzhan.ui.activity.WoYaoHeZuoActivity;
import com.example.jiayouzhan.ui.activity.YouHuiQuanActivity;
import com.example.jiayouzhan.ui.activity.ZhiXunActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;

import host.Device;

/** Sign-in with WeChat, binding, and the my tab. The test plays WeChat's part. */
public class SignInTest extends ServerTest {

    /** WeChat is on the device. */
    private void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    /** What WeChat sends back to the app's entry activity for an authorisation. */
    private Intent weChatAnswers(int errCode, String code, String state) throws Exception {
        // The answer is built as a SendAuth.Resp written into a Bundle and sent through the SDK's
        // MMessageActV2 from WeChat's package context. The intent the app receives therefore has
        // the SDK's own format.
        installWeChat();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = state;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        MMessageActV2.send(app.createPackageContext("com.tencent.mm", 0), args);
        Intent answer = next().putExtra("wx_token_key", "com.tencent.mm.openapi.token"); // WeChat's own mark
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        return answer;
    }

    private MainActivity myTab() {
        // The flag extra 3 opens MainActivity on the my tab.
        return open(MainActivity.class, new Intent(app, MainActivity.class).putExtra("flag", 3));
    }

    @Test
    public void weChatSignInStoresTheTokenAndShowsTheSignedInTab() throws Exception {
        MainActivity main = myTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.up_weidenglu).getVisibility());
        // Signed out, every one of these rows sends the user to sign-in instead of its own screen.
        for (int row : new int[] {R.id.my_user, R.id.my_huiyuan, R.id.my_jiayou_xiangqing, R.id.my_jyouhuiquan, R.id.my_woyaohezuo, R.id.shezhi}) {
            main.findViewById(row).performClick();
            assertEquals(LogActivity.class.getName(), next().getComponent().getClassName());
        }

        installWeChat();
        LogActivity log = open(LogActivity.class);
        log.findViewById(R.id.wx_login).performClick();
        Intent request = next();
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        // The state the app put into its request has to come back in the answer, so it is read
        // here and passed to weChatAnswers.
        String state = request.getStringExtra("_wxapi_sendauth_req_state");
        assertNotNull(state);

        // For a known code, the server returns a token. The entry activity stores the token and
        // the inviter, finishes itself and the sign-in screen, and starts MainActivity.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, weChatAnswers(BaseResp.ErrCode.ERR_OK, "code-zhangsan", state)).setup().get();
        await();
        assertTrue(entry.isFinishing());
        assertTrue(log.isFinishing());
        assertEquals("tk-zhangsan", app.getSharedPreferences("TestXML", Context.MODE_PRIVATE).getString("token", ""));
        assertEquals("ZS8888", app.getSharedPreferences("TestXML", Context.MODE_PRIVATE).getString("inviter", ""));
        Intent home = next();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The tab built before sign-in only shows the user block after a pull-down reloads it.
        Device.pullDown(main.findViewById(R.id.smartrefreshlayout));  // the tab built before the login
        await();
        assertEquals(View.VISIBLE, main.findViewById(R.id.up_information).getVisibility());

        main = myTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.up_information).getVisibility());
        // A freshly opened tab shows the signed-in user's name and membership level straight away.
        assertEquals("张三", text(main.getWindow().getDecorView(), R.id.user_name));
        assertEquals("白银会员", text(main.getWindow().getDecorView(), R.id.huiyuan));
    }

    @Test
    public void refusedCancelledAndFailedAnswers() throws Exception {
        // A denied or cancelled authorisation just closes the entry activity. The null from next()
        // confirms that neither one started a screen.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, weChatAnswers(BaseResp.ErrCode.ERR_AUTH_DENIED, null, "wechat_sdk_login")).setup().get();
        assertTrue(entry.isFinishing());
        entry = Robolectric.buildActivity(WXEntryActivity.class, weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null, "wechat_sdk_login")).setup().get();
        assertTrue(entry.isFinishing());
        await();
        assertEquals(null, next());
        // a code that the server does not know: back to sign-in
        Robolectric.buildActivity(WXEntryActivity.class, weChatAnswers(BaseResp.ErrCode.ERR_OK, "code-unknown", "wechat_sdk_login")).setup();
        await();
        assertEquals(LogActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void newWeChatAccountBindsAPhoneAndSignsIn() throws Exception {
        // For an account with no phone bound, the server answers with an openid. The app passes it
        // to the phone binding screen.
        Robolectric.buildActivity(WXEntryActivity.class, weChatAnswers(BaseResp.ErrCode.ERR_OK, "code-lisi", "wechat_sdk_login")).setup();
        await();
        Intent bind = next();
        assertEquals(BDSJActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("openid-lisi", bind.getStringExtra("openid"));

        BDSJActivity screen = open(BDSJActivity.class, bind);
        ((EditText) screen.findViewById(R.id.user_phone)).setText("13900000002");
        screen.findViewById(R.id.get_captcha).performClick();
        await();
        // The verification code is taken from the server's mobileCodes row for this number,
        // because the captcha request only stores it there.
        String code = server.find("mobileCodes", "mobile", "13900000002").get("code").getAsString();
        ((EditText) screen.findViewById(R.id.yanzhengma)).setText(code);
        screen.findViewById(R.id.bangding).performClick();
        await();
        // Binding creates a user with the phone as its username and links it to the openid. The
        // app stores that user's token and opens MainActivity.
        JsonObject user = server.find("users", "username", "13900000002");
        assertEquals("openid-lisi", user.get("openid").getAsString());
        assertEquals(user.get("token").getAsString(), app.getSharedPreferences("TestXML", Context.MODE_PRIVATE).getString("token", ""));
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void merchantBindingShowsTheBoundNameAndBindReloads() throws Exception {
        signIn();
        installWeChat();
        MainActivity main = myTab();
        View tab = main.getWindow().getDecorView();
        assertEquals("未绑定", text(tab, R.id.text_xinxi));
        main.findViewById(R.id.my_shbd).performClick();
        // The merchant binding row asks WeChat with its own state. An answer carrying that state
        // is treated as a merchant binding, and the bound merchant's name replaces the unbound
        // label.
        assertEquals("wechat_sdk_demo_bd", next().getStringExtra("_wxapi_sendauth_req_state"));
        Robolectric.buildActivity(WXEntryActivity.class, weChatAnswers(BaseResp.ErrCode.ERR_OK, "code-shop", "wechat_sdk_demo_bd")).setup();
        await();
        assertEquals("滨河商户", text(tab, R.id.text_xinxi));

        // binding the signed-in account: the tab reloads the user
        server.find("users", "id", "1").addProperty("nickname", "张三丰");
        Robolectric.buildActivity(WXEntryActivity.class, weChatAnswers(BaseResp.ErrCode.ERR_OK, "code-zhangsan", "wechat_sdk_bind")).setup();
        await();
        assertEquals("张三丰", text(tab, R.id.user_name));
    }

    @Test
    public void signedInRowsOpenTheirScreensAndTheHotlineDials() {
        signIn();
        // The hotline number comes from SharedPreferences under tel. The service row puts it into
        // an ACTION_DIAL intent as a tel: URI without placing the call.
        app.getSharedPreferences("TestXML", Context.MODE_PRIVATE).edit().putString("tel", "400-800-1234").commit();
        MainActivity main = myTab();
        // Signed in, each row starts its own screen. The arrays pair each row id with the expected
        // screen by index.
        int[] rows = {R.id.my_jiayou_xiangqing, R.id.my_jyouhuiquan, R.id.my_woyaohezuo, R.id.shezhi, R.id.my_gonggao, R.id.up_information};
        Class<?>[] screens = {JiaYouXiangQingActivity.class, YouHuiQuanActivity.class, WoYaoHeZuoActivity.class, SheZhiActivity.class,
                ZhiXunActivity.class, PersonalCenterActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), next().getComponent().getClassName());
        }
        main.findViewById(R.id.my_kefu).performClick();
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());
    }
}
