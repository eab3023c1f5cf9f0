/*
 * Stand-in for the Tencent iLive AV SDK (com.tencent.livesdk), which can't be had here: the live manager: rooms (create, join, quit need a login), the render root view and the screen's lifecycle; pushOtherMessage is the service handing over a system message.
 */
package com.tencent.livesdk;

import com.tencent.TIMMessage;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.ilivesdk.view.AVVideoView;

public class ILVLiveManager {

    /**
     * The frame size this stand-in reports for a room's first frame.
     */
    public static final int FRAME_WIDTH = 640;
    public static final int FRAME_HEIGHT = 480;

    private static final ILVLiveManager instance = new ILVLiveManager();

    private ILVLiveConfig config;
    private AVRootView rootView;

    public static ILVLiveManager getInstance() {
        return instance;
    }

    public int init(ILVLiveConfig config) {
        this.config = config;
        return 0;
    }

    public int createRoom(int roomId, ILVLiveRoomOption option, ILiveCallBack callback) {
        return enterRoom(roomId, option, callback);
    }

    public int joinRoom(int roomId, ILVLiveRoomOption option, ILiveCallBack callback) {
        return enterRoom(roomId, option, callback);
    }

    private int enterRoom(int roomId, ILVLiveRoomOption option, ILiveCallBack callback) {
        int result = ILiveRoomManager.getInstance().enterRoom(roomId, option);
        if (result != 0) {
            callback.onError(ILiveSDK.MODULE, result, "enter room " + roomId + " failed");
            return result;
        }
        callback.onSuccess(null);
        AVVideoView view = firstSubView();
        if (view != null) view.showVideo(option.getHostId(), FRAME_WIDTH, FRAME_HEIGHT);
        return 0;
    }

    public int quitRoom(ILiveCallBack callback) {
        int result = ILiveRoomManager.getInstance().exitRoom();
        if (result != 0) {
            callback.onError(ILiveSDK.MODULE, result, "not in a room");
            return result;
        }
        callback.onSuccess(null);
        AVVideoView view = firstSubView();
        if (view != null) view.clearVideo();
        return 0;
    }

    private AVVideoView firstSubView() {
        return rootView == null ? null : rootView.getViewByIndex(0);
    }

    public void setAvVideoView(AVRootView rootView) {
        this.rootView = rootView;
        rootView.initSubViews();
    }

    public void onResume() {
        ILiveSDK.getInstance().getAvVideoCtrl().setCapturing(true);
    }

    public void onPause() {
        ILiveSDK.getInstance().getAvVideoCtrl().setCapturing(false);
    }

    /**
     * The screen is gone: leaves the room and lets go of the root view.
     */
    public void onDestory() {
        ILiveRoomManager.getInstance().exitRoom();
        rootView = null;
    }

    /**
     * Push method: the service hands the live message listener a system message.
     */
    public void pushOtherMessage(TIMMessage message) {
        if (config != null && config.getLiveMsgListener() != null) config.getLiveMsgListener().onNewOtherMsg(message);
    }
}
