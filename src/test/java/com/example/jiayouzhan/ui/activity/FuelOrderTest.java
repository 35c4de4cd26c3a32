/*
 * Drives the fuel purchase flow through the real screens against the test server. The amount
 * screen previews the points and coupon deductions; on confirm it posts an order, and the
 * server-priced extras of that order start the payment screen. Before every test the user is
 * signed in and the points flag is set. Each test then builds the amount screen from one fixed set
 * of station extras and checks toasts, view text, the next launched intent and the server's
 * tables. The expected strings follow from the station rate, the first seeded coupon and the 10%
 * points rule, so changing the seeded data changes them.
 */
package com.example.jiayouzhan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.jiayouzhan.R;
import com.example.jiayouzhan.ServerTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The amount, the fuel order and its payment, from what the station page hands on. */
public class FuelOrderTest extends ServerTest {

    @Before
    public void signedInWithPoints() {
        signIn();
        // Writes "1" under the key "exchangeSatus", spelled as the app spells it, in the "TestXML"
        // preferences that also hold the token; commit() puts the value on disk before the first
        // screen opens.
        app.getSharedPreferences("TestXML", Context.MODE_PRIVATE).edit().putString("exchangeSatus", "1").commit();
    }

    private ShuRuJinEActivity amountScreen() {
        // These are the extras the amount screen receives from the station page; station id "1" is
        // also the row that some tests change through server.find.
        Intent intent = new Intent(app, ShuRuJinEActivity.class).putExtra("stationId", "1").putExtra("xuanyoupin", "汽油")
                .putExtra("xuanyouhao", "92#").putExtra("xuanqianghao", "1").putExtra("xuanqiangshou", "A001")
                .putExtra("fuelerId", "11").putExtra("xuanqiangshouname", "王师傅").putExtra("gasName", "中石化滨河加油站")
                .putExtra("address", "济南市历下区滨河路88号").putExtra("picture", "");
        // The screen is launched with this intent rather than a bare one, so the extras are
        // already present when it is created.
        return open(ShuRuJinEActivity.class, intent);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types the amount, orders, and opens the payment screen that the order leads to. */
    private JYDingDanXiangQingActivity order(String amount) {
        ShuRuJinEActivity screen = amountScreen();
        ((EditText) screen.findViewById(R.id.tx_jine)).setText(amount);
        // Confirms the amount and waits for the order request, then opens the payment screen with
        // the intent the amount screen itself launched, so its extras are the server-priced ones.
        screen.findViewById(R.id.xiayibu_layout).performClick();
        await();
        return open(JYDingDanXiangQingActivity.class, next());
    }

    @Test
    public void amountPreviewsTheDeductionAndTheServerPricesTheOrder() {
        ShuRuJinEActivity screen = amountScreen();
        // With no amount, confirming only shows a toast and launches nothing, so next() returns
        // null.
        screen.findViewById(R.id.xiayibu_layout).performClick();
        assertEquals("请输入消费金额", ShadowToast.getTextOfLatestToast());
        assertNull(next());

        EditText amount = screen.findViewById(R.id.tx_jine);
        amount.setText("50");   // below the coupon's 100: points, 10% of the amount
        assertEquals("可用5积分", text(screen, R.id.keyongjifen));
        // 60.5 gives 6.05 points, which the screen shows as 6.
        amount.setText("60.5");
        assertEquals("可用6积分", text(screen, R.id.keyongjifen));
        // Below the coupon's threshold the coupon line reads zero with two decimals; at 200 it
        // shows the coupon's 10 with no decimals.
        assertEquals("-￥0.00", text(screen, R.id.yh_yhq));
        amount.setText("200");  // the coupon: 10 off
        assertEquals("-￥10", text(screen, R.id.yh_yhq));

        screen.findViewById(R.id.xiayibu_layout).performClick();
        // The order request must answer before the launched intent can be read.
        await();
        Intent pay = next();
        assertEquals(JYDingDanXiangQingActivity.class.getName(), pay.getComponent().getClassName());
        // 200 at the station's 0.96: 8 off, the coupon 10 more
        assertEquals("182.0", pay.getStringExtra("payPrice"));
        // The discount extra is the station rate times ten, so 0.96 becomes "9.6"; discountPrice
        // is the 8 that this rate takes off 200.
        assertEquals("9.6", pay.getStringExtra("discount"));
        assertEquals("8", pay.getStringExtra("discountPrice"));
        // isCoupon "1" marks the coupon path; the points test below gets "2" with points ticked
        // and "3" with neither.
        assertEquals("1", pay.getStringExtra("isCoupon"));
        assertEquals("10", pay.getStringExtra("youhuiquan"));
        // The stored order carries the fuel grade and the attendant name taken from the extras.
        JsonObject order = server.db.getAsJsonArray("gasOrders").get(0).getAsJsonObject();
        assertEquals("92#", order.get("xuanyouhao").getAsString());
        assertEquals("王师傅", order.get("fuelerName").getAsString());
    }

    @Test
    public void amountTypedWithoutThePointsAnswerKeepsTheScreen() {
        // Points the client at a closed local port, so the request made when the screen opens
        // fails with the network toast.
        System.setProperty("jiayouzhan.server", "http://127.0.0.1:1");  // nothing answers there
        ShuRuJinEActivity screen = amountScreen();
        assertEquals("网络请求失败，请检查网络", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.tx_jine)).setText("50");
        // Typing an amount after that failure must leave the screen open.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void pointsPayPartWhenNoCouponFits() {
        // Status 3 takes the first seeded coupon out of use; the balance test shows that a spent
        // coupon also ends at 3. So 300 gets no coupon and points are offered instead.
        server.db.getAsJsonArray("coupons").get(0).getAsJsonObject().addProperty("status", 3);
        ShuRuJinEActivity screen = amountScreen();
        ((EditText) screen.findViewById(R.id.tx_jine)).setText("300");
        // 30 points are 10% of 300, worth 0.30 at 0.01 each.
        assertEquals("可用30积分", text(screen, R.id.keyongjifen));
        assertEquals("抵0.30元", text(screen, R.id.dijine));
        screen.findViewById(R.id.srje_jfdk).performClick();  // ticked
        // Compares the resource the tick's drawable was created from.
        assertEquals(R.mipmap.sc_yixuanze, shadowOf(((ImageView) screen.findViewById(R.id.jf_img)).getDrawable()).getCreatedFromResId());
        screen.findViewById(R.id.xiayibu_layout).performClick();
        await();
        Intent pay = next();
        assertEquals("2", pay.getStringExtra("isCoupon"));
        // The points deduction is passed with two decimals.
        assertEquals("0.30", pay.getStringExtra("jifendi"));
        // 300 less 12 for the station, less 0.30 for 30 points
        assertEquals("287.7", pay.getStringExtra("payPrice"));

        screen.findViewById(R.id.srje_jfdk).performClick();  // unticked: no points
        assertEquals(R.mipmap.ic_uncheck, shadowOf(((ImageView) screen.findViewById(R.id.jf_img)).getDrawable()).getCreatedFromResId());
        screen.findViewById(R.id.xiayibu_layout).performClick();
        await();
        pay = next();
        assertEquals("3", pay.getStringExtra("isCoupon"));
        // Without points, 300 less 12 for the 0.96 rate is 288.0, sent with isCoupon "3".
        assertEquals("288.0", pay.getStringExtra("payPrice"));
    }

