/*
 * Drives the launch screen down its paths. On first run a consent dialog offers two agreement
 * links; agreeing leads to the guide and then the main screen, and declining finishes with nothing
 * started. On later launches the screen saves server values, counts down, and opens the main
 * screen by itself or on a tap of the skip label. The "first_open" preference set to false selects
 * the later-launch path. Each launch drains the looper with await so the server's answers are
 * applied before the asserts.
 */
package com.example.jiayouzhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.example.jiayouzhan.ui.activity.WelcomeGuideActivity;
import com.example.jiayouzhan.ui.activity.XieYiActivity;
import com.example.jiayouzhan.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class WelcomeActivityTest extends ServerTest {

    /**
     * Builds the screen and runs await, so its requests are answered before views or started
     * intents are read.
     */
    private WelcomeActivity launch() {
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        await();
        return controller.get();
    }

    @Test
    public void firstLaunchConsentAgreeGuideThenMain() {
        WelcomeActivity activity = launch();
        // With no "first_open" preference stored, launch shows the consent dialog, read back as
        // Robolectric's latest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // the two links open the agreements
        TextView content = dialog.findViewById(R.id.tv_sprint_content);
        Spanned text = (Spanned) content.getText();
        // The spans come back in text order, so index 0 is the privacy link and index 1 the user
        // agreement.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        assertEquals("《用户协议》", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());
        // Each link starts XieYiActivity: type "4" for the privacy policy, "1" for the user
        // agreement. next() pops one started intent per call, so each is read right after its
        // click.
        links[0].onClick(content);
        assertEquals("4", next().getStringExtra("type"));
        links[1].onClick(content);
        Intent agreement = next();
        assertEquals(XieYiActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("1", agreement.getStringExtra("type"));

        // Agreeing starts the guide with version "1.0" and finishes the welcome screen.
        dialog.findViewById(R.id.tv_dialog_ok).performClick();
        Intent guide = next();
        assertEquals(WelcomeGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("1.0", guide.getStringExtra("version"));
        assertTrue(activity.isFinishing());

        WelcomeGuideActivity guideActivity = Robolectric.buildActivity(WelcomeGuideActivity.class, guide).setup().get();
        // Setting up the guide already stores first_open as false, which the second launch below
        // relies on.
        assertFalse(SharedPreferencesUtil.getBoolean(app, "first_open", true));
        guideActivity.findViewById(R.id.guide_start).performClick();
        Intent main = next();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("1", main.getStringExtra("ZJ"));
        assertEquals(2048, main.getIntExtra("FileSize", 0));

        // the next launch shows no dialog
        ShadowDialog.reset();
        // ShadowDialog.reset cleared the latest dialog, so a null here shows the second launch
        // opened none.
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void declineClosesTheApp() {
        WelcomeActivity activity = launch();
        // Declining finishes the screen and starts no other one.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_no).performClick();
        assertTrue(activity.isFinishing());
        assertNull(next());
    }

    @Test
    public void laterLaunchSavesValuesCountsDownAndOpensMain() throws Exception {
        // Marks the first run as done, so launch skips the dialog.
        SharedPreferencesUtil.putBoolean(app, "first_open", false);
        WelcomeActivity activity = launch();
        SharedPreferences prefs = app.getSharedPreferences("TestXML", Context.MODE_PRIVATE);
        // Both values come from the server's answer and land in the same TestXML preferences that
        // signIn writes.
        assertEquals("400-800-1234", prefs.getString("tel", ""));
        assertEquals("1", prefs.getString("exchangeSatus", ""));

        // isDate opens MainActivity at 1000 ms with the eight extras; the first tick is at 2000 ms
        Thread.sleep(2300);
        // At 2300 ms only the first tick has run, so the label reads 跳过 4.
        await();
        Intent main = next();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("<p>加油满200元送洗车券一张</p>", main.getStringExtra("activityContent"));
        assertEquals("1", main.getStringExtra("androidStatus"));
        assertEquals(1, main.getIntExtra("ProdVersionCode", 0));
        assertEquals("跳过 4", ((TextView) activity.findViewById(R.id.tv)).getText().toString());
    }

    @Test
    public void skipLabelOpensMainWhileTheStartPageWaits() throws Exception {
        SharedPreferencesUtil.putBoolean(app, "first_open", false);
        // isUp set to 1 on the start page makes the screen wait: at 1300 ms, past the 1000 ms
        // point, nothing has started.
        server.db.getAsJsonObject("homePage").getAsJsonObject("gasStartPage").addProperty("isUp", 1);
        WelcomeActivity activity = launch();
        Thread.sleep(1300);
        await();
        assertNull(next());
        // Only the skip label opens main then, carrying the start page's createTime, and it
        // finishes the screen.
        activity.findViewById(R.id.tv).performClick();
        Intent main = next();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("2026-12-01 09:00:00", main.getStringExtra("createTime"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skipInTheFirstSecondOpensMainOnce() throws Exception {
        SharedPreferencesUtil.putBoolean(app, "first_open", false);
        // Skipping before 1000 ms opens main at once; the later sleep and await check that the
        // timed open does not start a second main.
        launch().findViewById(R.id.tv).performClick();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        Thread.sleep(1300);
        await();
        assertNull(next());
    }
}
