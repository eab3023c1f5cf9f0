/*
 * Callbacks for a room's network disconnect, with error details, and for its deletion.
 */
package com.melvera.livesdk.live.listener;

/**
 * 房间连接监听
 */

public interface ICMRoomConnectListener {
    /**
     * 网络连接断开
     */
    void onRoomDisconnect(int errcode, String errStr);


    void onRoomDelete();
}
