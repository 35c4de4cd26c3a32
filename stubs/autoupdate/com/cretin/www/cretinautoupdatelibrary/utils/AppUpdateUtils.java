/*
 * stubs/autoupdate: stand-in for AutoUpdateProject's AppUpdateUtils (not served). It shows the
 * update dialog on the screen in front (version, log; no cancel when the update is forced) and
 * downloads the file with OkHttp, on the server that jiayouzhan.server names when it is set,
 * reporting to the listeners on the main thread.
 */
package com.cretin.www.cretinautoupdatelibrary.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cretin.www.cretinautoupdatelibrary.interfaces.AppDownloadListener;
import com.cretin.www.cretinautoupdatelibrary.interfaces.AppUpdateInfoListener;
import com.cretin.www.cretinautoupdatelibrary.interfaces.MD5CheckListener;
import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo;
import com.cretin.www.cretinautoupdatelibrary.model.UpdateConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AppUpdateUtils {
    private static final AppUpdateUtils INSTANCE = new AppUpdateUtils();

    private final UpdateConfig updateConfig = new UpdateConfig();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Application application;
    private Activity front;
    private DownloadInfo pending;
    private AppUpdateInfoListener infoListener;
    private AppDownloadListener downloadListener;

    public static AppUpdateUtils getInstance() {
        return INSTANCE;
    }

    /** Called once by the application, so that the dialog can show on the screen in front. */
    public static void init(Application application) {
        INSTANCE.application = application;
        INSTANCE.front = null;
        INSTANCE.pending = null;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity activity) {
                INSTANCE.front = activity;
                if (INSTANCE.pending != null) {
                    DownloadInfo info = INSTANCE.pending;
                    INSTANCE.pending = null;
                    INSTANCE.show(info);
                }
            }

            public void onActivityPaused(Activity activity) {
                if (INSTANCE.front == activity) {
                    INSTANCE.front = null;
                }
            }

            public void onActivityCreated(Activity activity, Bundle state) {
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public UpdateConfig getUpdateConfig() {
        return updateConfig;
    }

    public AppUpdateUtils addAppUpdateInfoListener(AppUpdateInfoListener listener) {
        infoListener = listener;
        return this;
    }

    public AppUpdateUtils addAppDownloadListener(AppDownloadListener listener) {
        downloadListener = listener;
        return this;
    }

    /** The file is not checked here (see UpdateConfig), so this listener is never called. */
    public AppUpdateUtils addMd5CheckListener(MD5CheckListener listener) {
        return this;
    }

    /** With no update source set up, there is nothing to check. */
    public void checkUpdate() {
        Log.w("AppUpdateUtils", "no update source set up");
    }

    /** Checks an update described as JSON: versionName, downurl, updateLog, isForceUpdate, size. */
    public void checkUpdate(String json) {
        try {
            JSONObject object = new JSONObject(json);
            checkUpdate(new DownloadInfo().setApkUrl(object.getString("downurl"))
                    .setProdVersionName(object.optString("versionName"))
                    .setProdVersionCode(object.optInt("versionCode"))
                    .setFileSize(object.optLong("size"))
                    .setForceUpdateFlag(object.optInt("isForceUpdate"))
                    .setUpdateLog(object.optString("updateLog")));
        } catch (JSONException e) {
            Log.e("AppUpdateUtils", "bad update description", e);
        }
    }

    /** Shows the dialog on the screen in front, or on the next screen that resumes when none is. */
    public void checkUpdate(DownloadInfo info) {
        // This stub reports every description as an update and never compares its prodVersionCode
        // with the app's own version; the library reports the latest version instead when the code
        // is not higher.
        if (infoListener != null) {
            infoListener.isLatestVersion(false);
        }
        if (front == null) {
            pending = info;
        } else {
            show(info);
        }
    }

    private void show(DownloadInfo info) {
        AlertDialog.Builder builder = new AlertDialog.Builder(front)
                .setTitle("发现新版本 " + info.getProdVersionName())
                .setMessage(info.getUpdateLog())
                .setCancelable(!info.isForceUpdate())
                .setPositiveButton("立即更新", (dialog, which) -> download(info));
        if (!info.isForceUpdate()) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }

    private void download(DownloadInfo info) {
        report(l -> l.downloadStart());
        String server = System.getProperty("jiayouzhan.server");
        HttpUrl url = HttpUrl.get(info.getApkUrl());
        if (server != null && !server.isEmpty()) {
            HttpUrl base = HttpUrl.get(server);
            url = url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
        }
        File file = new File(application.getExternalCacheDir() != null ? application.getExternalCacheDir() : application.getCacheDir(),
                url.pathSegments().get(url.pathSize() - 1));
        Request request = new Request.Builder().url(url).build();
        new Thread(() -> {
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                long total = response.body().contentLength() > 0 ? response.body().contentLength() : info.getFileSize();
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        int progress = total > 0 ? (int) Math.min(100, done * 100 / total) : 0;
                        report(l -> l.downloading(progress));
                    }
                }
                report(l -> l.downloadComplete(file.getPath()));
            } catch (IOException e) {
                report(l -> l.downloadFail(e.getMessage()));
            }
        }).start();
    }

    private interface Report {
        void to(AppDownloadListener listener);
    }

    private void report(Report report) {
        handler.post(() -> {
            if (downloadListener != null) {
                report.to(downloadListener);
            }
        });
    }
}
