/*
 * Stand-in for the Tencent iLive AV SDK (com.tencent.ilivesdk.core), which can't be had here: login to the AV service. Login needs initSdk and a non-empty id and signature; pushForceOffline is the service forcing this user off.
 */
package com.tencent.ilivesdk.core;

import android.text.TextUtils;

import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveSDK;

public class ILiveLoginManager {

    public interface TILVBStatusListener {
        void onForceOffline(int error, String message);
    }

    private static final ILiveLoginManager instance = new ILiveLoginManager();

    private String myUserId;
    private TILVBStatusListener statusListener;

    public static ILiveLoginManager getInstance() {
        return instance;
    }

    public void iLiveLogin(String id, String sig, ILiveCallBack callback) {
        if (!ILiveSDK.getInstance().isInitialized()) {
            callback.onError(ILiveSDK.MODULE, ILiveSDK.ERR_NOT_INIT, "sdk not initialized");
        } else if (TextUtils.isEmpty(id) || TextUtils.isEmpty(sig)) {
            callback.onError(ILiveSDK.MODULE, ILiveSDK.ERR_INVALID_PARAM, "invalid id or sig");
        } else {
            myUserId = id;
            callback.onSuccess(null);
        }
    }

    public void iLiveLogout(ILiveCallBack callback) {
        ILiveRoomManager.getInstance().exitRoom();
        myUserId = null;
        callback.onSuccess(null);
    }

    public boolean isLogin() {
        return myUserId != null;
    }

    public String getMyUserId() {
        return myUserId;
    }

    public void setUserStatusListener(TILVBStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * Push method: the service forces this user off (the account logged in elsewhere).
     */
    public void pushForceOffline(int error, String message) {
        ILiveRoomManager.getInstance().exitRoom();
        myUserId = null;
        if (statusListener != null) statusListener.onForceOffline(error, message);
    }
}
