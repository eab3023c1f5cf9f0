/*
 * Stand-in for the OkHttpUtils library (com.zhy.http.okhttp), which no registry here serves.
 * Only the members the SDK calls; the requests go out for real through OkHttp 3.
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static final OkHttpClient client = new OkHttpClient();

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static OkHttpClient getClient() {
        return client;
    }

}
