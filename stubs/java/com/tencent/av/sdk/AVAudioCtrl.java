/*
 * Stand-in for the Tencent iLive AV SDK (com.tencent.av.sdk), which can't be had here: the microphone switch.
 */
package com.tencent.av.sdk;

public class AVAudioCtrl {

    private boolean micEnabled;

    public static class EnableMicCompleteCallback {
        protected void onComplete(boolean enable, int result) {
        }
    }

    public boolean enableMic(boolean enable, EnableMicCompleteCallback callback) {
        micEnabled = enable;
        if (callback != null) callback.onComplete(enable, 0);
        return true;
    }
}
