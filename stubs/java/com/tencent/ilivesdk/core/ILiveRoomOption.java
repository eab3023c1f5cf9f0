/*
 * Stand-in for the Tencent iLive AV SDK (com.tencent.ilivesdk.core), which can't be had here: room options; a room keeps its disconnect listener.
 */
package com.tencent.ilivesdk.core;

public class ILiveRoomOption {

    public interface onRoomDisconnectListener {
        void onRoomDisconnect(int errCode, String errMsg);
    }
}
