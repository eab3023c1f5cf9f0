package com.melvera.livesdk.im;

/**
 * Outcome of one send. CMLiveIMMgr forwards EMCallBack events here unchanged, and a failed
 * chat-room rejoin also arrives as onError.
 */
public interface CMMessageCallback {
    /**
     * success.
     */
    void onSuccess();

    /**
     * failure.
     *
     * @param code    error code
     * @param message error message
     */
    void onError(int code, String message);

    /**
     * in progress.
     *
     * @param progress progress code.
     * @param status   status code.
     */
    void onProgress(int progress, String status);

}
