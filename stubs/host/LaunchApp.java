/*
 * stubs/host: the start command. Runs the app under Robolectric as a user's launch would: starts
 * stubs/server, launches the launcher activity and walks a first launch (consent, agree, guide,
 * main screen), printing the texts of each screen and writing a PNG of each under target/.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.example.jiayouzhan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        StubServer server = StubServer.start();
        try {
            // the device: location on and allowed, at a position in the city
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            Location position = new Location(LocationManager.GPS_PROVIDER);
            position.setLatitude(36.668);
            position.setLongitude(117.018);
            position.setTime(System.currentTimeMillis());
            LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
            shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, position);

            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
            Activity welcome = Robolectric.buildActivity(type, launcher).setup().get();
            Device.await();
            show("1-welcome", welcome.getWindow().getDecorView());

            Dialog consent = ShadowDialog.getLatestDialog();
            show("2-consent", consent.getWindow().getDecorView());
            consent.findViewById(R.id.tv_dialog_ok).performClick();

            Activity guide = Device.next();
            show("3-guide", guide.getWindow().getDecorView());
            guide.findViewById(R.id.guide_start).performClick();

            Activity main = Device.next();
            show("4-main", main.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    private static void show(String name, View screen) throws Exception {
        System.out.println("== " + name + ": " + String.join(" | ", Device.texts(screen)));
        System.out.println("   " + Device.screenshot(screen, name));
    }
}
