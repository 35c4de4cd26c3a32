package com.example.jiayouzhan;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.example.jiayouzhan.ui.activity.QueRenDingDanActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import host.Device;
import server.StubServer;

/** Base of the tests: a fresh stubs/server for each test, and what a device and a user do. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected StubServer server;
    protected final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        // a fresh event bus: the screens of earlier tests stay registered on the old one
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until no request is in flight and nothing is left to run. */
    public static void await() {
        Device.await();
    }

    /** Signs the seed user (张三) in, as sign-in stores it. */
    protected void signIn() {
        app.getSharedPreferences("TestXML", Context.MODE_PRIVATE).edit().putString("token", "tk-zhangsan").commit();
    }

    /** Location granted, and the device at the position, near the first station. */
    protected void locate(double lat, double lng) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** The screen built from the intent, set up, with its requests answered. */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        await();
        return activity;
    }

    protected <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(app, type));
    }

    /** Taps the dialog's button; its listener runs from the main looper. */
    protected static void press(android.app.AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        await();
    }

    /** Types the digits on the payment password pad that is showing. */
    protected static void password(String digits) {
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        int[] keys = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9};
        for (char digit : digits.toCharArray()) {
            popup.getContentView().findViewById(keys[digit - '0']).performClick();
        }
        await();
    }

    /** The dialog that the app shows once the Alipay stand-in has answered on its own thread. */
    protected static android.app.AlertDialog alipayAnswer() throws InterruptedException {
        await();
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(10);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The list, laid out on a phone's screen. */
    protected static androidx.recyclerview.widget.RecyclerView laidOut(androidx.recyclerview.widget.RecyclerView list) {
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The order preview of buying the spec now, pickup or delivery, as the product page opens it. */
    protected QueRenDingDanActivity buyNow(String specId, String number) {
        Intent intent = new Intent(app, QueRenDingDanActivity.class).putExtra("orderType", "1").putExtra("specId", specId)
                .putExtra("commodityNumber", number).putExtra("dispatchingType", "3").putExtra("finalDire", "2");
        return open(QueRenDingDanActivity.class, intent);
    }

    /** 提交订单, then the payment method in the payment sheet. */
    protected static void submitAndPayBy(QueRenDingDanActivity preview, int method) {
        preview.findViewById(R.id.zhifu).performClick();
        await();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(method).performClick();
        sheet.findViewById(R.id.xiayibu_layout).performClick();
        await();
    }

    /** The text that the view with the id shows. */
    protected static String text(android.view.View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    /** The screen that the app asked for last. */
    protected Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
