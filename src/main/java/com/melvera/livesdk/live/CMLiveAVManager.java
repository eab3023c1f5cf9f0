package com.melvera.livesdk.live;

import android.graphics.Bitmap;

import com.melvera.livesdk.live.listener.ICMLiveUserStatusListener;
import com.melvera.livesdk.live.listener.ICMRoomConnectListener;
import com.melvera.livesdk.util.ICallback;

/**
 * 直播相关管理
 */
public abstract class CMLiveAVManager {

    /**
     * The holder class is initialised on first use, so the single CMLiveAVMgr is created lazily.
     * The JVM's class-initialisation lock makes this creation thread-safe.
     */
    public  static CMLiveAVManager getInstance() {
        return CMLiveAVManagerHolder.instance;
    }

    private static class CMLiveAVManagerHolder{
        /**
         * The constructor builds a Handler, so the first getInstance call must run on a thread
         * with a Looper, such as the main thread.
         */
        private  static CMLiveAVManager instance =new CMLiveAVMgr();
    }

    /**
     * 初始化直播服务
     */
    public abstract void init();

    /**
     * 登录直播服务
     * @param id
     * @param sig
     * @param callback
     */
    public abstract void login(String id, String sig,final ICallback callback);

    /**
     * 退出直播登录
     * @param callback
     */
    public abstract void logout(final ICallback callback);

    /**
     * Reports the SDK's login state, not whether the login call here succeeded.
     */
    public abstract boolean isLogin();

    /**
     * 设置监听用户状态
     * @param mListener
     */
    public abstract void setLiveListener(ICMLiveUserStatusListener mListener);

    /**
     * 创建直播间
     * @param callback
     */
    public abstract void createRoom(int id, final ICallback callback);

    /**
     * 加入直播间
     * @param callback
     */
    public abstract void joinRoom(int id, final ICallback callback);

    /**
     * 退出直播房间
     * @param callback
     */
    public abstract void quitRoom(final ICallback callback);

    /**
     * 设置美颜
     * @param progress
     */
    public abstract void setBeautyParam(int progress);

    /**
     * 设置美白
     * @param progress
     */
    public abstract void setWhiteParam(int progress);

    /**
     * 获取美白强度
     * @return
     */
    public abstract int getWhiteParam();


    /**
     * 获取美颜强度
     * @return
     */
    public abstract int getBeautyParam();

    /**
     * 切换摄像头
     * @param cameraId
     */
    public abstract void switchCamera(int cameraId);

    /**
     * 获取当前摄像头ID
     * @return
     */
    public abstract int getCurCameraId();

    /**
     * 设置直播房间变更监听
     * @param roomConnectListener
     */
    public abstract void setICMRoomConnectListener(ICMRoomConnectListener roomConnectListener);

    /**
     * 设置闪光灯
     */
    public abstract void setFlashLight();

    /**
     * 获取当前房间id
     * @return
     */
    public abstract int getCurRoomId();

    /**
     * 设置自定义图片水印
     * @param watermark
     * 水印的图片，一般使用png等带透明通道的小图片，不支持jpg
     * @param x
     * 水印左上角所处屏幕横坐标的百分比:取值[0~1] 如 0.2
     * @param y
     *水印左上角所处屏幕纵坐标的百分比:取值[0~1] 如 0.2
     * @param ratio
     *水印图片占屏幕窗口宽度的百分比:取值[0~1] 如 0.2
     */
    public abstract void setWatermark(Bitmap watermark,float x, float y, float ratio);

    /**
     * 设置服务端配置水印
     */
    public abstract void setWatermarkByServer();

    /**
     * 获取闪光灯状态
     * @return
     */
    public abstract boolean isFlashLight();

    /**
     * 设置视图
     * @param rootView
     */
    public abstract void setAVRootView(CMAVRootView rootView);

    /**
     * 获取分享连接
     * @return
     */
    public abstract String getLiveShareUrl();

    /**
     * 判断直播间是否是创建
     * true 创建
     * false 加入
     * @return
     */
    public abstract boolean isCreate();

    /**
     * 对应主界面生命周期
     */
    public abstract void onResume();

    /**
     * onPause and onDestroy should follow the hosting screen's lifecycle, as onResume does.
     */
    public abstract void onPause();
    public abstract void onDestroy();
}
