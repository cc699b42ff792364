/*
 * Sends GET requests on OkHttp's own threads through one shared client and posts each outcome to
 * the main thread, so callbacks may touch views. A successful response's body goes to onSuccess;
 * anything else, including a network error, goes to onFailure.
 */
package com.renridex.core.remote;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs requests off the main thread and answers on it.
 */
public class HttpClient {
    /**
     * One client per process, so every request shares OkHttp's connection pool and threads.
     */
    private static final HttpClient INSTANCE = new HttpClient();

    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public void get(String url, final HttpCallback<String> callback) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(callback, -1, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any non-2xx status, say 404, passes a null body, so answer reports
                // onFailure(404).
                answer(callback, response.code(), response.isSuccessful() ? response.body().string() : null);
            }
        });
    }

    private void answer(final HttpCallback<String> callback, final int code, final String body) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (body != null) {
                    callback.onSuccess(body);
                } else {
                    callback.onFailure(code);
                }
            }
        });
    }
}
