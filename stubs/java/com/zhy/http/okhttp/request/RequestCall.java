/*
 * Stand-in for OkHttpUtils' RequestCall (com.zhy.http.okhttp.request): runs one request through
 * OkHttp 3 and hands the outcome to the callback on the main thread.
 */
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    private static final int ID = 0;
    private final Request request;
    private final Exception buildError;

    public RequestCall(Request request, Exception buildError) {
        this.request = request;
        this.buildError = buildError;
    }

    /**
     * OkHttpUtils calls the callback's onBefore first and onAfter after each outcome; this stub
     * calls neither.
     */
    public <T> void execute(final Callback<T> callback) {
        if (request == null) {
            post(() -> callback.onError(null, buildError, ID));
            return;
        }
        OkHttpUtils.getClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(() -> callback.onError(call, e, ID));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    // Unlike OkHttpUtils, a call cancelled after its response arrives is not
                    // reported as an error here.
                    if (!r.isSuccessful()) throw new IOException("request failed with code " + r.code());
                    final T result = callback.parseNetworkResponse(r, ID);
                    post(() -> callback.onResponse(result, ID));
                } catch (Exception e) {
                    post(() -> callback.onError(call, e, ID));
                }
            }
        });
    }

    /**
     * Callbacks run on the main thread, as the library's do.
     */
    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
