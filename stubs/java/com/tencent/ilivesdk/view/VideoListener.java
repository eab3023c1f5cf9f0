/*
 * Stand-in for the Tencent iLive AV SDK (com.tencent.ilivesdk.view), which can't be had here: hears a render view's video events.
 */
package com.tencent.ilivesdk.view;

public interface VideoListener {
    void onFirstFrameRecved(int width, int height, int angle, String identifier);

    void onHasVideo(int identifier);

    void onNoVideo(int identifier);
}
