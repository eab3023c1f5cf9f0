/*
 * Separate AV and IM success and failure callbacks; failures give module, code and tips.
 */
package com.melvera.livesdk.util;

/**
 * 请求结果回调登录接口
 */

public interface ILiveRoomCallback<T> {

    void onAVSuccess();

    void onAVFail(String module, int errorCode, String tips);

    void onIMSuccess();

    void onIMFail(String module, int errorCode, String tips);
}
