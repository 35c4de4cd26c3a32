/*
 * Covers the points mall against the ServerTest server: browsing by category and searching,
 * redeeming through DingDanTianXieActivity for pickup or delivery, the points order list, and the
 * points summary with its history and guide. `redeem` walks the same taps a user makes: category,
 * then goods, then the form opened by the started intent. The tests then read the result from the
 * server's "pointsOrders" table and the signed-in user's memberPoints. The balances asserted imply
 * a starting balance of 500: 500 − 200 = 300 and 500 − 310 = 190.
 */
package com.example.jiayouzhan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.jiayouzhan.R;
import com.example.jiayouzhan.ServerTest;
import com.example.jiayouzhan.ui.fragment.DingDanYouJiFragment;
import com.example.jiayouzhan.ui.fragment.DingDanZiTiFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import host.Device;

/** The points mall, redeeming, the points orders, the points history and guide, and my points. */
public class PointsTest extends ServerTest {

    @Before
    public void signedInNearTheFirstStation() {
        signIn();
        locate(36.67, 117.02);
    }

    /**
     * The user whose memberPoints the tests compare against each redemption.
     */
    private JsonObject user() {
        return server.find("users", "id", "1");
    }

    /** The redeem form that a tap on the points goods opens, as the mall's list opens it. */
    private DingDanTianXieActivity redeem(int category, int row) {
        // Both taps wait for the server, since picking a category reloads the goods list.
        JiFenShangChengActivity mall = open(JiFenShangChengActivity.class);
        laidOut(mall.findViewById(R.id.collect_recyclerView)).getChildAt(category).performClick();
        await();
        laidOut(mall.findViewById(R.id.jfsc_recyclerview)).getChildAt(row).performClick();
        await();
        return open(DingDanTianXieActivity.class, next());
    }

