/*
 * Runs the buying flow against the server's tables. On the cart it covers selection, totals, the
 * stock limit, delete, move to favourites and checkout. On the order preview it covers the pickup
 * site, coupon and points amounts, and a delivery checkout with a new address, then payment by
 * balance, Alipay and WeChat. The @Before method signs in and places the device near the first
 * station. The tests seed rows straight into server tables, drive the screens with clicks and
 * await, then check orders, balances and started intents. Orders are read back by table position,
 * so their creation order matters.
 */
package com.example.jiayouzhan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.jiayouzhan.R;
import com.example.jiayouzhan.ServerTest;
import com.example.jiayouzhan.adapter.ShoppingCarAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.Device;

/** The cart, the order preview with its address, pickup site, coupons and points, and paying the order. */
public class CheckoutTest extends ServerTest {

    @Before
    public void signedInNearTheFirstStation() {
        signIn();
        // The nearest pickup site chosen in the preview follows from this position.
        locate(36.67, 117.02);
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Adds a cart row for user 1 directly in the server table, with the next free id, so the cart
     * screen loads it on open or refresh.
     */
    private void inCart(int commodityId, int specId, int number) {
        JsonObject row = new JsonObject();
        row.addProperty("id", server.nextId("carts"));
        row.addProperty("userId", 1);
        row.addProperty("commodityId", commodityId);
        row.addProperty("specId", specId);
        row.addProperty("shopNumber", number);
        server.table("carts").add(row);
    }

    /** The row of the cart list as the list shows it: a shop (child -1) or one of its goods. */
    private static View cartRow(ShoppingActivity cart, int group, int child) {
        ExpandableListView list = cart.findViewById(R.id.elv_shopping_car);
        ShoppingCarAdapter adapter = (ShoppingCarAdapter) list.getExpandableListAdapter();
        // Builds a fresh row view from the adapter, so views and texts read from it reflect the
        // adapter's state at the call.
        return child < 0 ? adapter.getGroupView(group, true, null, list) : adapter.getChildView(group, child, false, null, list);
    }

    private static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_logout_confirm).performClick();
        await();
    }

    /**
     * Orders are read by position in the table, in the order they were created.
     */
    private JsonObject order(int index) {
        return server.table("orders").get(index).getAsJsonObject();
    }

    @Test
    public void cartSelectsCountsDeletesMovesToFavouritesAndChecksOut() {
        inCart(1, 11, 2);
        inCart(2, 21, 1);
        inCart(3, 31, 1);
        ShoppingActivity cart = open(ShoppingActivity.class);
        // Specs 11 and 21 share shop group 0, and spec 31 forms group 1, so three rows give two
        // groups.
        assertEquals(2, ((ExpandableListView) cart.findViewById(R.id.elv_shopping_car)).getExpandableListAdapter().getGroupCount());
        cartRow(cart, 0, 0).findViewById(R.id.iv_select).performClick();
        // Selecting spec 11 with 2 units gives 79.80, so a unit costs 39.90; group 1's single row
        // then adds 268.00, giving 347.80.
        assertEquals("￥79.80", text(cart, R.id.tv_total_price));
        cartRow(cart, 1, -1).findViewById(R.id.iv_select).performClick();
        assertEquals("￥347.80", text(cart, R.id.tv_total_price));
        cartRow(cart, 0, 0).findViewById(R.id.iv_edit_add).performClick();
        await();
        // The plus button raises spec 11 to 3 on the server, adding one more 39.90: 347.80 + 39.90
        // = 387.70.
        assertEquals("￥387.70", text(cart, R.id.tv_total_price));
        assertEquals(3, server.find("carts", "specId", "11").get("shopNumber").getAsInt());
        // Limits the spec's stock to 3, so the next plus is refused and the count and total stay
        // as they were.
        server.find("goods", "id", "1").getAsJsonArray("specs").get(0).getAsJsonObject().addProperty("shopNumber", 3);
        cartRow(cart, 0, 0).findViewById(R.id.iv_edit_add).performClick();
        await();
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        assertEquals("3", text(cartRow(cart, 0, 0), R.id.tv_edit_buy_number));
        assertEquals("￥387.70", text(cart, R.id.tv_total_price));

        cart.findViewById(R.id.tv_titlebar_right).performClick();
        // Entering edit mode relabels the title button 完成; two taps of select-all leave nothing
        // selected before one row is picked.
        assertEquals("完成", text(cart, R.id.tv_titlebar_right));
        cart.findViewById(R.id.ll_select_all).performClick();
        cart.findViewById(R.id.ll_select_all).performClick();  // none
        cartRow(cart, 0, 1).findViewById(R.id.iv_select).performClick();
        cart.findViewById(R.id.btn_delete).performClick();
        // Delete and move to favourites both act only after the confirm dialog's button.
        confirmDialog();
        assertNull(server.find("carts", "specId", "21"));
        cart.findViewById(R.id.tv_titlebar_right).performClick();
        cartRow(cart, 1, 0).findViewById(R.id.iv_select).performClick();
        cart.findViewById(R.id.btn_addshoucang).performClick();
        confirmDialog();
        assertNull(server.find("carts", "specId", "31"));
        // Moving spec 31 removes its cart row and adds its commodity as the first favourite.
        assertEquals(3, server.table("collections").get(0).getAsJsonObject().get("commodityId").getAsInt());

        inCart(2, 21, 4);
        // A pull-to-refresh reloads the cart, bringing back the re-added spec 21 row.
        Device.pullDown(cart.findViewById(R.id.swipeRefreshLayout));
        await();
        assertEquals(2, ((ExpandableListView) cart.findViewById(R.id.elv_shopping_car)).getExpandableListAdapter().getChildrenCount(0));
        cart.findViewById(R.id.ll_select_all).performClick();
        cart.findViewById(R.id.btn_order).performClick();
        Intent checkout = next();
        assertEquals(QueRenDingDanActivity.class.getName(), checkout.getComponent().getClassName());
        // Checkout passes the ids of the selected cart rows joined by "/", spec 11 first.
        assertEquals(server.find("carts", "specId", "11").get("id").getAsInt() + "/" + server.find("carts", "specId", "21").get("id").getAsInt(),
                checkout.getStringExtra("deleteid"));
    }

    @Test
    public void pickupPreviewTakesTheNearestSiteAndTheCouponAndPointsSetTheTotal() {
        QueRenDingDanActivity preview = buyNow("11", "2");
        // Buying 2 of spec 11 directly gives 79.8 before discounts, with the nearest pickup site
        // preselected.
        assertEquals("79.8", text(preview, R.id.ddxq_zongjia));
        assertEquals("滨河加油站自提点", text(preview, R.id.zt_text));
        // 满30减5 applies, and points pay 10% of the rest up to the user's 500 points
        assertEquals("69.8", text(preview, R.id.ddxq_zhifu));
        // The points row toggles a 5.0 deduction: 74.8 without it and 69.8 with it.
        preview.findViewById(R.id.srje_jfdk).performClick();
        assertEquals("74.8", text(preview, R.id.ddxq_zhifu));
        preview.findViewById(R.id.srje_jfdk).performClick();
        assertEquals("69.8", text(preview, R.id.ddxq_zhifu));

        preview.findViewById(R.id.youji_layout).performClick();
        await();
        preview.findViewById(R.id.ziti_layout).performClick();
        await();
        // Switching to delivery and back to pickup restores the same 69.8.
        assertEquals("69.8", text(preview, R.id.ddxq_zhifu));
        // The coupon dialog lists the one coupon plus a no-coupon row; dropping the coupon raises
        // the payable by 5 to 74.8.
        laidOut(preview.findViewById(R.id.ddxq_recyclerview)).getChildAt(0).findViewById(R.id.yhq_layout).performClick();
        RecyclerView coupons = laidOut(ShadowDialog.getLatestDialog().findViewById(R.id.yhq_recyclerview));
        assertEquals(2, coupons.getAdapter().getItemCount());
        coupons.getChildAt(1).performClick();  // 不使用优惠券
        assertEquals("74.8", text(preview, R.id.ddxq_zhifu));

        preview.findViewById(R.id.zt_layout).performClick();
        ZTDActivity sites = open(ZTDActivity.class, next());
        RecyclerView list = laidOut(sites.findViewById(R.id.zt_recyclerview));
        assertEquals(2, list.getAdapter().getItemCount());
        // Picking the second site updates the preview's label and siteId and finishes the site
        // list.
        list.getChildAt(1).performClick();
        assertEquals("经十路门店", text(preview, R.id.zt_text));
        assertTrue(sites.isFinishing());

        ((EditText) preview.findViewById(R.id.yuliuxinxi)).setText("下午到 & 打电话");
        submitAndPayBy(preview, R.id.yue_zhifu);
        assertEquals("下午到 & 打电话", order(0).get("reservedInfo").getAsString());
        assertEquals(0, order(0).get("orderStatus").getAsInt());  // 待付款 until paid
        password("123456");
        assertEquals(3, order(0).get("orderStatus").getAsInt());
        assertEquals("2", order(0).get("siteId").getAsString());
        assertEquals(74.8, order(0).get("totalPricePaid").getAsDouble(), 0);
        // Paying 74.8 from the balance leaves 125.2, so user 1 started with 200.
        assertEquals(125.2, server.find("users", "id", "1").get("money").getAsDouble(), 1e-9);
        Intent paid = next();
        assertEquals(DingDanActivity.class.getName(), paid.getComponent().getClassName());
        // A paid pickup order gets status 3 and opens the order list with name "3".
        assertEquals("3", paid.getStringExtra("name"));
    }

    @Test
    public void deliveryToANewAddressPaysEveryShopsOrderFromTheBalance() {
        // Raises the balance so both shops' orders can be paid from it.
        server.find("users", "id", "1").addProperty("money", 1000.0);
        inCart(1, 11, 1);
        inCart(3, 31, 1);
        ShoppingActivity cart = open(ShoppingActivity.class);
        cart.findViewById(R.id.ll_select_all).performClick();
        cart.findViewById(R.id.btn_order).performClick();
        Intent checkout = next();
        assertEquals("2", checkout.getStringExtra("dispatchingType"));  // the oil is delivered only
        QueRenDingDanActivity preview = open(QueRenDingDanActivity.class, checkout);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.ddxq_address).getVisibility());
        assertEquals("山东省 济南市 历下区 泉城路1号", text(preview, R.id.address));
        // Delivery adds a freight of 10.0, and the user's default address is preselected.
        assertEquals("10.0", text(preview, R.id.ddxq_yuan));
        // the user's 500 points: 340 for the first shop, the 160 left for the second
        assertEquals("可用500积分抵扣", text(preview, R.id.keyongjifen));
        assertEquals("307.9", text(preview, R.id.ddxq_zhifu));
        String total = text(preview, R.id.ddxq_zhifu);

        preview.findViewById(R.id.ddxq_address).performClick();
        Intent pick = next();
        // dizhigenghaun "2" opens the address list in picking mode.
        assertEquals("2", pick.getStringExtra("dizhigenghaun"));
        ActivityController<DiZhiActivity> shown = Robolectric.buildActivity(DiZhiActivity.class, pick).setup();
        await();
        DiZhiActivity addresses = shown.get();
        addresses.findViewById(R.id.xinzeng).performClick();
        AddAddressActivity form = open(AddAddressActivity.class, next());
        ((EditText) form.findViewById(R.id.name)).setText("李四");
        ((EditText) form.findViewById(R.id.phone)).setText("13900000002");
        form.findViewById(R.id.baocun).performClick();
        await();
        // Saving without a detail address is refused with a toast, and the form stays open.
        assertEquals("请填写收货人、有效的手机号和详细地址", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.address_xd)).setText("经十路9号");
        form.findViewById(R.id.baocun).performClick();
        await();
        assertTrue(form.isFinishing());
        shown.pause().resume();  // back from the form
        await();
        RecyclerView list = laidOut(addresses.findViewById(R.id.dz_recyclerview));
        assertEquals(2, list.getAdapter().getItemCount());
        // Picking the new second address fills the preview's consignee; the payable does not
        // change with the address.
        list.getChildAt(1).performClick();
        await();
        assertEquals("李四", text(preview, R.id.user_name));
        assertEquals(total, text(preview, R.id.ddxq_zhifu));

        submitAndPayBy(preview, R.id.yue_zhifu);
        password("123456");
        // One checkout across two shops creates one order per shop, both paid with a single
        // password entry.
        assertEquals(2, server.table("orders").size());
        assertFalse(server.accessLog.toString().contains("password="));  // the password goes in the body
        assertEquals(1, order(0).get("orderStatus").getAsInt());
        assertEquals(1, order(1).get("orderStatus").getAsInt());
        assertEquals("经十路9号", order(1).getAsJsonObject("userAddress").get("address").getAsString());
        // The two shops' paid amounts add up to the 307.9 shown before payment.
        assertEquals(307.9, order(0).get("totalPricePaid").getAsDouble() + order(1).get("totalPricePaid").getAsDouble(), 1e-9);
        // Paid cart rows are removed from the cart, and the order list opens with name "1".
        assertEquals(0, server.table("carts").size());
        assertEquals("1", next().getStringExtra("name"));
    }

    @Test
    public void alipayAnswersUnpaidAndWeChatIsNotThere() throws Exception {
        QueRenDingDanActivity preview = buyNow("21", "1");
        submitAndPayBy(preview, R.id.zfb_zhifu);
        // The Alipay answer arrives on another thread; the dialog shows pay_failed and the order
        // stays unpaid at status 0.
        assertEquals(app.getString(R.string.pay_failed), shadowOf(alipayAnswer()).getMessage().toString());
        assertEquals(0, order(0).get("orderStatus").getAsInt());

        JsonArray orders = server.table("orders");
        // A second submit creates a new unpaid order; WeChat pay starts no screen.
        submitAndPayBy(preview, R.id.wx_zhifu);
        assertNull(next());
        assertEquals(2, orders.size());
        assertEquals(0, order(1).get("orderStatus").getAsInt());
    }
}
