/*
 * Stand-in for OkHttpUtils' GET builder (com.zhy.http.okhttp.builder): url, query params, tag.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetBuilder {

    private String url;
    private Object tag;
    private final Map<String, String> params = new LinkedHashMap<>();

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    public GetBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public GetBuilder params(Map<String, String> params) {
        // OkHttpUtils' params replaces the map; here entries merge, so a second call keeps earlier
        // keys and null is ignored.
        if (params != null) this.params.putAll(params);
        return this;
    }

    public RequestCall build() {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) return new RequestCall(null, new IllegalArgumentException("bad url: " + url));
        HttpUrl.Builder builder = parsed.newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) builder.addQueryParameter(e.getKey(), e.getValue());
        }
        return new RequestCall(new Request.Builder().url(builder.build()).tag(tag).get().build(), null);
    }
}