    /** The view of the form's tab (自提 0, 邮寄 1). */
    private static View tab(DingDanTianXieActivity form, int index) {
        // The form holds one fragment per way of receiving, so the view is found by fragment class
        // rather than by tab position. The helper fails if that fragment was never added.
        Class<?> type = index == 0 ? DingDanZiTiFragment.class : DingDanYouJiFragment.class;
        for (Fragment fragment : form.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The total in the form's bottom bar. */
    private static String total(DingDanTianXieActivity form) {
        // The total sits beside the redeem button, so it is read from that button's parent.
        return text((View) form.findViewById(R.id.zhifu).getParent(), R.id.jifen);
    }

    private static void exchange(DingDanTianXieActivity form) {
        form.findViewById(R.id.zhifu).performClick();
        // The redeem button only asks for confirmation; pressing the positive button sends the
        // order.
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void pointsMallListsTheChosenCategoryAndSearches() {
        JiFenShangChengActivity mall = open(JiFenShangChengActivity.class);
        // Two categories; the first is shown on opening with its single item.
        assertEquals(2, ((RecyclerView) mall.findViewById(R.id.collect_recyclerView)).getAdapter().getItemCount());
        assertEquals(Arrays.asList("洗车券一张", "100积分"), Device.texts(laidOut(mall.findViewById(R.id.jfsc_recyclerview))));
        laidOut(mall.findViewById(R.id.collect_recyclerView)).getChildAt(1).performClick();
        await();
        assertEquals(Arrays.asList("车载手机支架", "300积分"), Device.texts(laidOut(mall.findViewById(R.id.jfsc_recyclerview))));

        EditText search = mall.findViewById(R.id.sou_editText);
        search.setText("洗车");
        // Searching from the keyboard filters in place, and 洗车 finds nothing here, so the empty
        // view shows.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await();
        assertEquals(View.VISIBLE, mall.findViewById(R.id.rl_no_contant).getVisibility());
        mall.findViewById(R.id.ss_sousuo).performClick();
        Intent list = next();
        assertEquals(ChanPinLieBiaoActivity.class.getName(), list.getComponent().getClassName());
        // The search button instead opens the product list with classid "1" and the search text.
        assertEquals("1", list.getStringExtra("classid"));
        assertEquals("洗车", list.getStringExtra("setSousuoName"));
    }

    @Test
    public void pickupRedeemAtTheChosenSiteTakesThePointsOfTheQuantity() {
        DingDanTianXieActivity form = redeem(0, 0);
        // The car-wash coupon offers pickup only, so the form has a single tab.
        assertEquals(1, ((TabLayout) form.findViewById(R.id.tab_layout)).getTabCount());
        View pickup = tab(form, 0);
        assertEquals("滨河加油站自提点", text(pickup, R.id.zt_text));
        pickup.findViewById(R.id.iv_edit_add).performClick();
        // Quantity 2 at 100 points each: 200.
        assertEquals("200", total(form));

        pickup.findViewById(R.id.zt_layout).performClick();
        ZTDActivity sites = open(ZTDActivity.class, next());
        laidOut(sites.findViewById(R.id.zt_recyclerview)).getChildAt(1).performClick();
        // The site picked in ZTDActivity, row 1, is written back into the pickup tab and stored as
        // siteId "2".
        assertEquals("经十路门店", text(pickup, R.id.zt_text));

        exchange(form);
        assertEquals("您确认消耗200积分兑换该商品？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        JsonObject order = server.table("pointsOrders").get(0).getAsJsonObject();
        assertEquals(2, order.get("shoppingNumber").getAsInt());
        assertEquals("2", order.get("siteId").getAsString());
        // A pickup redemption is stored with status 4, and 200 points are taken from the balance.
        assertEquals(4, order.get("orderStatus").getAsInt());
        assertEquals(300, user().get("memberPoints").getAsInt());
        assertEquals(JiFenDingDanActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void deliveryAddsPostageBelowTheFreeCountAndNeedsThePoints() {
        DingDanTianXieActivity form = redeem(1, 0);
        ((TabLayout) form.findViewById(R.id.tab_layout)).getTabAt(1).select();
        View delivery = tab(form, 1);
        assertEquals(View.VISIBLE, form.findViewById(R.id.freight).getVisibility());
        assertEquals(View.VISIBLE, delivery.findViewById(R.id.address_text).getVisibility());
        assertEquals(View.GONE, delivery.findViewById(R.id.address_null).getVisibility());
        delivery.findViewById(R.id.iv_edit_add).performClick();
        assertEquals("600", total(form));  // two: no postage
        // The quantity is shared: the pickup tab also shows 2 after the plus was tapped in the
        // delivery tab.
        assertEquals("2", text(tab(form, 0), R.id.tv_edit_buy_number));
        exchange(form);
        // 600 points exceed the balance, so only a toast appears and no order is stored.
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.table("pointsOrders").size());

        delivery.findViewById(R.id.iv_edit_subtract).performClick();
        // One item: 300 points plus 10 postage, because one is below the free count.
        assertEquals("310", total(form));
        exchange(form);
        JsonObject order = server.table("pointsOrders").get(0).getAsJsonObject();
        assertEquals(310, order.get("shopTatlePoint").getAsInt());
        assertEquals("泉城路1号", order.getAsJsonObject("address").get("address").getAsString());
        // 500 − 310 leaves 190, and the order carries the default address.
        assertEquals(190, user().get("memberPoints").getAsInt());

        // the system re-creates the form, as after a rotation: its tabs come back
        ActivityController<DingDanTianXieActivity> again =
                Robolectric.buildActivity(DingDanTianXieActivity.class, form.getIntent()).setup();
        // The controller is rebuilt from the form's intent and then recreated; afterwards the
        // delivery tab must still be found and show the address.
        again.recreate();
        await();
        assertEquals(View.VISIBLE, tab(again.get(), 1).findViewById(R.id.address_text).getVisibility());
    }

    @Test
    public void pointsOrdersListByStatusConfirmReceiptShowTheCodeAndReturn() {
        // One pickup redemption of 100 points and one delivery of 300 give two points orders, in
        // that order.
        exchange(redeem(0, 0));
        DingDanTianXieActivity form = redeem(1, 0);
        ((TabLayout) form.findViewById(R.id.tab_layout)).getTabAt(1).select();
        exchange(form);
        JsonObject pickup = server.table("pointsOrders").get(0).getAsJsonObject();
        JsonObject delivery = server.table("pointsOrders").get(1).getAsJsonObject();

        JiFenDingDanActivity orders = open(JiFenDingDanActivity.class);
        assertEquals(2, ((RecyclerView) orders.findViewById(R.id.el_main_ordercenter)).getAdapter().getItemCount());
        orders.findViewById(R.id.daiziti).performClick();
        await();
        View row = laidOut(orders.findViewById(R.id.el_main_ordercenter)).getChildAt(0);
        assertEquals("查看核销码", text(row, R.id.tv_anniu));
        row.findViewById(R.id.tv_anniu).performClick();
        // The pickup row's button shows the order's pickup code in a dialog.
        assertEquals(pickup.get("pickUpCode").getAsString(), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        orders.findViewById(R.id.daishouhuo).performClick();
        await();
        // Confirming receipt here needs no dialog: the delivery goes to status 5 and leaves the
        // to-receive tab empty.
        laidOut(orders.findViewById(R.id.el_main_ordercenter)).getChildAt(0).findViewById(R.id.tv_anniu).performClick();
        await();
        assertEquals(5, delivery.get("orderStatus").getAsInt());
        assertEquals(View.VISIBLE, orders.findViewById(R.id.rl_no_contant).getVisibility());

        orders.findViewById(R.id.quanbu).performClick();
        await();
        row = laidOut(orders.findViewById(R.id.el_main_ordercenter)).getChildAt(0);
        // On all orders, row 0 is the completed delivery, which now offers 申请退货; confirming sets
        // status 6.
        assertEquals("申请退货", text(row, R.id.tv_anniu));
        row.findViewById(R.id.tv_anniu).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(6, delivery.get("orderStatus").getAsInt());
    }

    @Test
    public void myPointsLeadToTheHistoryAndTheGuide() {
        exchange(redeem(0, 0));
        WoDeJiFenActivity mine = open(WoDeJiFenActivity.class);
        // One 100-point redemption leaves 400.
        assertEquals("400", text(mine.getWindow().getDecorView(), R.id.jifen));
        // Each row is paired by index with the screen it must open.
        int[] rows = {R.id.mingxi_layout, R.id.gonglue_layout, R.id.shangcheng_layout};
        Class<?>[] screens = {JiFenMingXiActivity.class, JiFenGongLueActivity.class, JiFenShangChengActivity.class};
        for (int i = 0; i < rows.length; i++) {
            mine.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), next().getComponent().getClassName());
        }

        JiFenMingXiActivity history = open(JiFenMingXiActivity.class);
        java.util.List<String> lines = Device.texts(laidOut(history.findViewById(R.id.jf_recyclerview)));
        // The history lists the redemption first, with its −100, alongside a +50 refuelling bonus.
        assertEquals("兑换洗车券一张", lines.get(0));
        assertTrue(lines.toString(), lines.contains("-100") && lines.contains("加油赠送") && lines.contains("+50"));

        JiFenGongLueActivity guide = open(JiFenGongLueActivity.class);
        // The guide is loaded as HTML data into the WebView, not from a URL.
        assertTrue(shadowOf((WebView) guide.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("积分攻略"));
    }
}
