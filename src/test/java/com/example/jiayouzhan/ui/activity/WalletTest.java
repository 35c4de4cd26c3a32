/*
 * Drives the wallet screens end to end against the test server's tables. Each test signs in or
 * deliberately stays signed out, opens a real activity, clicks its views and waits with await()
 * for server answers. It then checks the result in three places: toasts, dialogs, and the activity
 * intents read back with next(). Server rows such as users, withdrawals, recharges and
 * moneyHistory are both seeded before a screen opens and inspected afterwards. That is how the
 * tests prove what each screen actually sent.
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
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.example.jiayouzhan.MainActivity;
import com.example.jiayouzhan.R;
import com.example.jiayouzhan.ServerTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import host.Device;

/** The wallet tab, withdrawal, top-up, the wallet's history, coupons and payment settings. */
public class WalletTest extends ServerTest {

    /**
     * Fills an EditText by id on the given activity so a click that follows reads this text, as if
     * the user had typed it.
     */
    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Returns the live server row of the user with id 1, the account signIn() uses. Balance and
     * password checks read it after a screen has acted.
     */
    private JsonObject user() {
        return server.find("users", "id", "1");
    }

    /**
     * The flag extra 2 makes MainActivity open on the wallet tab. Each call builds a fresh
     * activity, so it reloads from the current login and server state.
     */
    private MainActivity walletTab() {
        return open(MainActivity.class, new Intent(app, MainActivity.class).putExtra("flag", 2));
    }

