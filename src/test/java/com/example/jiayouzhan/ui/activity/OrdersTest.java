/*
 * Drives the mall order screens against the ServerTest server, checking both what each screen
 * shows and what lands in the server's "orders" table. Each test starts signed in and located near
 * the first station. `ordered` and `shipped` create orders through the real buy-now preview and
 * balance payment, then return the newest row of that table. The tests change those row objects in
 * place and expect both the screens and later assertions to see the changes. The other helpers
 * open the order list with a tab extra and the detail with orderId, ziti and panduan extras, and
 * read list rows only after layout.
 */
package com.example.jiayouzhan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.example.jiayouzhan.R;
import com.example.jiayouzhan.ServerTest;
import com.example.jiayouzhan.custom.StarBar;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import host.Device;

/** The mall orders: the list and its row actions, the detail, logistics, refunds, return waybills and reviews. */
public class OrdersTest extends ServerTest {

    /**
     * Runs before each test, so every order below is placed by the same signed-in user from the
     * same spot; the detail test later expects 36.67 in the navigation log.
     */
    @Before
    public void signedInNearTheFirstStation() {
        signIn();
        locate(36.67, 117.02);
    }

    /** Buys the spec for pickup or delivery, paid from the balance or left unpaid; the new order. */
    private JsonObject ordered(String specId, boolean paid) {
        // Pickup is the default way, so most orders below are pickup orders and the detail is
        // opened with ziti "1".
        return ordered(specId, paid, R.id.ziti_layout);
    }

