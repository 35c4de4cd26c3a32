/*
 * Opens the agreement screen with type "4" and checks that it is titled 隐私政策 and shows the
 * server's text through its web view.
 */
package com.example.jiayouzhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.jiayouzhan.ui.activity.XieYiActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class XieYiActivityTest extends ServerTest {

    @Test
    public void showsTheAgreementThatTheTypeNames() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XieYiActivity.class).putExtra("type", "4");
        XieYiActivity activity = Robolectric.buildActivity(XieYiActivity.class, intent).setup().get();
        await();
        assertEquals("隐私政策", ((TextView) activity.findViewById(R.id.top_name)).getText().toString());
        // The shadow keeps the last data given to loadDataWithBaseURL, so a phrase of the served
        // text is enough to match.
        assertTrue(shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("收集必要的信息"));
    }
}
