/*
 * Stand-in for the Tencent iLive AV SDK (com.tencent.av.sdk), which can't be had here: the camera (android.hardware.Camera, with a Handler that runs its changes) and the local frames, which go to the preprocess callback while the camera is open and capturing.
 */
package com.tencent.av.sdk;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

public class AVVideoCtrl {

    public interface LocalVideoPreProcessCallback {
        void onFrameReceive(VideoFrame videoFrame);
    }

    public static class VideoFrame {
        public byte[] data;
        public int width;
        public int height;
        public int rotate;

        public VideoFrame(byte[] data, int width, int height, int rotate) {
            this.data = data;
            this.width = width;
            this.height = height;
            this.rotate = rotate;
        }
    }

    private LocalVideoPreProcessCallback preProcessCallback;
    private Camera camera;
    private Handler cameraHandler;
    private boolean capturing;

    public void setLocalVideoPreProcessCallback(LocalVideoPreProcessCallback callback) {
        this.preProcessCallback = callback;
    }

    public Object getCamera() {
        return camera;
    }

    public Object getCameraHandler() {
        return cameraHandler;
    }

    /**
     * Opens the camera with that id, closing any other first. False when it can't be opened.
     */
    public boolean openCamera(int cameraId) {
        closeCamera();
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            return false;
        }
        cameraHandler = new Handler(Looper.getMainLooper());
        capturing = camera != null;
        return capturing;
    }

    public void closeCamera() {
        if (camera != null) camera.release();
        camera = null;
        cameraHandler = null;
        capturing = false;
    }

    public void setCapturing(boolean capturing) {
        this.capturing = capturing && camera != null;
    }

    /**
     * Push method: the camera captured a frame. It reaches the preprocess callback only while the
     * camera is open and capturing; returns whether it did.
     */
    public boolean pushLocalFrame(VideoFrame frame) {
        if (!capturing || preProcessCallback == null) return false;
        preProcessCallback.onFrameReceive(frame);
        return true;
    }
}
