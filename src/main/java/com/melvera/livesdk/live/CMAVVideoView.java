/*
 * Wraps an iLive AVVideoView so callers can receive its first-frame and video-presence events
 * through ICMVideoListener instead of the SDK's VideoListener. The wrapper only stores the view
 * reference and forwards events.
 */
package com.melvera.livesdk.live;

import com.melvera.livesdk.live.listener.ICMVideoListener;
import com.tencent.ilivesdk.view.AVVideoView;
import com.tencent.ilivesdk.view.VideoListener;

/**
 * 视频
 */
public class CMAVVideoView {
    AVVideoView avVideoView;
    public CMAVVideoView(AVVideoView avVideoView) {
        this.avVideoView = avVideoView;
    }


    public AVVideoView getAvVideoView() {
        return avVideoView;
    }

    public void setVideoListener(final ICMVideoListener icmVideoListener) {
        // Does nothing when the wrapped view is null. A null listener still gets installed, and it
        // then drops every event.
        if (avVideoView!=null)
        avVideoView.setVideoListener(new VideoListener() {
            @Override
            public void onFirstFrameRecved(int width, int height, int angle, String identifier) {
                if (icmVideoListener!=null)
                icmVideoListener.onFirstFrameRecved(width, height, angle, identifier);
            }

            @Override
            public void onHasVideo(int identifier) {
                if (icmVideoListener!=null)
                icmVideoListener.onHasVideo(identifier);
            }

            @Override
            public void onNoVideo(int identifier) {
                if (icmVideoListener!=null)
                icmVideoListener.onNoVideo(identifier);
            }
        });
    }
}