    @Test
    public void breakdownShowsTheOrdersParts() {
        // Changes this station's rate to 0.92 for this test only, so 200 pays 200 − 16 − 10 =
        // 174.0 and the rate shows as 9.2折.
        server.find("stations", "id", "1").addProperty("discount", 0.92);
        JYDingDanXiangQingActivity pay = order("200");
        assertEquals("￥174.0", text(pay, R.id.jy_payPrice));
        assertEquals("9.2折", text(pay, R.id.zhekou));
        pay.findViewById(R.id.chakanmingxi).performClick();
        // The detail panel fills through posted main-looper work, so the looper is idled before
        // its texts are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("174.0", text(pay, R.id.consumption));
        assertEquals("-10元", text(pay, R.id.youhuo));
    }

    @Test
    public void fuelOrdersListTheUsersOrdersAndAnUnpaidOneOpensItsPayment() {
        order("200");
        // Adds a paid order (payStatus 1) for the same user at another station. The list shows it
        // first, and tapping it launches nothing. The unpaid order from order("200") comes second
        // and reopens payment with its stored price, grade and rate.
        server.table("gasOrders").add(JsonParser.parseString("{userId:1,gasName:'中石化经十路加油站',xuanyouhao:'95#',payPrice:50.0,payStatus:1}"));
        JiaYouXiangQingActivity orders = open(JiaYouXiangQingActivity.class);
        // laidOut makes the rows exist as children so they can be clicked.
        RecyclerView list = laidOut(orders.findViewById(R.id.mx_recyclerview));
        assertEquals(2, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();  // paid
        assertNull(next());
        list.getChildAt(1).performClick();
        Intent pay = next();
        assertEquals(JYDingDanXiangQingActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("182.0", pay.getStringExtra("payPrice"));
        assertEquals("92#", pay.getStringExtra("xuanyouhao"));
        assertEquals("9.6", pay.getStringExtra("discount"));
    }

    @Test
    public void balancePayChecksThePasswordAndTheBalance() {
        // 195 at 0.96 is 187.2; less the 10 coupon, 177.2 is due.
        JYDingDanXiangQingActivity pay = order("195");
        // Balance payment has to be chosen before confirming.
        pay.findViewById(R.id.yue_zf).performClick();
        pay.findViewById(R.id.xiayibu_layout).performClick();
        password("111111");
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());

        JsonObject user = server.db.getAsJsonArray("users").get(0).getAsJsonObject();
        // A balance of 100 is below the 177.2 due, so the right password still ends in the
        // not-enough toast.
        user.addProperty("money", 100.0);
        pay.findViewById(R.id.xiayibu_layout).performClick();
        password("123456");
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());

        user.addProperty("money", 200.0);
        pay.findViewById(R.id.xiayibu_layout).performClick();
        password("123456");
        // 200 − 177.2 leaves 22.8 in the account.
        Intent paid = next();
        assertEquals(YiZhiFuActivity.class.getName(), paid.getComponent().getClassName());
        assertEquals("177.2", paid.getStringExtra("payPrice"));
        assertEquals(22.8, user.get("money").getAsDouble(), 1e-9);
        // the coupon is spent, and 10% of 177.2 comes back as points, rounded as the screen shows it
        assertEquals("+18", text(pay, R.id.yh_jifen));
        // Once spent, the coupon is at status 3.
        assertEquals(3, server.db.getAsJsonArray("coupons").get(0).getAsJsonObject().get("status").getAsInt());
        // The 18 earned points are added to the user's stored points.
        assertEquals(518, user.get("memberPoints").getAsInt());
        assertFalse(server.accessLog.toString().contains("password="));  // the password goes in the body
    }

