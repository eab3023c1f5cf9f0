/*
 * Stand-in for the Tencent iLive AV SDK (com.tencent.ilivesdk.view), which can't be had here: the root of the render views; the live manager gives it sub-view 0 and then calls its sub-view-created listener.
 */
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class AVRootView extends FrameLayout {

    public interface onSubViewCreatedListener {
        void onSubViewCreated();
    }

    private final List<AVVideoView> subViews = new ArrayList<>();
    private boolean autoOrientation = true;
    private onSubViewCreatedListener subCreatedListener;

    public AVRootView(Context context) {
        super(context);
    }

    public AVRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoOrientation(boolean autoOrientation) {
        this.autoOrientation = autoOrientation;
    }

    public boolean isAutoOrientation() {
        return autoOrientation;
    }

    public AVVideoView getViewByIndex(int index) {
        return index >= 0 && index < subViews.size() ? subViews.get(index) : null;
    }

    public void setSubCreatedListener(onSubViewCreatedListener listener) {
        this.subCreatedListener = listener;
    }

    /**
     * Creates sub-view 0 once, then tells the sub-view-created listener.
     */
    public void initSubViews() {
        if (subViews.isEmpty()) {
            AVVideoView view = new AVVideoView(getContext(), 0);
            subViews.add(view);
            addView(view);
        }
        if (subCreatedListener != null) subCreatedListener.onSubViewCreated();
    }
}
