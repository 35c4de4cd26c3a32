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
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.jiayouzhan.service.HttpHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.time.Duration;
import java.util.List;

import okhttp3.Dispatcher;

public class Device {

    /** Runs the main looper until no request is in flight and nothing is left to run. */
    public static void await() {
        try {
            Dispatcher dispatcher = HttpHelper.obtain().client().dispatcher();
            for (int i = 0; i < 2000; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0
                        && shadowOf(Looper.getMainLooper()).isIdle()) {
                    return;
                }
                Thread.sleep(5);
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("requests still running");
    }

    /** A finger scrolls the list to its top, then pulls it down there, as to refresh it. */
    public static void pullDown(View view) {
        scroll(view, -1);
        drag(view, view.getHeight() / 10f, view.getHeight() * 0.9f);
    }

    /** A finger scrolls the list to its end, then pulls it up there, as to load more. */
    public static void pullUp(View view) {
        scroll(view, 1);
        drag(view, view.getHeight() * 0.9f, view.getHeight() / 10f);
    }

    /** Scrolls whatever scrolls inside the view to its end (1) or its top (-1). */
    private static void scroll(View view, int direction) {
        if (view.canScrollVertically(direction)) {
            view.scrollBy(0, direction * 1_000_000);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scroll(((ViewGroup) view).getChildAt(i), direction);
            }
        }
    }

    private static void drag(View view, float fromY, float toY) {
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        // the finger rests before it lifts, so the list is not flung
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 400, MotionEvent.ACTION_MOVE, x, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 410, MotionEvent.ACTION_UP, x, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A pull far enough starts the spinner, whose animation ends by telling the listener;
        // Robolectric runs no view animation to its end, so the device tells it here.
        if (view instanceof SwipeRefreshLayout && ((SwipeRefreshLayout) view).isRefreshing()) {
            try {
                Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
                listener.setAccessible(true);
                ((SwipeRefreshLayout.OnRefreshListener) listener.get(view)).onRefresh();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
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