    @Test
    public void noPaymentPasswordLeadsToSettingOne() {
        // With an empty pay password, the balance flow asks for one to be bound instead of
        // checking the typed one.
        server.db.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("payPassword", "");
        JYDingDanXiangQingActivity pay = order("200");
        pay.findViewById(R.id.yue_zf).performClick();
        pay.findViewById(R.id.xiayibu_layout).performClick();
        password("123456");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请绑定支付密码", shadowOf(dialog).getMessage().toString());
        // The positive button launches the password-setting screen.
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(ZhiFuMiMaActivity.class.getName(), next().getComponent().getClassName());

        ZhiFuMiMaActivity set = open(ZhiFuMiMaActivity.class);
        ((EditText) set.findViewById(R.id.mima)).setText("654321");
        ((EditText) set.findViewById(R.id.queren_mima)).setText("654321");
        // Both fields must hold the same six digits; submitting writes the new password on the
        // server and finishes the screen.
        set.findViewById(R.id.tijiao).performClick();
        await();
        assertEquals("654321", server.db.getAsJsonArray("users").get(0).getAsJsonObject().get("payPassword").getAsString());
        assertTrue(set.isFinishing());
        assertFalse(server.accessLog.toString().contains("password="));  // the passwords go in the body
    }

    @Test
    public void alipayAnswersUnpaidAndWechatIsNotInstalled() throws Exception {
        JYDingDanXiangQingActivity pay = order("200");
        pay.findViewById(R.id.zfb_zf).performClick();
        pay.findViewById(R.id.xiayibu_layout).performClick();
        // The dialog returned by alipayAnswer carries pay_failed, and the order stays at payStatus
        // 0.
        assertEquals(app.getString(R.string.pay_failed), shadowOf(alipayAnswer()).getMessage().toString());
        assertEquals(0, server.db.getAsJsonArray("gasOrders").get(0).getAsJsonObject().get("payStatus").getAsInt());

        pay.findViewById(R.id.wx_zf).performClick();
        pay.findViewById(R.id.xiayibu_layout).performClick();
        // WeChat payment waits for a request before it shows the not-installed toast.
        await();
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }
}
