package com.example.jiayouzhan.service;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs the app's requests off the main thread and hands the parsed answer to the callback on the
 * main thread. When the system property jiayouzhan.server holds a base URL, it takes the place of
 * the scheme and host of every URL.
 */
public class HttpHelper {
    private static HttpHelper instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Whole numbers are read as Long, so an id 7 goes back out through toJson as 7, not 7.0
    private final Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    public static synchronized HttpHelper obtain() {
        if (instance == null) {
            instance = new HttpHelper();
        }
        return instance;
    }

    /** The client that every request goes through, uploads included. */
    public OkHttpClient client() {
        return client;
    }

    /** The callers put the parameters in the URL; params is always null. */
    public <T> void get(String url, Map<String, String> params, HttpCallback<T> callback) {
        request(new Request.Builder().url(resolve(url)).get().build(), callback);
    }

    /** params, when given, go in a form body, so that secrets such as a password stay out of the URL. */
    public <T> void post(String url, Map<String, String> params, HttpCallback<T> callback) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getValue() != null) {
                    form.add(param.getKey(), param.getValue());
                }
            }
        }
        request(new Request.Builder().url(resolve(url)).post(form.build()).build(), callback);
    }

    /** The URL as written, on the server that jiayouzhan.server names when it is set. */
    public static String resolve(String url) {
        String server = System.getProperty("jiayouzhan.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        HttpUrl base = HttpUrl.get(server);
        return HttpUrl.get(url).newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build().toString();
    }

    private <T> void request(Request request, HttpCallback<T> callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailed(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String body = response.body().string();
                final T t;
                try {
                    t = gson.fromJson(body, callback.resultType());
                } catch (final RuntimeException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(response.code() + " " + e.getMessage());
                        }
                    });
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(t);
                    }
                });
            }
        });
    }
}