    @Test
    public void walletTabShowsTheServersBalanceAndRoutesItsRows() {
        // Signed out, opening the tab must start the sign-in screen before any data is shown.
        walletTab();
        assertEquals(LogActivity.class.getName(), next().getComponent().getClassName());
        // Writing a token the server does not accept makes the next load answer with the
        // expired-login toast and another redirect to sign-in.
        app.getSharedPreferences("TestXML", Context.MODE_PRIVATE).edit().putString("token", "tk-expired").commit();
        MainActivity stale = walletTab();
        assertEquals("您的登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LogActivity.class.getName(), next().getComponent().getClassName());

        signIn();
        Device.pullDown(stale.findViewById(R.id.smartrefreshlayout));  // the tab built before the login
        await();
        // After a pull-down, the stale tab shows the balance of 200.0 from the server. The
        // following null from next() shows the reload started no new screen.
        assertEquals("200.0", text(stale.getWindow().getDecorView(), R.id.money_text));
        assertNull(next());
        MainActivity main = walletTab();
        View tab = main.getWindow().getDecorView();
        assertEquals("200.0", text(tab, R.id.money_text));
        assertEquals("500", text(tab, R.id.memberPoints_text));
        // Both history rows lead to the same history screen. The loop pairs each row id with the
        // screen its click must start, index by index.
        int[] rows = {R.id.qb_mingxi, R.id.qb_mingxi_tow, R.id.jf_layout, R.id.qb_chongzhi, R.id.yqhy_layout, R.id.qb_tixian};
        Class<?>[] screens = {MingXiActivity.class, MingXiActivity.class, JiFenMingXiActivity.class, ChongZhiActivity.class, TuiJianActivity.class,
                TiXianActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), next().getComponent().getClassName());
        }
        // with a withdrawal in progress the same row shows its details
        server.table("withdrawals").add(JsonParser.parseString("{userId:1,money:5.0,mode:1,status:0}"));
        main = walletTab();
        main.findViewById(R.id.qb_tixian).performClick();
        assertEquals(TiXianXiangQingActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void withdrawalTakesTheAgreementAndThePasswordAndShowsItsDetails() {
        signIn();
        // The money extra supplies the balance the form shows in its label and checks the amount
        // against.
        TiXianActivity screen = open(TiXianActivity.class, new Intent(app, TiXianActivity.class).putExtra("money", "200.0"));
        assertEquals("余额￥200.0", text(screen.getWindow().getDecorView(), R.id.tx_keyue));
        screen.findViewById(R.id.xiayibu_layout).performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        // A lone dot cannot be read as an amount, so it gets the same toast as an empty field. 0.5
        // passes that check but falls under the one-yuan minimum, and no dialog opens for it.
        type(screen, R.id.tx_jine, ".");
        screen.findViewById(R.id.xiayibu_layout).performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.tx_jine, "0.5");
        screen.findViewById(R.id.xiayibu_layout).performClick();
        assertEquals("提现金额必须大于一元", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // 500 passes the local checks and opens the agreement dialog. The over-balance toast only
        // comes after the password, because the server judges it against the 200.0 balance.
        type(screen, R.id.tx_jine, "500");
        screen.findViewById(R.id.xiayibu_layout).performClick();
        await();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        agreement.findViewById(R.id.queren).performClick();
        password("123456");
        assertEquals("提现金额超出可用余额", ShadowToast.getTextOfLatestToast());

        // tx_all fills in the whole balance of 200.0, and zfb_zf picks Alipay. The stored
        // withdrawal therefore has mode 2, and the balance drops from 200.0 to 0.0.
        screen.findViewById(R.id.tx_all).performClick();
        screen.findViewById(R.id.zfb_zf).performClick();
        screen.findViewById(R.id.xiayibu_layout).performClick();
        await();
        ShadowDialog.getLatestDialog().findViewById(R.id.queren).performClick();
        password("123456");
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        assertEquals(0.0, user().get("money").getAsDouble(), 0);
        assertEquals(2, server.table("withdrawals").get(0).getAsJsonObject().get("mode").getAsInt());
        assertFalse(server.accessLog.toString().contains("password="));  // the password goes in the body

        // The details screen reads the newest withdrawal from the server. It shows the 200.0
        // amount, the Alipay destination and the account holder's name.
        TiXianXiangQingActivity details = open(TiXianXiangQingActivity.class);
        View page = details.getWindow().getDecorView();
        assertEquals("200.0元", text(page, R.id.money));
        assertEquals("提现到支付宝", text(page, R.id.reach));
        assertEquals("张三", text(page, R.id.user_name));
    }

    @Test
    public void topUpPaysThroughTheStandInsAndHistoryListsTheMovements() throws Exception {
        signIn();
        ChongZhiActivity topUp = open(ChongZhiActivity.class);
        // An empty amount is rejected locally before any request is made.
        topUp.findViewById(R.id.chongzhi).performClick();
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        type(topUp, R.id.cz_jine, "100");
        topUp.findViewById(R.id.chongzhi).performClick();
        await();
        // WeChat Pay is the default choice. Because WeChat is not installed on the device, the
        // attempt ends in a toast after the server has already created the order.
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
        topUp.findViewById(R.id.zfb_zhifu).performClick();
        topUp.findViewById(R.id.chongzhi).performClick();
        // After Alipay is chosen, the failure message comes from the answer Alipay gives. That
        // leaves two recharge rows, one per attempt, and the 200.0 balance unchanged because
        // neither payment completed.
        assertEquals(app.getString(R.string.pay_failed), shadowOf(alipayAnswer()).getMessage().toString());
        assertEquals(2, server.table("recharges").size());
        assertEquals(200.0, user().get("money").getAsDouble(), 0);

        // A type '2' movement is a debit. The history lists newest first, so this withdrawal
        // appears as -30.0 above the earlier +200.0 recharge.
        server.table("moneyHistory").add(JsonParser.parseString("{userId:1,title:'提现',money:30.0,type:'2',createTime:'2026-12-01 10:00:00'}"));
        MingXiActivity history = open(MingXiActivity.class);
        RecyclerView list = laidOut(history.findViewById(R.id.mx_recyclerview));
        assertEquals(Arrays.asList("提现", "2026-12-01 10:00:00", "-30.0", "充值", "2026-11-30 10:00:00", "+200.0"), Device.texts(list));
    }

    @Test
    public void couponTabsListTheirCouponsAndAStationCouponItsStations() {
        signIn();
        YouHuiQuanActivity coupons = open(YouHuiQuanActivity.class);
        RecyclerView list = laidOut(coupons.findViewById(R.id.yhq_recyclerview));
        assertEquals(2, list.getAdapter().getItemCount());
        // Index 1 is a shop coupon. Tapping it opens no dialog, while the station coupon at index
        // 0 asks the server for its stations and lists the single one in a dialog.
        list.getChildAt(1).performClick();  // the shop coupon: no stations
        assertNull(ShadowDialog.getLatestDialog());
        list.getChildAt(0).performClick();
        await();
        RecyclerView stations = laidOut(ShadowDialog.getLatestDialog().findViewById(R.id.youhui_recyclerView));
        assertEquals(Arrays.asList("中石化滨河加油站"), Device.texts(stations));

        // The unused tab holds one coupon and hides the empty placeholder. The used tab has none
        // and shows the placeholder.
        coupons.findViewById(R.id.yhq_wei_layout).performClick();
        await();
        assertEquals(1, laidOut(coupons.findViewById(R.id.yhq_recyclerview)).getAdapter().getItemCount());
        assertEquals(View.GONE, coupons.findViewById(R.id.rl_no_contant).getVisibility());
        coupons.findViewById(R.id.yhq_yi_layout).performClick();
        await();
        assertEquals(View.VISIBLE, coupons.findViewById(R.id.rl_no_contant).getVisibility());
        // Switching tabs before the first answer arrives must leave the list of the last chosen
        // tab. The late answer for the unused tab must not refill it, so the count ends at 0.
        coupons.findViewById(R.id.yhq_wei_layout).performClick();
        coupons.findViewById(R.id.yhq_yi_layout).performClick();  // before the first tab's answer
        await();
        assertEquals(0, laidOut(coupons.findViewById(R.id.yhq_recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void paymentSettingsLeadToThePasswordWhichMustBeSixDigitsTwice() {
        signIn();
        // The password row in the payment settings starts the password screen, which is then
        // opened from that intent.
        open(ZhiFuSheZhiActivity.class).findViewById(R.id.mima_layout).performClick();
        ZhiFuMiMaActivity set = open(ZhiFuMiMaActivity.class, next());
        // Five digits fail the six-digit rule, and 654321 against 654322 fails the match rule.
        // Both toasts come before any request is sent.
        type(set, R.id.mima, "12345");
        type(set, R.id.queren_mima, "12345");
        set.findViewById(R.id.tijiao).performClick();
        assertEquals("请输入6位数字密码", ShadowToast.getTextOfLatestToast());
        type(set, R.id.mima, "654321");
        type(set, R.id.queren_mima, "654322");
        set.findViewById(R.id.tijiao).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // After waiting, the server still holds the original password 123456, so neither rejected
        // attempt reached it.
        await();
        assertEquals("123456", user().get("payPassword").getAsString());
    }
}
