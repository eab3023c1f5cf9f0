/*
 * Implements the room-server calls as HTTP GETs through OkHttpUtils that differ only in path. Each
 * sends the session's serverToken and userId, read from CMLiveManager, together with a timestamp,
 * the app id and the room id. Replies are JSON in which returnCode 0 means success. The create and
 * join calls parse the bean field into RoomParams, while leave only reports success or failure.
 */
package com.melvera.livesdk.model;

import com.melvera.livesdk.CMLiveManager;
import com.melvera.livesdk.LiveSDK;
import com.melvera.livesdk.bean.RoomParams;
import com.melvera.livesdk.util.ICallback;
import com.melvera.livesdk.util.SdkConfig;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomServiceImpl implements RoomService{
    /**
     * Needs a completed login, because getClientInfo() must be non-null when serverToken is read.
     * callback must also be non-null, since none of its uses is checked.
     */
    @Override
    public void noticeRoomCreated(String roomId, final ICallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("serverToken", CMLiveManager.getInstance().getClientInfo().serverToken);
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("userId", CMLiveManager.getInstance().getUserId());
        params.put("appId", LiveSDK.getInstance().getAppId() + "");
        params.put("roomId", roomId);

        // Sent after the AV room is created. The reply's bean becomes the RoomParams whose chatId
        // LiveManagerImpl joins.
        OkHttpUtils.get().url(SdkConfig.serverBaseUrl + SdkConfig.addLiveVideoPath).params(params).tag(this).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(SdkConfig.moduleSdk, SdkConfig.noneCode, e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject responseObj = new JSONObject(response);
                            if (responseObj.getInt("returnCode") == 0) {
                                Gson gson = new Gson();
                                // bean arrives as a string and is parsed by Gson. If the key is
                                // missing, getString throws JSONException, and the catch reports
                                // noneCode with the exception message.
                                RoomParams roomParams = gson.fromJson(responseObj.getString("bean"), RoomParams.class);
                                callback.onSuccess(roomParams);
                            } else {
                                // A non-zero returnCode, such as 5, is passed on unchanged under
                                // moduleSdk together with the server's returnMessage.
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
     * Sends the same request and parses the reply the same way as noticeRoomCreated, but against
     * joinLiveVideoPath. It needs the same non-null clientInfo and callback.
     */
    @Override
    public void fetchRoomParams(String roomId, final ICallback<RoomParams> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("serverToken", CMLiveManager.getInstance().getClientInfo().serverToken);
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("userId", CMLiveManager.getInstance().getUserId());
        params.put("appId", LiveSDK.getInstance().getAppId() + "");
        params.put("roomId", roomId);

        OkHttpUtils.get().url(SdkConfig.serverBaseUrl + SdkConfig.joinLiveVideoPath).params(params).tag(this).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                            callback.onFail(SdkConfig.moduleSdk, SdkConfig.noneCode, e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject responseObj = new JSONObject(response);
                            if (responseObj.getInt("returnCode") == 0) {
                                Gson gson = new Gson();
                                RoomParams roomParams = gson.fromJson(responseObj.getString("bean"), RoomParams.class);
                                callback.onSuccess(roomParams);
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
     * Unlike the other two calls, callback may be null here, as leaveCurrentRoom passes it, and
     * each path checks it. A success carries only null as its data.
     */
    @Override
    public void leaveRoom(String roomId, final ICallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("serverToken", CMLiveManager.getInstance().getClientInfo().serverToken);
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("userId", CMLiveManager.getInstance().getUserId());
        params.put("appId", LiveSDK.getInstance().getAppId() + "");
        params.put("roomId", roomId);
        OkHttpUtils.get().url(SdkConfig.serverBaseUrl+ SdkConfig.exitLiveVideoPath).params(params).tag(this).build()
                .execute(
                        new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Transport errors and unparsable replies are both reported with noneCode
                        // and the exception's message; a non-zero returnCode carries the server's
                        // own code and message.
                        if (callback != null)
                            callback.onFail(SdkConfig.moduleSdk, SdkConfig.noneCode, e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject responseObj = new JSONObject(response);
                            if (responseObj.getInt("returnCode") == 0) {
                                if (callback != null)
                                    callback.onSuccess(null);
                            } else {
                                if (callback != null)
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
