/*
 * stubs/host: the device's part under Robolectric, the app's host: waits for the app's requests,
 * reads what a screen shows and photographs it. Used by the start command and the tests.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.jiayouzhan.service.HttpHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class Device {

    /** Runs the main looper until no request is in flight and nothing is left to run. */
    public static void await() {
        try {
            Field field = HttpHelper.class.getDeclaredField("client");
            field.setAccessible(true);
            Dispatcher dispatcher = ((OkHttpClient) field.get(HttpHelper.obtain())).dispatcher();
            for (int i = 0; i < 2000; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0
                        && shadowOf(Looper.getMainLooper()).isIdle()) {
                    return;
                }
                Thread.sleep(5);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("requests still running");
    }

    /** The screen that the app asked for last, started as the system would, or null. */
    public static Activity next() throws ClassNotFoundException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        await();
        return activity;
    }

    /** The texts that the views show, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Writes a PNG of the view to target/{name}.png. */
    public static File screenshot(View view, String name) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
