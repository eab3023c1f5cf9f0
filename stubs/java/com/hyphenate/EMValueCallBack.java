/*
 * Stand-in for the Hyphenate IM SDK (com.hyphenate): a call's outcome with a value.
 */
package com.hyphenate;

public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
