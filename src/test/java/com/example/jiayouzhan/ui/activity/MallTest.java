/*
 * Exercises the mall screens against the test server. The tests click through the screens, then
 * check what each one shows, which screen it launches next, and what lands in the server's tables,
 * the carts above all. Helpers read list rows after layout, drive the spec sheet dialog that opens
 * for adding to the cart and for buying, and render the user's cart as "specId x quantity" in
 * table order. Some tests run signed out or with a rejected token to check the redirect to
 * sign-in. The search page reads its history in the background, so that test waits through
 * settle().
 */
package com.example.jiayouzhan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.jiayouzhan.MainActivity;
import com.example.jiayouzhan.R;
import com.example.jiayouzhan.ServerTest;
import com.example.jiayouzhan.view.BulletinView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import host.Device;

/** The mall: its tab, search, product lists, categories, shops, the product page, the cart sheet and the member centre. */
public class MallTest extends ServerTest {

    private static View row(android.app.Activity screen, int list, int position) {
        // Rows exist as children only after laidOut, so the position counts among the rows that
        // were laid out.
        return laidOut(screen.findViewById(list)).getChildAt(position);
    }

    /** The names that a list of goods shows, in order. */
    private static String names(android.app.Activity screen, int list) {
        RecyclerView goods = laidOut(screen.findViewById(list));
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < goods.getChildCount(); i++) {
            // Each row's tv_name is trimmed and followed by '|', so two goods read "a|b|" and an
            // empty list reads "".
            names.append(text(goods.getChildAt(i), R.id.tv_name).trim()).append('|');
        }
        return names.toString();
    }

    /** In the open spec sheet: picks the spec, sets the quantity and confirms. */
    private static void sheet(int spec, String quantity) {
        // The sheet is the latest dialog. The spec index picks a row in its list; for example,
        // index 1 on the mineral water is spec 12.
        Dialog sheet = ShadowDialog.getLatestDialog();
        laidOut(sheet.findViewById(R.id.recyclerView)).getChildAt(spec).performClick();
        ((EditText) sheet.findViewById(R.id.tv_edit_buy_number)).setText(quantity);
        sheet.findViewById(R.id.phone_querengoumai).performClick();
        // Waits for the cart or buy request that the confirm button sends.
        await();
    }

    private JsonArray carts() {
        return server.table("carts");
    }

    /** What the user's cart holds: spec id x quantity, in order. */
    private String cart() {
        StringBuilder cart = new StringBuilder();
        for (int i = 0; i < carts().size(); i++) {
            JsonObject row = carts().get(i).getAsJsonObject();
            // The carts table is read fresh on each pass, in table order, so three rows read like
            // "31x1 21x1 12x3" and an empty table reads "".
            cart.append(row.get("specId").getAsInt()).append('x').append(row.get("shopNumber").getAsInt()).append(' ');
        }
        return cart.toString().trim();
    }

    /** Lets the history's background read reach the screen. */
    private static void settle() throws InterruptedException {
        // Runs 20 rounds of a 10 ms sleep plus await, giving the background thread time to post
        // its result, which a single await may miss.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            await();
        }
    }

    @Test
    public void mallTabShowsBannersTickerAndRecommendedGoodsAndOpensItsScreens() {
        signIn();
        // MainActivity is started with "flag" 1; the banners, ticker and recommended list checked
        // below are then on screen.
        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class).putExtra("flag", 1));
        assertEquals(2, ((Banner) main.findViewById(R.id.banner_one)).getRealCount());
        assertEquals(1, ((Banner) main.findViewById(R.id.banner_tow)).getRealCount());
        assertEquals("天然矿泉水 550ml*24瓶|汽车玻璃水 2L|", names(main, R.id.recyclerview_tow));
        row(main, R.id.recyclerview_tow, 1).performClick();
        Intent product = next();
        assertEquals(ShangPinXiangQingActivity.class.getName(), product.getComponent().getClassName());
        // The second recommended row opens the product page for good "2".
        assertEquals("2", product.getStringExtra("id"));

        // the ticker opens the announcement that shows
        BulletinView ticker = main.findViewById(R.id.bulletin_view);
        // A tap opens the announcement that is currently shown, passing its HTML as the "webview"
        // extra; showNext moves to the second announcement.
        ticker.performClick();
        Intent news = next();
        assertEquals("<p>自1月1日起积分规则调整。</p>", news.getStringExtra("webview"));
        ticker.showNext();
        ticker.performClick();
        assertEquals("<p>系统将于本周日凌晨升级。</p>", next().getStringExtra("webview"));

        int[] shortcuts = {R.id.id_tab_wardrobe, R.id.id_tab_promotion, R.id.id_tab_member_center, R.id.id_tab_digital, R.id.id_tab_coupons,
                R.id.sp_gwc, R.id.tv_edittext, R.id.ss_sousuo};
        Class<?>[] screens = {FenLeiActivity.class, DianPuActivity.class, ShangChengZhongXinActivity.class, JiaMenShangActivity.class,
                JiFenShangChengActivity.class, ShoppingActivity.class, SouSuoActivity.class, ChanPinLieBiaoActivity.class};
        // The two arrays are paired by index, so a new shortcut needs its screen at the same
        // position; only the promotion shortcut also sends shop_id "1".
        for (int i = 0; i < shortcuts.length; i++) {
            main.findViewById(shortcuts[i]).performClick();
            Intent screen = next();
            assertEquals(screens[i].getName(), screen.getComponent().getClassName());
            if (shortcuts[i] == R.id.id_tab_promotion) {
                assertEquals("1", screen.getStringExtra("shop_id"));
            }
        }
    }

    @Test
    public void searchPageKeepsTheHistoryAndSearchesWithTheText() throws Exception {
        SouSuoActivity search = open(SouSuoActivity.class);
        // The history is read in the background, so the test settles before checking it.
        settle();
        View page = search.getWindow().getDecorView();
        assertEquals(4, ((RecyclerView) search.findViewById(R.id.remen_sousuo)).getAdapter().getItemCount());
        // With no history, the history section is hidden.
        assertEquals(View.GONE, search.findViewById(R.id.ll_history_content).getVisibility());
        // Tapping a hot term fills the search box; searching then opens the product list with that
        // text as "setSousuoName".
        row(search, R.id.remen_sousuo, 1).performClick();
        assertEquals("玻璃水", text(page, R.id.tv_edittext));
        search.findViewById(R.id.ss_sousuo).performClick();
        Intent results = next();
        assertEquals(ChanPinLieBiaoActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("玻璃水", results.getStringExtra("setSousuoName"));
        // Eight searches on top of "玻璃水" make nine history tags, newest first, so "脚垫" comes
        // first.
        for (String term : new String[] {"矿泉水", "机油", "洗车液", "防冻液", "雨刷", "轮胎", "车载充电器", "脚垫"}) {
            ((EditText) search.findViewById(R.id.tv_edittext)).setText(term);
            search.findViewById(R.id.ss_sousuo).performClick();
        }
        settle();
        com.example.jiayouzhan.FlowLayout.TagFlowLayout history = search.findViewById(R.id.fl_search_records);
        assertEquals(9, history.getChildCount());
        assertEquals("脚垫", ((TextView) history.getChildAt(0)).getText().toString());

        // A long press on the second tag, confirmed, deletes it; eight tags are left and "轮胎"
        // moves up beside "脚垫".
        history.getChildAt(1).performLongClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        settle();
        assertEquals(8, history.getChildCount());
        assertEquals("脚垫|轮胎", ((TextView) history.getChildAt(0)).getText() + "|" + ((TextView) history.getChildAt(1)).getText());

        // Clearing all, with confirmation, hides the history section again.
        search.findViewById(R.id.clear_all_records).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        settle();
        assertEquals(View.GONE, search.findViewById(R.id.ll_history_content).getVisibility());
    }

    @Test
    public void productListSortsByPriceAndTheCartSheetAddsTheChosenSpec() {
        ChanPinLieBiaoActivity list = open(ChanPinLieBiaoActivity.class, new Intent(app, ChanPinLieBiaoActivity.class).putExtra("setSousuoName", "水"));
        // The search for "水" lists the glass water before the mineral water.
        assertEquals("汽车玻璃水 2L|天然矿泉水 550ml*24瓶|", names(list, R.id.shangpin_recyclerview));

        row(list, R.id.shangpin_recyclerview, 1).findViewById(R.id.iv_gouwuche).performClick();
        await();
        sheet(1, "2");
        // Signed out, confirming the sheet opens sign-in instead of adding to the cart.
        assertEquals(LogActivity.class.getName(), next().getComponent().getClassName());  // signed out
        signIn();
        list = open(ChanPinLieBiaoActivity.class, new Intent(app, ChanPinLieBiaoActivity.class).putExtra("setSousuoName", "水"));
        row(list, R.id.shangpin_recyclerview, 1).findViewById(R.id.iv_gouwuche).performClick();
        await();
        sheet(1, "2");
        // Signed in, the same choice, the second spec at quantity 2, is stored as spec 12 × 2.
        assertEquals("12x2", cart());

        ((EditText) list.findViewById(R.id.tv_edittext)).setText("咖啡");
        list.findViewById(R.id.ss_sousuo).performClick();
        await();
        // A search with no match shows the empty-content view.
        assertEquals(View.VISIBLE, list.findViewById(R.id.rl_no_contant).getVisibility());

        // Opened by "classid" instead of search text, the list shows that class's two goods.
        ChanPinLieBiaoActivity points = open(ChanPinLieBiaoActivity.class, new Intent(app, ChanPinLieBiaoActivity.class).putExtra("classid", "1"));
        assertEquals(2, ((RecyclerView) points.findViewById(R.id.shangpin_recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void anExpiredSignInFromTheCartSheetClearsTheTokenAndOpensSignIn() {
        // A token the server rejects makes the sheet's confirm show an alert.
        app.getSharedPreferences("TestXML", Context.MODE_PRIVATE).edit().putString("token", "tk-expired").commit();
        ChanPinLieBiaoActivity list = open(ChanPinLieBiaoActivity.class, new Intent(app, ChanPinLieBiaoActivity.class).putExtra("setSousuoName", "水"));
        row(list, R.id.shangpin_recyclerview, 0).findViewById(R.id.iv_gouwuche).performClick();
        await();
        sheet(0, "1");
        // The alert's positive button clears the stored token to "" and opens sign-in; nothing is
        // added to the cart.
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("", app.getSharedPreferences("TestXML", Context.MODE_PRIVATE).getString("token", ""));
        assertEquals(LogActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("", cart());
    }

    @Test
    public void categoriesListTheChosenCategorysGoodsAndAddTheChosenSpec() {
        signIn();
        // Against the closed port the category request fails, and the loading dialog must still be
        // dismissed.
        System.setProperty("jiayouzhan.server", "http://127.0.0.1:1");  // nothing answers there
        open(FenLeiActivity.class);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());  // the loading dialog closes
        // Points the client back at the test server for the rest of the test.
        System.setProperty("jiayouzhan.server", server.url());

        FenLeiActivity categories = open(FenLeiActivity.class);
        assertEquals(2, ((RecyclerView) categories.findViewById(R.id.collect_recyclerView)).getAdapter().getItemCount());
        assertEquals("天然矿泉水 550ml*24瓶|", names(categories, R.id.collect_recyclerView_three));
        // Choosing the second category reloads the goods list with that category's two goods.
        row(categories, R.id.collect_recyclerView, 1).performClick();
        await();
        assertEquals("汽车玻璃水 2L|全合成机油 4L|", names(categories, R.id.collect_recyclerView_three));
        // Spec 0 of the second good is 31; the next sheet adds spec 21 of the glass water.
        row(categories, R.id.collect_recyclerView_three, 1).findViewById(R.id.iv_gouwuche).performClick();
        await();
        sheet(0, "1");
        row(categories, R.id.collect_recyclerView_three, 0).findViewById(R.id.iv_gouwuche).performClick();
        await();
        sheet(0, "1");
        assertTrue(server.accessLog.toString().contains("commodityId=2&shopId=1&"));  // its own shop
        // the chosen category pages on after a cart sheet
        Device.pullDown(categories.findViewById(R.id.home_smartrefreshlayout));
        await();
        // Refreshing keeps the second category's goods rather than going back to the first
        // category.
        assertEquals("汽车玻璃水 2L|全合成机油 4L|", names(categories, R.id.collect_recyclerView_three));

        row(categories, R.id.collect_recyclerView, 0).performClick();
        await();
        row(categories, R.id.collect_recyclerView_three, 0).findViewById(R.id.iv_gouwuche).performClick();
        await();
        // Back in the first category, the mineral water's second spec at quantity 3 adds 12 × 3
        // after the two single units, in the order they were added.
        sheet(1, "3");
        assertEquals("31x1 21x1 12x3", cart());
    }

    @Test
    public void shopsAreListedAndSearchedAndAShopShowsItsClassesAndGoods() {
        signIn();
        JiaMenShangActivity shops = open(JiaMenShangActivity.class, new Intent(app, JiaMenShangActivity.class).putExtra("type", 1));
        assertEquals("滨河自营便利店|", names(shops, R.id.jms_recyclerview));
        // Type 1 and type 0 give different shop lists, one shop each.
        JiaMenShangActivity franchisees = open(JiaMenShangActivity.class, new Intent(app, JiaMenShangActivity.class).putExtra("type", 0));
        assertEquals("车友加盟商城|", names(franchisees, R.id.jms_recyclerview));
        ((EditText) franchisees.findViewById(R.id.sousuo)).setText("便利");
        ((EditText) franchisees.findViewById(R.id.sousuo)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        await();
        assertEquals(View.VISIBLE, franchisees.findViewById(R.id.rl_no_contant).getVisibility());
        row(shops, R.id.jms_recyclerview, 0).performClick();
        Intent shopIntent = next();
        assertEquals("1", shopIntent.getStringExtra("shop_id"));

        // The average rating is set as the string "4.5" and appears as given.
        server.find("shops", "id", "1").addProperty("avgEvaluate", "4.5");
        DianPuActivity shop = open(DianPuActivity.class, shopIntent);
        assertEquals("4.5", text(shop.getWindow().getDecorView(), R.id.dp_pingfen));
        assertEquals("滨河自营便利店", text(shop.getWindow().getDecorView(), R.id.dp_name));
        assertEquals(2, ((RecyclerView) shop.findViewById(R.id.collect_recyclerView)).getAdapter().getItemCount());
        assertEquals("天然矿泉水 550ml*24瓶|", names(shop, R.id.recyclerView));
        // A copy of good 2, stored as good 4 at 20.0 with 500 sales, gives the price and sales
        // sorts something to reorder.
        JsonObject antifreeze = server.find("goods", "id", "2").deepCopy();
        antifreeze.addProperty("id", 4);
        antifreeze.addProperty("shopTitle", "防冻玻璃水 2L");
        antifreeze.addProperty("shopPayPrice", 20.0);
        antifreeze.addProperty("sales", 500);
        server.table("goods").add(antifreeze);
        row(shop, R.id.collect_recyclerView, 1).performClick();
        await();
        shop.findViewById(R.id.dp_jiage).performClick();
        await();
        assertEquals("汽车玻璃水 2L|防冻玻璃水 2L|", names(shop, R.id.recyclerView));
        // The sales sort puts the copy with 500 sales first.
        shop.findViewById(R.id.dp_xiaoliang).performClick();
        await();
        assertEquals("防冻玻璃水 2L|汽车玻璃水 2L|", names(shop, R.id.recyclerView));
        ((EditText) shop.findViewById(R.id.tv_edittext)).setText("矿泉");
        // Typing filters the list without a search action; "矿泉" matches nothing in the second
        // class.
        await();
        assertEquals(View.VISIBLE, shop.findViewById(R.id.rl_no_contant).getVisibility());

        row(shop, R.id.collect_recyclerView, 0).performClick();
        await();
        ((EditText) shop.findViewById(R.id.tv_edittext)).setText("");
        await();
        row(shop, R.id.recyclerView, 0).findViewById(R.id.iv_gouwuche).performClick();
        await();
        // The first class with the text cleared lists the mineral water, and its first spec adds
        // 11 × 1.
        sheet(0, "1");
        assertEquals("11x1", cart());
        row(shop, R.id.recyclerView, 0).performClick();
        Intent product = next();
        assertEquals(ShangPinXiangQingActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("1", product.getStringExtra("id"));
        assertEquals("1", product.getStringExtra("shopId"));
        shop.findViewById(R.id.ss_dianhua).performClick();
        // The phone button launches a tel: URI with the shop's number.
        assertEquals("tel:0531-88880001", next().getDataString());
        ((EditText) shop.findViewById(R.id.tv_edittext)).setText("矿");
        ((EditText) shop.findViewById(R.id.tv_edittext)).setText("矿泉");  // before the first answer
        // Two texts are typed before the first answer arrives; the list must end on the answer for
        // the later text.
        await();
        assertEquals("天然矿泉水 550ml*24瓶|", names(shop, R.id.recyclerView));
    }

    @Test
    public void productPageCollectsAddsToCartAndBuysTheChosenSpec() {
        signIn();
        // The product page takes the good id and the shop id as strings.
        Intent intent = new Intent(app, ShangPinXiangQingActivity.class).putExtra("id", "1").putExtra("shopId", "1");
        ShangPinXiangQingActivity product = open(ShangPinXiangQingActivity.class, intent);
        assertEquals("天然矿泉水 550ml*24瓶", text(product.getWindow().getDecorView(), R.id.tv_name));

        // Collecting toggles: the first tap adds the good to the favourites screen, and the second
        // removes it until the collections table is empty.
        product.findViewById(R.id.shoucang).performClick();
        await();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        WoDeShouChangActivity favourites = open(WoDeShouChangActivity.class);
        assertEquals("天然矿泉水 550ml*24瓶|", names(favourites, R.id.sc_recyclerview));
        product.findViewById(R.id.shoucang).performClick();
        await();
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.table("collections").size());

        product.findViewById(R.id.jia_gouwuche).performClick();
        await();
        sheet(1, "1");
        assertEquals("12x1", cart());
        laidOut(product.findViewById(R.id.yhq_recyclerview)).getChildAt(1).performClick();  // 满80减12
        product.findViewById(R.id.jia_gouwuche).performClick();
        await();
        // The sheet is kept so it can be used again after the coupon alert.
        Dialog spec = ShadowDialog.getLatestDialog();
        sheet(0, "1");  // 39.9 is below the coupon's 80
        assertEquals("该商品规格不符合优惠券使用条件", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((EditText) spec.findViewById(R.id.tv_edit_buy_number)).setText("3");
        // At quantity 3 the spec comes to 119.7, above 80, so the add goes through with the
        // coupon's activityId 42 and appends 11 × 3.
        spec.findViewById(R.id.phone_querengoumai).performClick();
        await();
        assertTrue(server.accessLog.toString().contains("activityId=42"));
        assertEquals("12x1 11x3", cart());
        product.findViewById(R.id.goumai).performClick();
        await();
        sheet(1, "2");
        Intent order = next();
        // Buying uses the same sheet, but confirming launches order confirmation with the spec and
        // the quantity as strings.
        assertEquals(QueRenDingDanActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("12", order.getStringExtra("specId"));
        assertEquals("2", order.getStringExtra("commodityNumber"));

        product.findViewById(R.id.dianpu).performClick();
        // The shop button reopens the shop with shop_id "1".
        assertEquals("1", next().getStringExtra("shop_id"));
        product.findViewById(R.id.gouwuche).performClick();
        assertEquals(ShoppingActivity.class.getName(), next().getComponent().getClassName());
        product.findViewById(R.id.fenxiang).performClick();
        assertNull(next());  // no WeChat to share to
    }

    @Test
    public void memberCentreShowsTheOrderBadgesAndOpensItsShortcuts() {
        open(ShangChengZhongXinActivity.class);
        // Signed out, the member centre sends the user to sign-in.
        assertEquals(LogActivity.class.getName(), next().getComponent().getClassName());

        signIn();
        JsonArray orders = server.table("orders");
        // Three orders for user 1 with statuses 0, 0 and 2 and empty item lists set up the badges.
        for (int status : new int[] {0, 0, 2}) {
            JsonObject order = new JsonObject();
            order.addProperty("userId", 1);
            order.addProperty("orderStatus", status);
            order.add("items", new JsonArray());
            orders.add(order);
        }
        ShangChengZhongXinActivity centre = open(ShangChengZhongXinActivity.class);
        View page = centre.getWindow().getDecorView();
        assertEquals("张三", text(page, R.id.user_name));
        // num_one counts the two status-0 orders and num_three the one status-2 order; no order
        // has status 1, and num_tow is hidden.
        assertEquals("2", text(page, R.id.num_one));
        assertEquals("1", text(page, R.id.num_three));
        assertEquals(View.GONE, centre.findViewById(R.id.num_tow).getVisibility());
        int[] shortcuts = {R.id.id_tab_daifukuan, R.id.id_tab_after_sale, R.id.id_tab_billing, R.id.id_tab_cooperation, R.id.id_tab_coupon,
                R.id.my_jifendingdan};
        Class<?>[] screens = {DingDanActivity.class, DingDanActivity.class, WoDeShouChangActivity.class, DiZhiActivity.class, WoDeJiFenActivity.class,
                JiFenDingDanActivity.class};
        List<String> names = Arrays.asList("0", "6", null, null, null, "0");
        // Shortcuts, screens and expected "name" extras are paired by index. Both order shortcuts
        // open DingDanActivity and are told apart by "0" and "6"; null means no "name" extra is
        // sent.
        for (int i = 0; i < shortcuts.length; i++) {
            centre.findViewById(shortcuts[i]).performClick();
            Intent screen = next();
            assertEquals(screens[i].getName(), screen.getComponent().getClassName());
            assertEquals(names.get(i), screen.getStringExtra("name"));
        }
    }
}
