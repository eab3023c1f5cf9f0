/*
 * Stand-in for the Tencent iLive AV SDK (com.tencent.ilivesdk.core), which can't be had here: the current room, the camera in use and the beauty and whitening levels; pushRoomDisconnect is the service dropping the room.
 */
package com.tencent.ilivesdk.core;

import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.livesdk.ILVLiveRoomOption;

public class ILiveRoomManager {

    private static final ILiveRoomManager instance = new ILiveRoomManager();

    private int roomId;
    private ILVLiveRoomOption option;
    private int curCameraId = -1;
    private float beautyLevel;
    private float whiteLevel;

    public static ILiveRoomManager getInstance() {
        return instance;
    }

    /**
     * Enters the room with the option's settings: 0, or an ILiveSDK error code.
     */
    public int enterRoom(int roomId, ILVLiveRoomOption option) {
        if (!ILiveLoginManager.getInstance().isLogin()) return ILiveSDK.ERR_NOT_LOGIN;
        if (this.option != null) return ILiveSDK.ERR_ALREADY_IN_ROOM;
        if (option.isAutoCamera()) {
            if (!ILiveSDK.getInstance().getAvVideoCtrl().openCamera(option.getCameraId())) return ILiveSDK.ERR_CAMERA;
            curCameraId = option.getCameraId();
        }
        ILiveSDK.getInstance().getAvAudioCtrl().enableMic(option.isAutoMic(), null);
        this.roomId = roomId;
        this.option = option;
        return 0;
    }

    /**
     * Leaves the current room: 0, or ERR_NOT_IN_ROOM.
     */
    public int exitRoom() {
        if (option == null) return ILiveSDK.ERR_NOT_IN_ROOM;
        ILiveSDK.getInstance().getAvVideoCtrl().closeCamera();
        option = null;
        roomId = 0;
        return 0;
    }

    public int getRoomId() {
        return roomId;
    }

    public int enableBeauty(float level) {
        beautyLevel = level;
        return 0;
    }

    public int enableWhite(float level) {
        whiteLevel = level;
        return 0;
    }

    public float getBeautyLevel() {
        return beautyLevel;
    }

    public float getWhiteLevel() {
        return whiteLevel;
    }

    /**
     * Reopens the camera on the new id while one is open.
     */
    public int switchCamera(int cameraId) {
        curCameraId = cameraId;
        if (ILiveSDK.getInstance().getAvVideoCtrl().getCamera() != null)
            ILiveSDK.getInstance().getAvVideoCtrl().openCamera(cameraId);
        return 0;
    }

    public int getCurCameraId() {
        return curCameraId;
    }

    /**
     * Push method: the service dropped the connection to the current room.
     */
    public void pushRoomDisconnect(int errCode, String errMsg) {
        if (option != null && option.getRoomDisconnectListener() != null)
            option.getRoomDisconnectListener().onRoomDisconnect(errCode, errMsg);
    }
}
