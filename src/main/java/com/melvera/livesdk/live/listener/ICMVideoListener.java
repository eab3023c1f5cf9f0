package com.melvera.livesdk.live.listener;

/***
 * 有关本地caemra video及远端video 刷新接口
 * */
public interface ICMVideoListener {

    void onHasVideo(int user_index);//有视频进来
    void onNoVideo(int user_index);//视频关了
    /**
     * Gives the first frame's width, height and rotation angle, and the sender's identifier.
     */
    void onFirstFrameRecved(int width,int height,int angle,String identifier);

}
