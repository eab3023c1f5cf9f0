/*
 * Adapts the live SDK's other-message callback to java.util.Observable. A single instance, created
 * through InstanceHolder, wraps each incoming message as an SxbMsgInfo of type MSGTYPE_OTHER and
 * notifies every registered observer with it.
 */
package com.melvera.livesdk.live;

import com.tencent.TIMMessage;
import com.tencent.livesdk.ILVLiveConfig;

import java.util.Observable;

/**
 * 直播消息分发：the live SDK's message listener. Each message it hands over goes to the observers
 * as an SxbMsgInfo.
 */
public class MessageEvent extends Observable implements ILVLiveConfig.ILVLiveMsgListener {

    /**
     * 其他消息(系统消息)
     */
    public static final int MSGTYPE_OTHER = 2;

    private MessageEvent() {
    }

    public static MessageEvent getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void onNewOtherMsg(TIMMessage message) {
        // Without setChanged, Observable.notifyObservers returns without calling any observer.
        setChanged();
        notifyObservers(new SxbMsgInfo(MSGTYPE_OTHER, message));
    }

    public static class SxbMsgInfo {
        public int msgType;
        public Object data;

        public SxbMsgInfo(int msgType, Object data) {
            this.msgType = msgType;
            this.data = data;
        }
    }

    private static class InstanceHolder {
        private static MessageEvent instance = new MessageEvent();
    }
}
