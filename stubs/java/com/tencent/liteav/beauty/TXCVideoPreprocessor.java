/*
 * Stand-in for the Tencent iLive AV SDK (com.tencent.liteav.beauty), which can't be had here: the local frame preprocessor; it keeps its watermark and counts the frames it processes.
 */
package com.tencent.liteav.beauty;

import android.content.Context;
import android.graphics.Bitmap;

public class TXCVideoPreprocessor {

    private Bitmap waterMark;
    private int processedFrames;
    private boolean released;

    public TXCVideoPreprocessor(Context context, boolean useTexture) {
    }

    public int processFrame(byte[] data, int width, int height, int rotate, int inFormat, int outFormat) {
        if (released || data == null) return -1;
        processedFrames++;
        return 0;
    }

    public void setWaterMark(Bitmap waterMark, float x, float y, float ratio) {
        this.waterMark = waterMark;
    }

    public Bitmap getWaterMark() {
        return waterMark;
    }

    public int getProcessedFrames() {
        return processedFrames;
    }

    public void release() {
        released = true;
        waterMark = null;
    }
}
