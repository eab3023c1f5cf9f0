/*
 * Callback for a user forced offline, with error code and message.
 */
package com.melvera.livesdk.live.listener;

public interface ICMLiveUserStatusListener {

    void onForceOffline(int errcode, String errStr);
}
