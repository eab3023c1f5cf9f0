/*
 * Downloads an image as a Bitmap with an HTTP GET, adding the SDK's identifying query parameters
 * (timestamp, app id, platform, SDK version and package name) to the given URL.
 */
package com.melvera.livesdk.model;

import android.graphics.Bitmap;

import com.melvera.livesdk.LiveSDK;
import com.melvera.livesdk.util.AppUtils;
import com.melvera.livesdk.util.ICallback;
import com.melvera.livesdk.util.SdkConfig;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class ImageLoader {
    /**
     * Reads the app id and Context from LiveSDK, so initSDK must have run first.
     */
    public void loadBitmap(String url, final ICallback<Bitmap> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("appId", LiveSDK.getInstance().getAppId() + "");
        params.put("appPlat", "android");
        params.put("sdkVersion", "1");
        params.put("bundleId", AppUtils.getPacName(LiveSDK.getInstance().getContext()));

        // Every download failure becomes errorCode102 with a fixed message, and the exception is
        // dropped. callback may be null, in which case the result is discarded.
        OkHttpUtils.get().tag(this).url(url).params(params).build().execute(new BitmapCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (callback != null)
                    callback.onFail(SdkConfig.moduleSdk, SdkConfig.errorCode102, "pic download fail");
            }

            @Override
            public void onResponse(Bitmap bitmap, int id) {
                if (callback != null)
                    callback.onSuccess(bitmap);
            }
        });
    }
}
