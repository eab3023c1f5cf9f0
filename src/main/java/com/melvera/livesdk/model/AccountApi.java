/*
 * Talks to the account server for login and logout with HTTP GETs through OkHttpUtils. Each
 * request carries a timestamp and the app id. Replies are JSON objects in which returnCode 0 means
 * success; any other code goes to the callback with the server's returnMessage. Login saves the
 * parsed ClientInfo in PreferenceCache, and logout clears that cache.
 */
package com.melvera.livesdk.model;

import android.util.Log;

import com.melvera.livesdk.CMLiveManager;
import com.melvera.livesdk.LiveSDK;
import com.melvera.livesdk.bean.ClientInfo;
import com.melvera.livesdk.util.AppUtils;
import com.melvera.livesdk.util.ICallback;
import com.melvera.livesdk.util.LogUtils;
import com.melvera.livesdk.util.PreferenceCache;
import com.melvera.livesdk.util.SdkConfig;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountApi {
    /**
     * LiveManagerImpl passes the user's login password as sign. Failures reach the callback in two
     * forms: transport errors and unparsable replies both use noneCode with the exception message,
     * while a non-zero returnCode carries the server's code and message.
     */
    public void login(final String userId, String sign, final ICallback<ClientInfo> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("appId", LiveSDK.getInstance().getAppId() + "");
        params.put("appPlat", "android");
        params.put("sdkVersion", "1");
        params.put("userId", userId);
        params.put("sign", sign);
        params.put("bundleId", AppUtils.getPacName(LiveSDK.getInstance().getContext()));
        OkHttpUtils.get().url(SdkConfig.serverBaseUrl + SdkConfig.authorizePath).params(params).tag(this).build()
            .execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    LogUtils.e("login", "login fail");
                    callback.onFail(SdkConfig.moduleSdk, SdkConfig.noneCode, e.getMessage());
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject responseObj = new JSONObject(response);
                        if (responseObj.getInt("returnCode") == 0) {
                            Gson gson = new Gson();
                            // bean is read as a string and parsed again by Gson. If the reply has
                            // no bean, getString throws JSONException, and the catch below reports
                            // it.
                            ClientInfo clientInfo = gson.fromJson(responseObj.getString("bean"), ClientInfo.class);
                            // The user id is overwritten with the requested one, so on success
                            // ClientInfo.userId matches the login argument. The session is also
                            // cached before the callback runs.
                            clientInfo.userId = userId;
                            PreferenceCache.getInstance(LiveSDK.getInstance().getContext()).saveObject(clientInfo);
                            callback.onSuccess(clientInfo);
                        } else {
                            callback.onFail(SdkConfig.moduleSdk, responseObj.getInt("returnCode"), responseObj.getString("returnMessage"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFail(SdkConfig.moduleSdk, SdkConfig.noneCode, e.getMessage());
                    }
                }
            });
    }

    /**
     * callback may be null, and every path checks it. serverToken is sent only while a ClientInfo
     * is held; a logout with no session sends just timestamp, appId and userId.
     */
    public void logout( String userId, final ICallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("appId", LiveSDK.getInstance().getAppId() + "");
        params.put("userId", userId);
        if (CMLiveManager.getInstance().getClientInfo() != null) {
        params.put("serverToken", CMLiveManager.getInstance().getClientInfo().serverToken);
        }
        OkHttpUtils.get().url(SdkConfig.serverBaseUrl + SdkConfig.exitPath).params(params).tag(this).build().execute(
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The cached session is cleared on every outcome, both here and at the
                        // start of onResponse, before the result is examined.
                        PreferenceCache.getInstance(LiveSDK.getInstance().getContext()).clearAll();
                        LogUtils.e("login", e.getMessage());
                        if (callback != null)
                        callback.onFail(SdkConfig.moduleSdk, SdkConfig.noneCode, e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("login", response);
                        PreferenceCache.getInstance(LiveSDK.getInstance().getContext()).clearAll();
                        try {
                            JSONObject responseObj = new JSONObject(response);
                            if (responseObj.getInt("returnCode") == 0) {
                                if (callback != null)
                                callback.onSuccess(null);
                            } else if (callback != null) {
                                callback.onFail(SdkConfig.moduleSdk, responseObj.getInt("returnCode"), responseObj.getString("returnMessage"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (callback != null)
                            callback.onFail(SdkConfig.moduleSdk, SdkConfig.noneCode, e.getMessage());
                        }
                    }
                });
    }
}