    /**
     * `how` is the view id tapped in the preview, either ziti_layout or youji_layout. The await
     * lets the preview settle after the choice before the order is submitted with balance payment
     * selected. Without the password the order is left unpaid: status 0, as the row-action test
     * checks.
     */
    private JsonObject ordered(String specId, boolean paid, int how) {
        QueRenDingDanActivity preview = buyNow(specId, "1");
        preview.findViewById(how).performClick();
        await();
        submitAndPayBy(preview, R.id.yue_zhifu);
        if (paid) {
            password("123456");
            // A paid order ends on the order list; this also takes that started intent, so later
            // next() calls see only what the test itself starts.
            assertEquals(DingDanActivity.class.getName(), next().getComponent().getClassName());
        }
        JsonArray orders = server.table("orders");
        // The last row is the order just made, since each order is added at the end of the table.
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    /** A delivery order, paid, that the merchant has shipped with a trace. */
    private JsonObject shipped() {
        // Product "11" goes by delivery. Status 2 is the state that the list and the detail show
        // as 待收货. The three trace entries are what the logistics test counts.
        JsonObject order = ordered("11", true, R.id.youji_layout);
        order.addProperty("orderStatus", 2);
        order.addProperty("materialCompany", "顺丰速运");
        order.addProperty("materialNumber", "SF1001");
        order.add("trace", JsonParser.parseString("[{time:1765000000000,desc:'已揽收'},{time:1765100000000,desc:'运输中'},{time:1765200000000,desc:'派送中'}]"));
        return order;
    }

    /**
     * The tests pass "" for all orders, "0" for the to-pay tab and "6" for the refund tab.
     */
    private DingDanActivity orders(String tab) {
        return open(DingDanActivity.class, new Intent(app, DingDanActivity.class).putExtra("name", tab));
    }

    /**
     * `position` indexes the laid-out children, so it matches the adapter position only for rows
     * that fit on the screen.
     */
    private static View row(android.app.Activity screen, int list, int position) {
        return laidOut(screen.findViewById(list)).getChildAt(position);
    }

    private static int rows(android.app.Activity screen) {
        // Counts adapter items rather than children, so rows below the visible area are counted
        // too.
        return ((RecyclerView) screen.findViewById(R.id.el_main_ordercenter)).getAdapter().getItemCount();
    }

    private static void confirm() {
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * ziti "1" marks a pickup order and "" a delivery one; panduan "1" is set only when opening
     * the return-waybill state.
     */
    private DingDanXiangQingActivity detail(JsonObject order, String ziti, String panduan) {
        return open(DingDanXiangQingActivity.class, new Intent(app, DingDanXiangQingActivity.class)
                .putExtra("orderId", order.get("id").getAsString()).putExtra("ziti", ziti).putExtra("panduan", panduan));
    }

    @Test
    public void listTabsShowEachStatusWithItsButtonsAndPage() {
        // Creates three orders: an unpaid pickup, a paid pickup and a shipped delivery. The list
        // shows the newest first: delivery at row 0, paid pickup at row 1, unpaid at row 2.
        JsonObject unpaid = ordered("21", false);
        ordered("12", true);
        shipped();
        DingDanActivity list = orders("");
        assertEquals(3, rows(list));
        View delivery = row(list, R.id.el_main_ordercenter, 0);
        assertEquals("待收货|查看物流|确认收货", text(delivery, R.id.dd_zhuangtai) + "|" + text(delivery, R.id.chakanwuliu) + "|" + text(delivery, R.id.queren));
        View pickup = row(list, R.id.el_main_ordercenter, 1);
        assertEquals("待自提|查看订单|查看核销码", text(pickup, R.id.dd_zhuangtai) + "|" + text(pickup, R.id.chakanwuliu) + "|" + text(pickup, R.id.queren));
        View toPay = row(list, R.id.el_main_ordercenter, 2);
        assertEquals("待支付|去支付", text(toPay, R.id.dd_zhuangtai) + "|" + text(toPay, R.id.chakanwuliu));
        // Only the unpaid row is expected to offer deletion.
        assertEquals(View.VISIBLE, toPay.findViewById(R.id.delete).getVisibility());
        assertEquals("汽车玻璃水 2L", text(toPay, R.id.tv_name));

        // The expected counts follow from the three orders: one to pay, one to receive, one to
        // pick up, and none paid-only, awaiting review or in refund.
        int[] tabs = {R.id.daizhifu, R.id.yifukuan, R.id.daishouhuo, R.id.daiziti, R.id.pingjia, R.id.tuikuan};
        int[] counts = {1, 0, 1, 1, 0, 0};
        for (int i = 0; i < tabs.length; i++) {
            list.findViewById(tabs[i]).performClick();
            await();
            assertEquals(counts[i], rows(list));
        }
        // The last tab visited, refunds, is empty, so the empty view is showing.
        assertEquals(View.VISIBLE, list.findViewById(R.id.rl_no_contant).getVisibility());

        // Ten copies of the unpaid order with fresh ids bring the table to 13 orders.
        for (int i = 0; i < 10; i++) {
            JsonObject copy = unpaid.deepCopy();
            copy.addProperty("id", server.nextId("orders"));
            server.table("orders").add(copy);
        }
        list.findViewById(R.id.quanbu).performClick();
        await();
        // The first page holds 10 of the 13; pulling up loads the remaining 3, and pulling down
        // reloads page one only.
        assertEquals(10, rows(list));
        Device.pullUp(list.findViewById(R.id.smartrefreshlayout));
        await();
        assertEquals(13, rows(list));
        Device.pullDown(list.findViewById(R.id.smartrefreshlayout));
        await();
        assertEquals(10, rows(list));

        // paying after a load-more lists the first page again
        Device.pullUp(list.findViewById(R.id.smartrefreshlayout));
        await();
        // Row 0 is the newest copy, still unpaid, so this button is 去支付 and opens the payment
        // dialog.
        row(list, R.id.el_main_ordercenter, 0).findViewById(R.id.chakanwuliu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yue_zhifu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.xiayibu_layout).performClick();
        password("123456");
        // The list is back to one page of 10 rows, not the 13 shown before the payment.
        assertEquals(10, rows(list));
    }

    @Test
    public void rowActionsPayDeleteConfirmReceiptAndShowThePickupCode() throws Exception {
        JsonObject unpaid = ordered("21", false);
        JsonObject toDelete = ordered("11", false);
        JsonObject delivery = shipped();
        // The to-pay tab leaves out the shipped order, so 2 of the 3 rows remain.
        DingDanActivity list = orders("0");
        assertEquals(3 - 1, rows(list));

        // the newest unpaid order: Alipay answers unpaid, WeChat is not there, the balance pays
        row(list, R.id.el_main_ordercenter, 1).findViewById(R.id.chakanwuliu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.zfb_zhifu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.xiayibu_layout).performClick();
        alipayAnswer();  // unpaid: the order stays as it was
        assertEquals(0, unpaid.get("orderStatus").getAsInt());
        row(list, R.id.el_main_ordercenter, 1).findViewById(R.id.chakanwuliu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.wx_zhifu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.xiayibu_layout).performClick();
        // WeChat pay starts nothing, so no activity is recorded.
        await();
        assertNull(next());
        row(list, R.id.el_main_ordercenter, 1).findViewById(R.id.chakanwuliu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yue_zhifu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.xiayibu_layout).performClick();
        password("123456");
        // After the balance payment the pickup order goes to status 3 and leaves the to-pay tab,
        // leaving only the order to delete.
        assertEquals(3, unpaid.get("orderStatus").getAsInt());
        assertEquals(1, rows(list));

        // Deleting needs the confirmation dialog; after it the row is gone from the server and the
        // tab is empty.
        row(list, R.id.el_main_ordercenter, 0).findViewById(R.id.delete).performClick();
        confirm();
        assertNull(server.find("orders", "id", toDelete.get("id").getAsString()));
        assertEquals(View.VISIBLE, list.findViewById(R.id.rl_no_contant).getVisibility());

        // Reopened on all orders: the shipped delivery is row 0 and the now-paid pickup is row 1,
        // because the deleted order is gone.
        list = orders("");
        row(list, R.id.el_main_ordercenter, 1).findViewById(R.id.queren).performClick();  // 查看核销码
        assertEquals(unpaid.get("pickUpCode").getAsString(), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        row(list, R.id.el_main_ordercenter, 1).findViewById(R.id.chakanwuliu).performClick();  // 查看订单
        Intent detail = next();
        assertEquals(unpaid.get("id").getAsString(), detail.getStringExtra("orderId"));
        // The detail opened from a pickup row carries ziti "1".
        assertEquals("1", detail.getStringExtra("ziti"));
        row(list, R.id.el_main_ordercenter, 0).findViewById(R.id.chakanwuliu).performClick();  // 查看物流
        assertEquals(DingDanZhuiZongActivity.class.getName(), next().getComponent().getClassName());
        row(list, R.id.el_main_ordercenter, 0).findViewById(R.id.queren).performClick();  // 确认收货
        confirm();
        // Confirming receipt moves the delivery to status 5.
        assertEquals(5, delivery.get("orderStatus").getAsInt());
    }

    @Test
    public void detailShowsTheOrderAndItsSiteAndPaysCallsAndNavigates() {
        JsonObject unpaid = ordered("11", false);
        // An unpaid pickup order opened as pickup (ziti "1"); the detail shows the pickup store's
        // name and address.
        DingDanXiangQingActivity page = detail(unpaid, "1", "");
        View screen = page.getWindow().getDecorView();
        assertEquals("待支付", text(screen, R.id.ddxq_zhuangtai));
        assertEquals("滨河自营便利店", text(screen, R.id.tv_store_names));
        assertEquals("滨河路88号", text(screen, R.id.address_text));
        // The amount shown is the order's totalPricePaid as stored, and the order has a single
        // line.
        assertEquals(unpaid.get("totalPricePaid").getAsString(), text(screen, R.id.ddxq_zhifu));
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.ddxq_recyclerview)).getAdapter().getItemCount());
        page.findViewById(R.id.zjifu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yue_zhifu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.xiayibu_layout).performClick();
        await();
        password("123456");
        // Paying from the detail also moves the order to status 3.
        assertEquals(3, unpaid.get("orderStatus").getAsInt());
        assertFalse(server.accessLog.toString().contains("password="));  // the password goes in the body

        // Reopened after paying, so the status and the pickup buttons come from the updated order.
        page = detail(unpaid, "1", "");
        screen = page.getWindow().getDecorView();
        assertEquals("待自提", text(screen, R.id.ddxq_zhuangtai));
        page.findViewById(R.id.phone_xiayibu).performClick();
        assertEquals(unpaid.get("pickUpCode").getAsString(), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        page.findViewById(R.id.dianhua).performClick();
        // The call button dials the store's number as a tel: URI.
        assertEquals("tel:0531-88880001", next().getDataString());
        page.findViewById(R.id.dao_hang).performClick();
        // The navigation route is checked through the AmapNaviPage log, which holds the located
        // latitude.
        assertTrue(ShadowLog.getLogsForTag("AmapNaviPage").get(0).msg.contains("36.67"));
        page.findViewById(R.id.dianpu_All).performClick();
        assertEquals("1", next().getStringExtra("shop_id"));
        row(page, R.id.ddxq_recyclerview, 0).performClick();
        // Tapping the order line opens the product page with id "1".
        assertEquals("1", next().getStringExtra("id"));

        JsonObject delivery = shipped();
        // A delivery order opened with ziti "" shows the recipient, and zjifu acts as confirm
        // receipt.
        page = detail(delivery, "", "");
        screen = page.getWindow().getDecorView();
        assertEquals("待收货", text(screen, R.id.ddxq_zhuangtai));
        assertEquals("张三", text(screen, R.id.user_name));
        page.findViewById(R.id.zjifu).performClick();  // 确认收货
        confirm();
        assertEquals(5, delivery.get("orderStatus").getAsInt());

        // Location is denied, and the detail then gets a refused result (-1, the platform's denied
        // value) for request 200. It still loads and shows the completed order at status 5.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        page = detail(delivery, "", "");
        page.onRequestPermissionsResult(200, new String[] {android.Manifest.permission.ACCESS_FINE_LOCATION}, new int[] {-1});  // refused
        await();
        assertEquals("已完成", text(page.getWindow().getDecorView(), R.id.ddxq_zhuangtai));
    }

    @Test
    public void logisticsShowsTheCourierAndTraceAndCopiesTheNumber() {
        JsonObject delivery = shipped();
        // type "1" is the extra this logistics screen is opened with here.
        DingDanZhuiZongActivity logistics = open(DingDanZhuiZongActivity.class, new Intent(app, DingDanZhuiZongActivity.class)
                .putExtra("orderId", delivery.get("id").getAsString()).putExtra("type", "1"));
        View screen = logistics.getWindow().getDecorView();
        assertEquals("顺丰速运", text(screen, R.id.wuliugongsi));
        assertEquals("SF1001", text(screen, R.id.number));
        // One trace row per entry that shipped() stored.
        assertEquals(3, ((RecyclerView) logistics.findViewById(R.id.traceRv)).getAdapter().getItemCount());
        logistics.findViewById(R.id.copy).performClick();
        // The copy button puts the waybill number on the system clipboard.
        assertEquals("SF1001", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    }

    @Test
    public void refundTakesAReasonAMethodAndPhotosAndCanBeRevoked() throws Exception {
        // A paid pickup order, so its line offers 退款.
        JsonObject order = ordered("11", true);
        DingDanXiangQingActivity page = detail(order, "1", "");
        View item = row(page, R.id.ddxq_recyclerview, 0);
        assertEquals("退款", text(item, R.id.sp_tuikuan));
        item.findViewById(R.id.sp_tuikuan).performClick();
        ShenQingTuiKuanActivity refund = open(ShenQingTuiKuanActivity.class, next());
        // The refund form starts with the first reason already chosen.
        assertEquals("不想要了", text(refund.getWindow().getDecorView(), R.id.tk_liyou));

        refund.findViewById(R.id.tk_layout).performClick();
        await();
        RecyclerView reasons = laidOut(ShadowDialog.getLatestDialog().findViewById(R.id.tkyy_recyclerview));
        // Child 1 of the reason list is stored as 商品破损; the same dialog layout is then reused for
        // the refund method, where child 1 is 仅退款 and is stored as refundType 3.
        reasons.getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.xiayibu_layout).performClick();
        refund.findViewById(R.id.tkfs_layout).performClick();
        laidOut(ShadowDialog.getLatestDialog().findViewById(R.id.tkyy_recyclerview)).getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.xiayibu_layout).performClick();
        assertEquals("仅退款", text(refund.getWindow().getDecorView(), R.id.tkfs_text));

        // Storage permission is granted first so that tapping the empty photo slot opens the
        // gallery picker.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(refund, R.id.recycler, 0).findViewById(R.id.fiv).performClick();
        assertEquals("com.luck.picture.lib.PictureSelectorWeChatStyleActivity", next().getComponent().getClassName());
        // The file holds only five bytes, not a whole image; its path is still recorded.
        File photo = new File(app.getCacheDir(), "broken.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 1});
        }
        LocalMedia picked = new LocalMedia();
        picked.setPath(photo.getPath());
        picked.setCompressPath(photo.getPath());
        PictureSelectionConfig.listener.onResult(Collections.singletonList(picked));  // the gallery hands back the pick
        await();
        // The second identical result must not add a second path: refundImage holds a single
        // entry.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(picked));  // picked again: the same one
        await();
        ((EditText) refund.findViewById(R.id.yanzhengma)).setText("瓶子破了 & 漏了");
        refund.findViewById(R.id.sqtk_tj).performClick();
        await();
        // A successful submit closes the form and sets the line's refundState to 1.
        assertTrue(refund.isFinishing());
        JsonObject line = order.getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals(1, line.get("refundState").getAsInt());
        assertEquals("商品破损", line.get("refundReason").getAsString());
        assertTrue(line.get("refundImage").getAsString().endsWith("broken.png"));
        assertEquals(1, line.get("refundImage").getAsString().split(",").length);
        assertEquals("瓶子破了 & 漏了", line.get("refundExplain").getAsString());
        assertEquals(3, order.get("refundType").getAsInt());

        // The refund tab, "6", lists the order as 审核中.
        DingDanActivity refunds = orders("6");
        assertEquals("审核中", text(row(refunds, R.id.el_main_ordercenter, 0), R.id.dd_zhuangtai));
        row(refunds, R.id.el_main_ordercenter, 0).findViewById(R.id.chakanwuliu).performClick();
        // The detail is opened from the intent that the row started, so its extras come from the
        // list.
        page = open(DingDanXiangQingActivity.class, next());
        assertEquals("退款已申请，等待商家审核", text(page.getWindow().getDecorView(), R.id.ddxq_zhuangtai));
        item = row(page, R.id.ddxq_recyclerview, 0);
        assertEquals("撤销退款", text(item, R.id.sp_tuikuan));
        // While a refund is pending, the same line button revokes it: refundState goes back to 0
        // and the closed-refund screen opens with the order number.
        item.findViewById(R.id.sp_tuikuan).performClick();
        await();
        assertEquals(0, line.get("refundState").getAsInt());
        TuiKuanGuanBiActivity closed = open(TuiKuanGuanBiActivity.class, next());
        assertEquals("订单编号：" + order.get("id").getAsString(), text(closed.getWindow().getDecorView(), R.id.dd_bianhao));
    }

