/*
 * Wraps the iLive AVRootView so callers can set up its first sub-view and listen for sub-view
 * creation without touching SDK types. setRightOrientation, the background setters and
 * getVideoView all work on the sub-view at index 0. setCMSubCreatedListener adapts the SDK's
 * creation callback to the local CMOnSubViewCreatedListener interface.
 */
package com.melvera.livesdk.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.ilivesdk.view.AVVideoView;

/**
 * 视图
 */
public class CMAVRootView extends AVRootView {
    public CMAVRootView(Context context) {
        super(context);
    }

    public CMAVRootView(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    /**
     * 旋转方向 true横向 false竖向
     */
    public void setRightOrientation(int pWidth,int pHeight){
        // A wider-than-tall size turns auto orientation on. An equal width and height counts as
        // portrait: 720x1280 gives false, 1280x720 gives true, 800x800 gives false.
        if(pWidth > pHeight){
            setAutoOrientation(true);
        }else{
            setAutoOrientation(false);
        }
        // The sub-view is configured only if it exists: no rotation, and SCALE_TO_FIT whether or
        // not the stream's direction matches the screen's.
        if(getViewByIndex(0) != null){
            getViewByIndex(0).setRotate(false);
            getViewByIndex(0).setDiffDirectionRenderMode(AVVideoView.ILiveRenderMode.SCALE_TO_FIT);
            getViewByIndex(0).setSameDirectionRenderMode(AVVideoView.ILiveRenderMode.SCALE_TO_FIT);
        }
    }

    public void setCMSubCreatedListener(final CMOnSubViewCreatedListener cmOnSubViewCreatedListener){
        setSubCreatedListener(new onSubViewCreatedListener() {
            @Override
            public void onSubViewCreated() {
                // A null listener is kept in the closure, so creation events are then silently
                // dropped.
                if (cmOnSubViewCreatedListener!=null)
                cmOnSubViewCreatedListener.onSubViewCreated();
            }
        });
    }

    public void setBackgroundRes(int resId) {
        // Calls the sub-view at index 0 directly, so that view must already exist.
        getViewByIndex(0).setBackground(resId);
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        getViewByIndex(0).setBackground(bitmap);
    }

    public CMAVVideoView getVideoView(){
        // Builds a new wrapper on every call; the wrapped view may be null when there is no
        // sub-view yet.
        return new CMAVVideoView(getViewByIndex(0));
    }

    /**
     *  监听器
     */
    public interface CMOnSubViewCreatedListener {
        void onSubViewCreated();
    }

}
