/*
 * Stand-in for the Tencent iLive AV SDK (com.tencent.ilivesdk.view), which can't be had here: one render view, a plain View that keeps its settings and shows its background; it renders no video.
 */
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

public class AVVideoView extends View {

    public enum ILiveRenderMode {
        SCALE_TO_FIT
    }

    private final int index;
    private boolean rotate = true;
    private ILiveRenderMode diffDirectionRenderMode;
    private ILiveRenderMode sameDirectionRenderMode;
    private VideoListener videoListener;

    public AVVideoView(Context context, int index) {
        super(context);
        this.index = index;
    }

    public void setRotate(boolean rotate) {
        this.rotate = rotate;
    }

    public boolean isRotate() {
        return rotate;
    }

    public void setDiffDirectionRenderMode(ILiveRenderMode mode) {
        diffDirectionRenderMode = mode;
    }

    public void setSameDirectionRenderMode(ILiveRenderMode mode) {
        sameDirectionRenderMode = mode;
    }

    public void setBackground(int resId) {
        setBackgroundResource(resId);
    }

    public void setBackground(Bitmap bitmap) {
        setBackground(new BitmapDrawable(getResources(), bitmap));
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * The user's video started on this view, and its first frame came in.
     */
    public void showVideo(String identifier, int width, int height) {
        if (videoListener == null) return;
        videoListener.onHasVideo(index);
        videoListener.onFirstFrameRecved(width, height, 0, identifier);
    }

    public void clearVideo() {
        if (videoListener != null) videoListener.onNoVideo(index);
    }
}
