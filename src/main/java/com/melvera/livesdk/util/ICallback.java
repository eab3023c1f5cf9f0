/*
 * Generic result callback: success carries data, failure carries module, code and tips.
 */
package com.melvera.livesdk.util;

/**
 * 请求结果回调登录接口
 */

public interface ICallback<T> {

    void onSuccess(T data);

    void onFail(String module, int errorCode, String tips);
}
