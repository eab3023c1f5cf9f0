/*
 * Stand-in for the Tencent iLive AV SDK (com.tencent.ilivesdk), which can't be had here: the SDK's entry; initSdk keeps the app id and account type.
 */
package com.tencent.ilivesdk;

import android.content.Context;

import com.tencent.av.sdk.AVAudioCtrl;
import com.tencent.av.sdk.AVVideoCtrl;

public class ILiveSDK {

    public static final String MODULE = "ILiveSDK";
    public static final int ERR_NOT_INIT = 8001;
    public static final int ERR_INVALID_PARAM = 8002;
    public static final int ERR_NOT_LOGIN = 8003;
    public static final int ERR_ALREADY_IN_ROOM = 8004;
    public static final int ERR_NOT_IN_ROOM = 8005;
    public static final int ERR_CAMERA = 8006;

    private static final ILiveSDK instance = new ILiveSDK();

    private Context context;
    private int appId;
    private int accountType;
    private final AVVideoCtrl avVideoCtrl = new AVVideoCtrl();
    private final AVAudioCtrl avAudioCtrl = new AVAudioCtrl();

    public static ILiveSDK getInstance() {
        return instance;
    }

    /**
     * Only stores the arguments, while Tencent's own initSdk also initializes the SDK's underlying
     * services.
     */
    public void initSdk(Context context, int appId, int accountType) {
        this.context = context;
        this.appId = appId;
        this.accountType = accountType;
    }

    public boolean isInitialized() {
        return context != null && appId != 0;
    }

    public AVVideoCtrl getAvVideoCtrl() {
        return avVideoCtrl;
    }

    public AVAudioCtrl getAvAudioCtrl() {
        return avAudioCtrl;
    }
}
