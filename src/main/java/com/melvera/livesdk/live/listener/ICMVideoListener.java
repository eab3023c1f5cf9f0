package com.melvera.livesdk.live.listener;

/***
 * 有关本地caemra video及远端video 刷新接口
 * */
public interface ICMVideoListener {

    void onHasVideo(int user_index);//有视频进来
    void onNoVideo(int user_index);//视频关了
    /**
     * Gives the first received frame's width and height, with both the user index and the uid.
     */
    void onFirstFrameRecved(int user_index,int video_width,int video_height,String uid);

}
