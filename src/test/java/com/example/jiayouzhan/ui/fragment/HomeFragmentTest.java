/*
 * Exercises the home tab of MainActivity in two situations: a location fix set with locate() and
 * the refusal paths. It checks what each path loads and where each tap leads. The station list,
 * banners and icon strip all come from the test server once a position is known. Without one, the
 * refresh icon stays visible and the permission and settings dialogs take over. Other tests cover
 * paging with pull gestures, search, the activity popup and a forced update that downloads a
 * package file.
 */
package com.example.jiayouzhan.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.jiayouzhan.MainActivity;
import com.example.jiayouzhan.R;
import com.example.jiayouzhan.ServerTest;
import com.example.jiayouzhan.adapter.BannerImageAdapter;
import com.example.jiayouzhan.ui.activity.DianPuActivity;
import com.example.jiayouzhan.ui.activity.GongGaoXiangQingActivity;
import com.example.jiayouzhan.ui.activity.JYSSActivity;
import com.example.jiayouzhan.ui.activity.StationActivity;
import com.google.gson.JsonObject;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import host.Device;

public class HomeFragmentTest extends ServerTest {

    private MainActivity home() {
        return open(MainActivity.class);
    }

    private static HomeFragment fragment(MainActivity main) {
        // The home fragment is found by its tag tab0. The permission test needs it to hand a
        // permission result straight to the fragment.
        return (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("tab0");
    }

    private static RecyclerView stations(MainActivity main) {
        return main.findViewById(R.id.home_recyclerview);
    }

    @Test
    public void aFixLoadsBannersStripAndNearestStationsWithTheirPrices() {
        // With a fix, the list loads two stations, nearest first, with 143m as the distance.
        locate(36.651, 117.001);
        MainActivity main = home();
        RecyclerView list = stations(main);
        assertEquals(2, list.getAdapter().getItemCount());
        View nearest = list.getLayoutManager().findViewByPosition(0);
        assertEquals("中石油经十路加油站", text(nearest, R.id.gas_name));
        // 92# at 7.60 with the station's 0.9: 6.84 against the national 8.20
        assertEquals("￥6.84", text(nearest, R.id.gas_price));
        assertEquals("已降￥1.36", text(nearest, R.id.jiang_price));
        assertEquals("143m", text(nearest, R.id.gas_juli));
        assertEquals(View.VISIBLE, nearest.findViewById(R.id.gas_new).getVisibility());
        assertEquals(3, ((Banner) main.findViewById(R.id.banner)).getRealCount());
        assertEquals(6, ((RecyclerView) main.findViewById(R.id.home_biao)).getAdapter().getItemCount());
        // The refresh icon is hidden whenever the location flow succeeded.
        assertEquals(View.GONE, main.findViewById(R.id.shuaxin).getVisibility());

        // a row opens its station with the user's position
        nearest.performClick();
        // The station intent carries the station id as a string along with the user's latitude.
        Intent station = next();
        assertEquals(StationActivity.class.getName(), station.getComponent().getClassName());
        assertEquals("2", station.getStringExtra("stationId"));
        assertEquals(36.651, station.getDoubleExtra("latitude", 0), 1e-9);
    }

    @Test
    public void refusedPermissionOffersTheAppSettingsAndShuaxinAsksAgain() {
        // With no fix, the fragment asks for the location permission and keeps the refresh icon
        // visible.
        MainActivity main = home();
        View shuaxin = main.findViewById(R.id.shuaxin);
        assertEquals(View.VISIBLE, shuaxin.getVisibility());
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next().getAction());
        // Request code 200 with a denial makes the fragment show the explanation dialog. Its
        // positive button opens this app's details page in system settings.
        fragment(main).onRequestPermissionsResult(200, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("由于你拒绝了定位授权"));
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next().getAction());

