/*
 * Stand-in for the Tencent iLive AV SDK (com.tencent.livesdk), which can't be had here: the live manager's settings: the listener for live messages.
 */
package com.tencent.livesdk;

import com.tencent.TIMMessage;

public class ILVLiveConfig {

    public interface ILVLiveMsgListener {
        /**
         * A message that is no text or custom message, such as a group system notice.
         */
        void onNewOtherMsg(TIMMessage message);
    }

    private ILVLiveMsgListener liveMsgListener;

    public ILVLiveConfig setLiveMsgListener(ILVLiveMsgListener liveMsgListener) {
        this.liveMsgListener = liveMsgListener;
        return this;
    }

    public ILVLiveMsgListener getLiveMsgListener() {
        return liveMsgListener;
    }
}
