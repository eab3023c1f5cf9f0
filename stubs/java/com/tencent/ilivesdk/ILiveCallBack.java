/*
 * Stand-in for the Tencent iLive AV SDK (com.tencent.ilivesdk), which can't be had here: a call's outcome; errors come as module, code and message.
 */
package com.tencent.ilivesdk;

public interface ILiveCallBack {
    void onSuccess(Object data);

    void onError(String module, int errCode, String errMsg);
}
