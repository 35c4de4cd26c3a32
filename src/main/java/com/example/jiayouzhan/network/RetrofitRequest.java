/*
 * Sends one file as a multipart form POST through the client that HttpHelper shares, after
 * resolving the URL the same way HttpHelper does. The answer body is parsed on OkHttp's worker
 * thread, and only the parsed object is posted to the main thread, where onBeforeResult runs
 * immediately before onResult. A transport failure calls onAfterFailure there instead. All three
 * hooks default to doing nothing, so a ResultHandler subclass overrides only the ones it needs.
 */
package com.example.jiayouzhan.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.example.jiayouzhan.service.HttpHelper;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * File uploads: the file goes up as the multipart part "file", and the answer, parsed into the
 * given class, comes back to the handler on the main thread.
 */
public class RetrofitRequest {
    /**
     * Bound to the main looper, so every handler hook runs on the UI thread, whatever thread
     * OkHttp answers on.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static <T> void fileUpload(String url, File file, Class<T> cls, ResultHandler<T> resultHandler) {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        Request request = new Request.Builder().url(HttpHelper.resolve(url)).post(body).build();
        // enqueue returns at once; the callback below runs later on an OkHttp thread.
        HttpHelper.obtain().client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        resultHandler.onAfterFailure();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is parsed whatever the HTTP status, so an error answer reaches onResult
                // as long as it is JSON of the expected shape.
                final T result = new Gson().fromJson(response.body().string(), cls);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        resultHandler.onBeforeResult();
                        resultHandler.onResult(result);
                    }
                });
            }
        });
    }

    /** What to do with an upload's answer. */
    public abstract static class ResultHandler<T> {
        protected final Context mContext;

        public ResultHandler(Context context) {
            this.mContext = context;
        }

        public void onBeforeResult() {
        }

        public void onResult(T t) {
        }

        public void onAfterFailure() {
        }
    }
}