        // granted now: the refresh icon runs the flow again and the list loads
        locate(36.67, 117.02);
        // Tapping the refresh icon repeats the location flow. Once a fix exists the list loads and
        // the icon hides again.
        shuaxin.performClick();
        await();
        assertEquals(View.GONE, shuaxin.getVisibility());
        assertEquals(2, stations(main).getAdapter().getItemCount());
    }

    @Test
    public void locationServiceOffOpensTheLocationSettings() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With both the GPS and network providers switched off, the fragment asks the user to turn
        // on location services. It opens the location source settings instead of requesting a
        // permission.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        home();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("打开定位服务，发现更多优惠加油站", shadowOf(dialog).getMessage().toString());
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", next().getAction());
    }

    @Test
    public void pullDownReloadsPageOneAndPullUpAppendsTheNext() {
        // Ten copies of the second station are added with ids 3 to 12 and latitudes 36.73 to
        // 36.82. The first page shows ten stations, and a pull-up appends the remaining two for
        // twelve.
        for (int i = 3; i <= 12; i++) {
            JsonObject station = server.db.getAsJsonArray("stations").get(1).getAsJsonObject().deepCopy();
            station.addProperty("id", i);
            station.addProperty("lat", 36.7 + i / 100.0);
            server.db.getAsJsonArray("stations").add(station);
        }
        locate(36.67, 117.02);
        MainActivity main = home();
        RecyclerView list = stations(main);
        assertEquals(10, list.getAdapter().getItemCount());

        Device.pullUp(main.findViewById(R.id.home_smartrefreshlayout));
        await();
        assertEquals(12, stations(main).getAdapter().getItemCount());

        // A pull-down reloads page one and replaces the list rather than adding to it, so the
        // count falls back to ten.
        Device.pullDown(main.findViewById(R.id.home_smartrefreshlayout));
        await();
        assertEquals(10, stations(main).getAdapter().getItemCount());
    }

    @Test
    public void bannersDoWhatTheirTypeSaysAndTheStripIndicatorFollows() {
        locate(36.67, 117.02);
        MainActivity main = home();
        Banner banner = main.findViewById(R.id.banner);
        BannerImageAdapter adapter = (BannerImageAdapter) banner.getAdapter();
        // the activity banner: its content through activityJump
        tap(adapter, banner, 0);
        Intent activity = next();
        assertEquals(GongGaoXiangQingActivity.class.getName(), activity.getComponent().getClassName());
        assertEquals("冬季加油节", activity.getStringExtra("name"));
        assertEquals("<p>12月每周三加油享9折</p>", activity.getStringExtra("webview"));
        tap(adapter, banner, 1);
        assertEquals(StationActivity.class.getName(), next().getComponent().getClassName());
        tap(adapter, banner, 2);
        Intent shop = next();
        assertEquals(DianPuActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("1", shop.getStringExtra("shop_id"));

        RecyclerView strip = main.findViewById(R.id.home_biao);
        View indicator = main.findViewById(R.id.main_line);
        // The indicator starts at translation 0. Scrolling the strip by 400 px must move it to a
        // positive offset.
        assertEquals(0f, indicator.getTranslationX(), 0);
        strip.scrollBy(400, 0);
        assertTrue(indicator.getTranslationX() > 0);
    }

    /**
     * Creates and binds a fresh holder for the given position and clicks it. This runs the
     * adapter's click handling for that item directly, without paging the banner. It then waits
     * for any request the click starts.
     */
    private static void tap(BannerImageAdapter adapter, Banner banner, int position) {
        BannerImageAdapter.ImageHolder holder = adapter.onCreateHolder(banner, 0);
        adapter.onBindView(holder, adapter.getData(position), position, adapter.getRealCount());
        holder.itemView.performClick();
        await();
    }

    @Test
    public void searchBoxFindsStationsByName() {
        locate(36.67, 117.02);
        MainActivity main = home();
        main.findViewById(R.id.tv_edittext).performClick();
        assertEquals(JYSSActivity.class.getName(), next().getComponent().getClassName());

        JYSSActivity search = open(JYSSActivity.class);
        ((TextView) search.findViewById(R.id.sousuo)).setText("经十路");
        search.findViewById(R.id.ss_sousuo).performClick();
        await();
        RecyclerView results = search.findViewById(R.id.jyss_recyclerview);
        assertEquals(1, results.getAdapter().getItemCount());
        results.getLayoutManager().findViewByPosition(0).performClick();
        assertEquals("2", next().getStringExtra("stationId"));
    }

    @Test
    public void signedInUserSeesTheActivityPopup() {
        signIn();
        locate(36.67, 117.02);
        // These extras describe an activity popup. A signed-in user sees it on opening, tapping
        // its image opens the detail with the same HTML, and the cancel button dismisses it.
        Intent intent = new Intent(app, MainActivity.class).putExtra("ZJ", "1").putExtra("image", "")
                .putExtra("activityContent", "<p>满200送洗车</p>");
        open(MainActivity.class, intent);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        popup.findViewById(R.id.huodong_image).performClick();
        Intent detail = next();
        assertEquals(GongGaoXiangQingActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("<p>满200送洗车</p>", detail.getStringExtra("webview"));
        popup.findViewById(R.id.quxiao).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void forcedUpdateShowsTheDialogAndDownloadsThePackage() throws Exception {
        locate(36.67, 117.02);
        // androidStatus "2" marks the update as forced. The dialog cannot be cancelled, its
        // negative button is hidden, and the positive button starts the download.
        Intent intent = new Intent(app, MainActivity.class).putExtra("version", "2.0").putExtra("androidStatus", "2")
                .putExtra("FileSize", 4096).putExtra("ProdVersionCode", 2);
        open(MainActivity.class, intent);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 2.0", shadowOf(dialog).getTitle().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        // The package is saved as app-release.apk in the external cache, or in the internal cache
        // when there is none.
        File apk = new File(app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir(), "app-release.apk");
        // Polls for up to 200 times 10 ms, about two seconds, until the file reaches the 4096
        // bytes given as FileSize.
        for (int i = 0; i < 200 && apk.length() < 4096; i++) {
            Thread.sleep(10);
        }
        assertEquals(4096, apk.length());
    }
}
