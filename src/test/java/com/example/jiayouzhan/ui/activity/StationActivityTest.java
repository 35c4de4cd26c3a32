/*
 * Tests the station page: prices after the station discount, the chosen product, grade, gun and
 * attendant handed to ShuRuJinEActivity, favourites, navigation, the far-station reminder, and
 * scan checkout. `station` signs in, places the device near station 1 and opens the page, so each
 * test calls it before touching the page. Scanning is driven through the real CaptureActivity by
 * feeding its camera a synthetic QR frame. The scanned result is then handed back to the station
 * page as an activity result.
 */
package com.example.jiayouzhan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.jiayouzhan.R;
import com.example.jiayouzhan.ServerTest;
import com.example.jiayouzhan.zxing.activity.CaptureActivity;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;

public class StationActivityTest extends ServerTest {

    private StationActivity station(String id) {
        signIn();
        // Station 1 is close to this point and station 2 is far, which decides between 下一步 with no
        // reminder and the reminder dialog.
        locate(36.668, 117.018);
        return open(StationActivity.class, new Intent(app, StationActivity.class).putExtra("stationId", id));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void pick(Activity activity, int list, int position) {
        ((RecyclerView) activity.findViewById(list)).getLayoutManager().findViewByPosition(position).performClick();
        await();
    }

    @Test
    public void showsTheStationAndSendsWhatWasPicked() {
        // One paid gas order for station 1 by user 1 gives the page's order list one row.
        server.table("gasOrders").add(JsonParser.parseString("{stationId:1,payStatus:1,userId:1,createTime:'2026-12-01 10:00:00',payPrice:90.0,jine:100.0}"));
        server.find("users", "id", "1").addProperty("username", "1380000");  // shorter than a phone number
        StationActivity page = station("1");
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.dingdan_recyclerview)).getAdapter().getItemCount());
        assertEquals("中石化滨河加油站", text(page, R.id.station_text));
        assertEquals("285m", text(page, R.id.gas_juli));
        // 92# at 7.50 with the station's 0.96: 7.20, 1.00 below 8.20, 0.30 below 7.50
        assertEquals("7.20", text(page, R.id.jyz_xianjia));
        assertEquals("1.00", text(page, R.id.gas_jiang_price));
        assertEquals("0.30", text(page, R.id.gas_jiang_price_tow));
        // Two products, two guns and two reviews come from the server data.
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.youpin_recyclerview)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.qiangshou_recyclerview)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.pingjia_recyclerview)).getAdapter().getItemCount());
        assertEquals("下一步", text(page, R.id.xiayibu));

        pick(page, R.id.youhao_recyclerview, 1);   // 95#: gun 3
        assertEquals("7.68", text(page, R.id.jyz_xianjia));
        pick(page, R.id.youpin_recyclerview, 1);   // 柴油: its one grade 0# and gun 5
        pick(page, R.id.qiangshou_recyclerview, 1);
        // The extras carry the last product, grade, gun and attendant picked above.
        page.findViewById(R.id.xiayibu).performClick();
        Intent next = next();
        assertEquals(ShuRuJinEActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("柴油", next.getStringExtra("xuanyoupin"));
        assertEquals("0#", next.getStringExtra("xuanyouhao"));
        assertEquals("5", next.getStringExtra("xuanqianghao"));
        assertEquals("A002", next.getStringExtra("xuanqiangshou"));
        assertEquals("赵师傅", next.getStringExtra("xuanqiangshouname"));
        assertEquals("12", next.getStringExtra("fuelerId"));
    }

    @Test
    public void noDiscountIsTheListPriceAndNoDetailsNoNextStep() {
        // With an empty discount the list price 7.50 is shown unchanged.
        server.find("stations", "id", "1").addProperty("discount", "");
        assertEquals("7.50", text(station("1"), R.id.jyz_xianjia));

        // With the server unreachable the page gets no station details, and the next step starts
        // nothing.
        System.setProperty("jiayouzhan.server", "http://127.0.0.1:1");  // nothing answers there
        StationActivity page = station("1");
        page.findViewById(R.id.xiayibu).performClick();
        assertNull(next());
    }

    @Test
    public void favouriteFollowsTheStoredState() {
        StationActivity page = station("1");
        // Diesel is picked first, so the reset to the first product after reloading is visible.
        pick(page, R.id.youpin_recyclerview, 1);   // 柴油
        page.findViewById(R.id.jia_guanzhu).performClick();
        await();
        // Each tap toggles a row in the favorites table, and the icon follows the stored state.
        assertEquals(1, server.db.getAsJsonArray("favorites").size());
        assertEquals(R.mipmap.jyz_yishoucang, shadowOf(((android.widget.ImageView) page.findViewById(R.id.jia_guanzhu)).getDrawable()).getCreatedFromResId());
        page.findViewById(R.id.jia_guanzhu).performClick();
        await();
        assertEquals(0, server.db.getAsJsonArray("favorites").size());
        assertEquals(R.mipmap.shoucang, shadowOf(((android.widget.ImageView) page.findViewById(R.id.jia_guanzhu)).getDrawable()).getCreatedFromResId());
        // the reloaded page starts again from the first product and its grades
        page.findViewById(R.id.xiayibu).performClick();
        Intent next = next();
        assertEquals("汽油", next.getStringExtra("xuanyoupin"));
        assertEquals("92#", next.getStringExtra("xuanyouhao"));
    }

    @Test
    public void navigationAndLicence() {
        StationActivity page = station("1");
        page.findViewById(R.id.dao_hang).performClick();
        String route = ShadowLog.getLogsForTag("AmapNaviPage").get(0).msg;
        // The route runs from the located point to station 1's coordinates.
        assertEquals("DRIVER route from 起点名称(36.668,117.018) to 终点名称(36.67,117.02)", route);
        page.findViewById(R.id.yingyezizhi).performClick();
        assertEquals(ZiZhiActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void farStationRemindsBeforeTheNextStep() {
        StationActivity page = station("2");
        page.findViewById(R.id.xiayibu).performClick();
        // Station 2 is far, so the next step first shows the reminder with the station's name.
        assertEquals("中石油经十路加油站", ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.jy_name)).getText().toString());
    }

    /** A camera frame (NV21) showing a QR code of the text. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // The encoder is asked for exactly the preview size, so each pixel maps to one luma byte.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        // NV21 is a full luma plane followed by half as many interleaved chroma bytes: 640×480
        // gives 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        // 128 is neutral chroma, so only the luma plane carries the code.
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Dark modules are written as luma 0 and light ones as 255.
                nv21[y * width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        return nv21;
    }

    /** The scanner sees the code: what it hands back to the station. */
    private Intent scan(String code) throws Exception {
        // Must be called right after the tap that starts the scanner, since it takes the next
        // started intent and expects CaptureActivity.
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), request.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, request).setup().get();
        // The scanner's camera is read from its private field so that the frame can be pushed
        // through that camera's preview callback.
        Field field = CaptureActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(capture);
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(code, size.width, size.height));
        // A decoded code finishes the scanner with RESULT_OK and the result intent returned here.
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        return shadowOf(capture).getResultIntent();
    }

    @Test
    public void scanningStationScansTheAttendantsCode() throws Exception {
        // Camera and storage permissions are granted up front so that the scanner opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        StationActivity page = station("2");
        // Station 2 shows scan checkout in place of the next step.
        assertEquals("扫码结账", text(page, R.id.xiayibu));
        page.findViewById(R.id.xiayibu).performClick();
        // far away: the reminder, then on
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.quxiao).performClick();

        // The attendant code names station 2, the one open, so the page goes on to the amount
        // screen with the staffId and id.
        Intent result = scan("{\"gasId\":\"2\",\"staffName\":\"孙师傅\",\"id\":\"21\",\"staffId\":\"B001\"}");
        shadowOf(page).receiveResult(new Intent(page, CaptureActivity.class), Activity.RESULT_OK, result);
        Intent next = next();
        assertEquals(ShuRuJinEActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("B001", next.getStringExtra("xuanqiangshou"));
        assertEquals("21", next.getStringExtra("fuelerId"));

        page.findViewById(R.id.xiayibu).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.quxiao).performClick();
        // A code for station 1 scanned at station 2 brings a warning, and confirming it closes the
        // station page.
        result = scan("{\"gasId\":\"1\",\"staffName\":\"王师傅\",\"id\":\"11\",\"staffId\":\"A001\"}");
        shadowOf(page).receiveResult(new Intent(page, CaptureActivity.class), Activity.RESULT_OK, result);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("此加油员不属于您选择的加油站", shadowOf(warning).getMessage().toString());
        press(warning, AlertDialog.BUTTON_POSITIVE);
        assertTrue(page.isFinishing());
    }
}
