/*
 * Stand-in for the Hyphenate IM SDK (com.hyphenate), which can't be had here: a call's outcome.
 */
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
