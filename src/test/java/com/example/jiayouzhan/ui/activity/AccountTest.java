/*
 * Walks the account screens against the server each test starts: password reset behind the slider
 * and the SMS code, the phone change from settings, the news centre and its detail page, the
 * profile with its avatar upload, and the cooperation and recommend screens. The tests type into
 * fields, click views and pop started intents with next(), then open the next screen from that
 * intent. After each network step they call await before checking both the screen and the server's
 * tables, files or access log.
 */
package com.example.jiayouzhan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.jiayouzhan.MainActivity;
import com.example.jiayouzhan.R;
import com.example.jiayouzhan.ServerTest;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/** The account screens: password reset, phone change, news centre, profile, cooperation and recommend. */
public class AccountTest extends ServerTest {

    /**
     * Sets the text directly, so text watchers run but no key events are sent.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** The user drags the slider of the verification dialog to the given progress and lets go. */
    private static void slide(int progress) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar slider = dialog.findViewById(R.id.sb_progress);
        // setProgress alone is not a release, so the test calls the listener's onStopTrackingTouch
        // itself, as a lifted finger would.
        slider.setProgress(progress);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        await();
    }

    /**
     * Reads the code the server stored for the number; it exists only after a completed slide or
     * code request.
     */
    private String smsCode(String mobile) {
        return server.find("mobileCodes", "mobile", mobile).get("code").getAsString();
    }

    @Test
    public void passwordResetNeedsTheSliderAndTheCodeAndStoresTheSaltedHash() {
        // The forgot-password link only asks for RetrievePasswordActivity; the test then opens a
        // fresh instance to drive.
        open(LogActivity.class).findViewById(R.id.wangji_mima).performClick();
        assertEquals(RetrievePasswordActivity.class.getName(), next().getComponent().getClassName());
        RetrievePasswordActivity screen = open(RetrievePasswordActivity.class);
        type(screen.getWindow().getDecorView(), R.id.user_phone, "13800000001");

        screen.findViewById(R.id.get_captcha).performClick();
        slide(60);  // let go before the end: back to the start, no code sent
        // A short slide resets the bar to 0 and keeps the dialog open, and the server holds no
        // code for the number.
        assertEquals(0, ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.sb_progress)).getProgress());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(server.find("mobileCodes", "mobile", "13800000001"));
        // A full slide closes the dialog and sends the code, and the button becomes an unclickable
        // countdown ending in 秒后重发.
        slide(100);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        TextView captcha = screen.findViewById(R.id.get_captcha);
        assertTrue(captcha.getText().toString().endsWith("秒后重发"));
        assertFalse(captcha.isClickable());

        // Picks a six-digit code sure to differ from the stored one: the screen moves on without
        // checking it, and only the server refuses it later.
        type(screen.getWindow().getDecorView(), R.id.yanzhengma, "000000".equals(smsCode("13800000001")) ? "111111" : "000000");
        screen.findViewById(R.id.xiayibu).performClick();
        // The password step shows, and the button is relabelled 完成.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rp_password).getVisibility());
        assertEquals("完成", text(screen.getWindow().getDecorView(), R.id.xiayibu));

        type(screen.getWindow().getDecorView(), R.id.user_name, "abc12345");
        type(screen.getWindow().getDecorView(), R.id.password, "abc12345");
        screen.findViewById(R.id.xiayibu).performClick();
        await();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());  // the server checks the code
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rp_phone).getVisibility());  // back to the code
        // With the right code the screen goes to the password step again; a differing second
        // password is then refused with a toast.
        type(screen.getWindow().getDecorView(), R.id.yanzhengma, smsCode("13800000001"));
        screen.findViewById(R.id.xiayibu).performClick();
        type(screen.getWindow().getDecorView(), R.id.password, "abc12346");
        screen.findViewById(R.id.xiayibu).performClick();
        await();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(screen.getWindow().getDecorView(), R.id.password, "abc12345");  // the same code again
        screen.findViewById(R.id.xiayibu).performClick();
        await();
        // The stored hash is compared as a fixed value, so any change to the salting or hashing
        // fails here.
        assertEquals("748f946714d3aa32e7bbde0d5b857be6", server.find("users", "username", "13800000001").get("passwordHash").getAsString());
        assertTrue(screen.isFinishing());
        assertFalse(server.accessLog.toString().contains("verification="));  // code and passwords go in the body
    }

    @Test
    public void phoneChangeGoesFromSettingsThroughTheSmsCodeToTheNewNumber() {
        signIn();
        // Flag 3 selects the tab whose settings button, shezhi, is clicked next.
        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class).putExtra("flag", 3));
        main.findViewById(R.id.shezhi).performClick();
        SheZhiActivity settings = open(SheZhiActivity.class, next());
        // signIn stores only a token, so the number shown comes from the server's user record.
        assertEquals("13800000001", text(settings.getWindow().getDecorView(), R.id.username));
        settings.findViewById(R.id.zhanghao_layout).performClick();
        GenHuanPhoneActivity change = open(GenHuanPhoneActivity.class, next());
        assertEquals("13800000001", text(change.getWindow().getDecorView(), R.id.yuan_phone));

        // A seven-digit number is refused on the screen, and no next screen is started.
        type(change.getWindow().getDecorView(), R.id.user_phone, "1390000");
        change.findViewById(R.id.phone_xiayibu).performClick();
        assertNull(next());
        type(change.getWindow().getDecorView(), R.id.user_phone, "13900000009");
        change.findViewById(R.id.phone_xiayibu).performClick();
        // A full number starts PhoneTowActivity, which shows it in new_phone.
        PhoneTowActivity second = open(PhoneTowActivity.class, next());
        assertEquals("13900000009", text(second.getWindow().getDecorView(), R.id.new_phone));

        // No slider is passed here, yet smsCode finds a code after await, so this request goes
        // straight to the server.
        second.findViewById(R.id.get_captcha).performClick();
        await();
        type(second.getWindow().getDecorView(), R.id.yanzhengma, smsCode("13900000009"));
        second.findViewById(R.id.queding).performClick();
        await();
        // Confirming renames user 1 on the server and closes the screen.
        assertEquals("13900000009", server.find("users", "id", "1").get("username").getAsString());
        assertTrue(second.isFinishing());
    }

    @Test
    public void newsCentreOpensEachKindAndARowShowsItsContent() {
        ZhiXunActivity centre = open(ZhiXunActivity.class);
        int[] rows = {R.id.xitong_layout, R.id.pingtai_layout, R.id.meiti_layout, R.id.hangye_layout};
        // Each of the four rows starts GongGaoActivity with type "1" to "4" in row order.
        for (int i = 0; i < rows.length; i++) {
            centre.findViewById(rows[i]).performClick();
            Intent kind = next();
            assertEquals(GongGaoActivity.class.getName(), kind.getComponent().getClassName());
            assertEquals(String.valueOf(i + 1), kind.getStringExtra("type"));
        }

        GongGaoActivity news = open(GongGaoActivity.class, new Intent(app, GongGaoActivity.class).putExtra("type", "1"));
        assertEquals("系统通知", text(news.getWindow().getDecorView(), R.id.top_text));
        // laidOut gives the list a 1080 by 1920 size so it creates child views; unmeasured, it has
        // no children to click.
        RecyclerView list = laidOut(news.findViewById(R.id.gg_recyclerview));
        assertEquals(2, list.getAdapter().getItemCount());
        // The first row starts the detail screen with the item's name, and that screen loads the
        // item's HTML unchanged into its web view.
        list.getChildAt(0).performClick();
        Intent detail = next();
        assertEquals("积分规则调整", detail.getStringExtra("name"));
        GongGaoXiangQingActivity page = open(GongGaoXiangQingActivity.class, detail);
        assertEquals("积分规则调整", text(page.getWindow().getDecorView(), R.id.top_name));
        assertEquals("<p>自1月1日起积分规则调整。</p>",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);

        GongGaoActivity none = open(GongGaoActivity.class, new Intent(app, GongGaoActivity.class).putExtra("type", "9"));
        // For type "9" the list is empty, and the empty-state view shows.
        assertEquals(View.VISIBLE, none.findViewById(R.id.rl_no_contant).getVisibility());
    }

    @Test
    public void profileShowsTheUserAndUploadsThePickedAvatar() throws Exception {
        signIn();
        PersonalCenterActivity profile = open(PersonalCenterActivity.class);
        // Name and invite code come from the server for the signed-in user.
        assertEquals("张三", text(profile.getWindow().getDecorView(), R.id.user_name));
        assertEquals("ZS8888", text(profile.getWindow().getDecorView(), R.id.yaoqingma));

        profile.findViewById(R.id.touxiang_layout).performClick();
        // The avatar row opens the picture selector library's own screen, which the test never
        // runs.
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", next().getComponent().getClassName());
        // Four bytes are enough, since the upload is checked by length and not as an image.
        File photo = new File(app.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        }
        LocalMedia picked = new LocalMedia();
        picked.setPath(photo.getPath());
        // Calls the selector's static result listener as the picker would after a pick; the screen
        // then uploads the file and stores its URL on user 1.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(picked));  // the gallery hands back the pick
        await();
        String avatar = server.find("users", "id", "1").get("avatar").getAsString();
        assertTrue(avatar, avatar.endsWith("me.png"));
        // The server keeps uploads under the path from "/uploads/" on, and the stored bytes must
        // be the four written.
        assertEquals(4, server.files.get(avatar.substring(avatar.indexOf("/uploads/"))).length);
    }

    @Test
    public void cooperationDialsTheHotlineAndRecommendShowsTheInviteCode() {
        // Presets the preferences that the welcome screen fills from the server, so both screens
        // have values to show.
        app.getSharedPreferences("TestXML", Context.MODE_PRIVATE).edit()
                .putString("tel", "400-800-1234").putString("remarks", "工作日 9:00-18:00").putString("inviter", "ZS8888").commit();
        WoYaoHeZuoActivity cooperation = open(WoYaoHeZuoActivity.class);
        assertEquals("工作日 9:00-18:00", text(cooperation.getWindow().getDecorView(), R.id.remarks_text));
        cooperation.findViewById(R.id.tel_layout).performClick();
        // The hotline row starts a dial intent whose tel: URI holds the stored number.
        assertEquals("tel:400-800-1234", next().getDataString());
        assertEquals("ZS8888", text(open(TuiJianActivity.class).getWindow().getDecorView(), R.id.yaoqingma));
    }
}
