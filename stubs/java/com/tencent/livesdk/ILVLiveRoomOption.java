/*
 * Stand-in for the Tencent iLive AV SDK (com.tencent.livesdk), which can't be had here: a live room's options, kept as given.
 */
package com.tencent.livesdk;

import com.tencent.ilivesdk.core.ILiveRoomOption;

public class ILVLiveRoomOption extends ILiveRoomOption {

    private final String hostId;
    private String controlRole;
    private String imGroupId;
    private boolean autoFocus;
    private int videoMode;
    private onRoomDisconnectListener roomDisconnectListener;
    private long authBits;
    private int cameraId = 0;
    private int videoRecvMode;
    private boolean autoCamera = true;
    private boolean autoMic = true;

    public ILVLiveRoomOption(String hostId) {
        this.hostId = hostId;
    }

    public ILVLiveRoomOption controlRole(String controlRole) {
        this.controlRole = controlRole;
        return this;
    }

    public ILVLiveRoomOption imGroupId(String imGroupId) {
        this.imGroupId = imGroupId;
        return this;
    }

    public ILVLiveRoomOption autoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
        return this;
    }

    public ILVLiveRoomOption videoMode(int videoMode) {
        this.videoMode = videoMode;
        return this;
    }

    public ILVLiveRoomOption roomDisconnectListener(onRoomDisconnectListener listener) {
        this.roomDisconnectListener = listener;
        return this;
    }

    public ILVLiveRoomOption authBits(long authBits) {
        this.authBits = authBits;
        return this;
    }

    public ILVLiveRoomOption cameraId(int cameraId) {
        this.cameraId = cameraId;
        return this;
    }

    public ILVLiveRoomOption videoRecvMode(int videoRecvMode) {
        this.videoRecvMode = videoRecvMode;
        return this;
    }

    public ILVLiveRoomOption autoCamera(boolean autoCamera) {
        this.autoCamera = autoCamera;
        return this;
    }

    public ILVLiveRoomOption autoMic(boolean autoMic) {
        this.autoMic = autoMic;
        return this;
    }

    public String getHostId() {
        return hostId;
    }

    public onRoomDisconnectListener getRoomDisconnectListener() {
        return roomDisconnectListener;
    }

    public int getCameraId() {
        return cameraId;
    }

    public boolean isAutoCamera() {
        return autoCamera;
    }

    public boolean isAutoMic() {
        return autoMic;
    }
}