    @Test
    public void returnWaybillAndReviewAreRecorded() {
        JsonObject order = ordered("11", true);
        JsonObject line = order.getAsJsonArray("items").get(0).getAsJsonObject();
        // refundState 4 is set by hand to stand for the merchant's agreement; panduan "1" is
        // passed with it.
        line.addProperty("refundState", 4);  // the merchant agreed to the return
        DingDanXiangQingActivity page = detail(order, "1", "1");
        assertEquals("商家已同意，请退货给商家", text(page.getWindow().getDecorView(), R.id.ddxq_zhuangtai));
        row(page, R.id.ddxq_recyclerview, 0).findViewById(R.id.sp_tuikuan).performClick();  // 填写单号
        TuiHuoWuLiuActivity waybill = open(TuiHuoWuLiuActivity.class, next());
        // Submitting the empty form leaves the state at 4.
        waybill.findViewById(R.id.tijiao).performClick();
        await();
        assertEquals(4, line.get("refundState").getAsInt());
        ((EditText) waybill.findViewById(R.id.wuliu_gongsi)).setText("中通快递");
        ((EditText) waybill.findViewById(R.id.wuliu_danhao)).setText("ZT778899");
        waybill.findViewById(R.id.tijiao).performClick();
        await();
        assertEquals("ZT778899", line.get("returnNumber").getAsString());
        // With a courier and number filled in, the number is stored and refundState becomes 2.
        assertEquals(2, line.get("refundState").getAsInt());

        // Resets the refund and marks the order completed (5), the state in which the review
        // button shows.
        line.addProperty("refundState", 0);
        order.addProperty("orderStatus", 5);
        page = detail(order, "1", "");
        View item = row(page, R.id.ddxq_recyclerview, 0);
        assertEquals(View.VISIBLE, item.findViewById(R.id.sp_pingjia).getVisibility());
        item.findViewById(R.id.sp_pingjia).performClick();
        FaBuPingJiActivity review = open(FaBuPingJiActivity.class, next());
        StarBar stars = review.findViewById(R.id.starBar);
        // The bar is measured with unspecified specs and laid out by hand, so it has a width for
        // the touch below.
        stars.measure(0, 0);
        stars.layout(0, 0, stars.getMeasuredWidth(), stars.getMeasuredHeight());
        // A release at 70% of the bar's width gives 4 stars, as asserted after publishing.
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, stars.getWidth() * 0.7f, 5, 0));
        ((EditText) review.findViewById(R.id.neirong)).setText("送货快，水很好喝");
        review.findViewById(R.id.fabu).performClick();
        await();
        assertEquals(4, line.get("star").getAsInt());
        assertEquals("送货快，水很好喝", line.get("evaluation").getAsString());
        // Publishing stores the stars and text on the line, sets evaluationStatus to 1 and shows a
        // toast.
        assertEquals(1, line.get("evaluationStatus").getAsInt());
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
    }
}
