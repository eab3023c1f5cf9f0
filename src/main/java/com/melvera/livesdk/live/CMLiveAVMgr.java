/*
 * Implements the live-streaming facade on the iLive, livesdk and IM SDKs. The expected order is
 * init, then login, then createRoom or joinRoom, with quitRoom to leave. Room state such as the
 * current id, whether this device created the room and the share params is kept in fields that the
 * getters read back. Beauty frame processing and watermarks go through a TXCVideoPreprocessor that
 * is created only when createRoom succeeds and released only when quitRoom succeeds. SDK results
 * are forwarded to the ICallback, the status listener and the room-connect listener when each is
 * set, and IM messages reach processOtherMsg through one RoomObserver registered on MessageEvent.
 */
package com.melvera.livesdk.live;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.melvera.livesdk.CMLiveManager;
import com.melvera.livesdk.LiveSDK;
import com.melvera.livesdk.model.ImageLoader;
import com.melvera.livesdk.model.RoomService;
import com.melvera.livesdk.model.RoomServiceImpl;
import com.melvera.livesdk.bean.RoomParams;
import com.melvera.livesdk.live.listener.ICMLiveUserStatusListener;
import com.melvera.livesdk.live.listener.ICMRoomConnectListener;
import com.melvera.livesdk.util.ICallback;
import com.melvera.livesdk.util.LogUtils;
import com.melvera.livesdk.util.SdkConfig;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMGroupSystemElemType;
import com.tencent.TIMLogListener;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.av.sdk.AVAudioCtrl;
import com.tencent.av.sdk.AVVideoCtrl;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveLog;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.core.ILiveRoomOption;
import com.tencent.liteav.beauty.TXCVideoPreprocessor;
import com.tencent.livesdk.ILVLiveConfig;
import com.tencent.livesdk.ILVLiveManager;
import com.tencent.livesdk.ILVLiveRoomOption;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 直播服务类
 */
public class CMLiveAVMgr extends CMLiveAVManager {
    //摄像头配置id
    public static final int NONE_CAMERA = -1;
    /**
     * These ids are passed unchanged to ILiveRoomManager.switchCamera. switchCamera accepts only
     * these two and ignores NONE_CAMERA.
     */
    public static final int FRONT_CAMERA = 0;
    public static final int BACK_CAMERA = 1;

    /**
     * Control-role names for the room option: createRoom uses HOST_ROLE and joinRoom uses
     * NORMAL_MEMBER_ROLE.
     */
    public static final String HOST_ROLE = "LiveMaster";
    public static final String VIDEO_MEMBER_ROLE = "LiveGuest";
    public static final String NORMAL_MEMBER_ROLE = "Guest";

    /**
     * Fallback app id and account type that init passes to initSdk when CMLiveManager has no
     * client info.
     */
    private static final int SDK_APPID = 1400029242;
    private static final int ACCOUNT_TYPE = 12574;

    /**
     * Set at the start of createRoom and joinRoom, before the SDK answers, so it holds the
     * requested id even if that call fails.
     */
    private  int curRoomId;

    private RoomParams roomParams ;
    private ICMLiveUserStatusListener mUserStatusListener;
    private boolean flashLightStatus =false;
    private RoomService roomService =new RoomServiceImpl();
    /**
     * Set to true by createRoom and false by joinRoom before the result is known; isCreate returns
     * it.
     */
    private boolean isCreate;
    private ICMRoomConnectListener roomConnectListener;
    private TXCVideoPreprocessor txcVideoPreprocessor;
    // One observer for every room, so each message reaches it once.
    private RoomObserver roomObserver = new RoomObserver();
    /**
     * These hold the raw 0-100 progress values from the setters; the SDK receives the scaled value
     * from getBeautyProgress.
     */
    private int beautyParam;
    private int whiteParam;

    //远程水印图片
    private Bitmap netWorkWatermarkBitmap;
    ImageLoader imageLoader;
    /**
     * Watermark position code from the server config. setWatermarkByServer refreshes it, and the
     * handler reads it again when the download finishes.
     */
    int posWm;
    Handler mHandler;

    public CMLiveAVMgr(){
        // A Handler built with no Looper argument binds to the Looper of the thread that runs this
        // constructor, and that thread must have one. Message code 1 means a downloaded watermark
        // is ready to apply.
        mHandler =new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 1:
                        // Reads both fields when the message is handled, so a posWm updated during
                        // the download is the one used.
                        setNetWorkWatermarkBitmap(netWorkWatermarkBitmap,posWm);
                        break;
                }
            }
        };
    }

    /**
     * 初始化SDK相关参数，设置消息回调
     */
    public void init(){
        //日志级别
        ILiveLog.setLogLevel(ILiveLog.TILVBLogLevel.ERROR);

        //关闭crash上报
        TIMManager.getInstance().disableCrashReport();
        // The app id and the account type each come from the client info when it exists, and
        // otherwise from the constants above.
        ILiveSDK.getInstance().initSdk(LiveSDK.getInstance().getContext(), CMLiveManager.getInstance().getClientInfo()!=null?CMLiveManager.getInstance().getClientInfo().tenAVInfo.avAppId:SDK_APPID
                , CMLiveManager.getInstance().getClientInfo()!=null?CMLiveManager.getInstance().getClientInfo().tenAVInfo.avAccountType:ACCOUNT_TYPE);

        ILVLiveConfig config = new ILVLiveConfig();
        // The MessageEvent singleton receives live messages and is also the Observable that
        // createRoom and joinRoom attach roomObserver to.
        config.setLiveMsgListener(MessageEvent.getInstance());
        ILVLiveManager.getInstance().init(config);

        //关闭SDK的log日志输出
        TIMManager.getInstance().setLogPrintEnable(false);
        // The log listener discards every line it receives.
        TIMManager.getInstance().setLogListener(new TIMLogListener(){

            @Override
            public void log(int level, String tag, String msg) {

            }
        });
    }

    /**
     *
     * @param identifier
     * @param userSig
     */
    @Override
    public void login(String identifier, String userSig,final ICallback callback){
        // The outcome reaches the caller only through callback, so a null callback loses it.
        ILiveLoginManager.getInstance().iLiveLogin(identifier, userSig, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                if (callback!=null)
                callback.onSuccess(data);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                if (callback!=null)
                callback.onFail(module,errCode,errMsg);
            }
        });
        // Registered right after the login request is issued, without waiting for its result.
        // Forced-offline notices then go to whatever mUserStatusListener holds at that moment.
        ILiveLoginManager.getInstance().setUserStatusListener(new TimUserStatusListener());
    }

    /**
     * 退出登录接口
     * @param callback
     */
    public void logout(final ICallback callback){
      // When no user is logged in, nothing is called and the callback never fires.
      if (ILiveLoginManager.getInstance().isLogin()){
          ILiveLoginManager.getInstance().iLiveLogout(new ILiveCallBack() {
              @Override
              public void onSuccess(Object data) {
                  if (callback!=null)
                  callback.onSuccess(data);
              }

              @Override
              public void onError(String module, int errCode, String errMsg) {
                  if (callback!=null)
                  callback.onFail(module,errCode,errMsg);
              }
          });
      }
    }

    /**
     * 判断用户是否登录
     * @return
     */
    public boolean isLogin(){
        return ILiveLoginManager.getInstance().isLogin();
    }

    /**
     * 监听用户状态
     * @param mListener
     */
    @Override
    public void setLiveListener(ICMLiveUserStatusListener mListener) {
        // Can be set before or after login, because TimUserStatusListener reads the field each
        // time an event fires.
        mUserStatusListener =mListener;
    }

    /**
     * 用户被强制下线监听
     */
    class TimUserStatusListener implements ILiveLoginManager.TILVBStatusListener {
        @Override
        public void onForceOffline(int error,String message) {
            if (mUserStatusListener!=null)
            mUserStatusListener.onForceOffline(error,message);
        }
    }

    /**
     * 创建直播间
     */
    @Override
    public void createRoom(final int roomId, final ICallback iCallback){
        curRoomId =roomId;
        isCreate =true;
        // Observable adds the same observer only once, however many rooms are created or joined.
        MessageEvent.getInstance().addObserver(roomObserver);
        // The host option uses the IM group id as the room id in decimal (1234 becomes "1234") and
        // starts the front camera. authBits(-1L) sets every bit of the 64-bit mask.
        ILVLiveRoomOption option = new ILVLiveRoomOption(ILiveLoginManager.getInstance().getMyUserId())
                .controlRole(HOST_ROLE) //角色配置
                .imGroupId(roomId + "") //指定群组ID
                .autoFocus(true) //开启自动对焦
                .videoMode(2)
                .roomDisconnectListener(new RoomDisconnectListener())
                .authBits(-1L) //权限全开
                .cameraId(Camera.CameraInfo.CAMERA_FACING_FRONT)
                .videoRecvMode(1);
        //进行创建房间
        ILVLiveManager.getInstance().createRoom(roomId, option, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                //初始化美颜
                if (txcVideoPreprocessor ==null) {
                    // Created once and reused for later rooms until a successful quitRoom releases
                    // it and sets it to null.
                    txcVideoPreprocessor = new TXCVideoPreprocessor(LiveSDK.getInstance().getContext(), false);
                }
                // Installed again on each successful create, replacing the earlier hook so that
                // every local frame goes through the preprocessor.
                ILiveSDK.getInstance().getAvVideoCtrl().setLocalVideoPreProcessCallback(new AVVideoCtrl.LocalVideoPreProcessCallback() {
                    @Override
                    public void onFrameReceive(AVVideoCtrl.VideoFrame videoFrame) {
                        // On devices below API 17 the hook returns without touching the frame.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            txcVideoPreprocessor.processFrame(videoFrame.data,videoFrame.width,videoFrame.height,videoFrame.rotate,
                                    1, 1);
                        }
                    }
                });
                // The caller is notified only after the preprocessor exists, so setWatermark
                // called from onSuccess takes effect.
                if (iCallback!=null)
                iCallback.onSuccess(data);
            }
            @Override
            public void onError(String module, int errCode, String errMsg) {
                if (iCallback!=null)
                iCallback.onFail(module,errCode,errMsg);
            }
        });
    }

    /**
     * 加入直播间
     */
    @Override
    public void joinRoom(int roomId, final ICallback iCallback){
        curRoomId =roomId;
        isCreate =false;
        MessageEvent.getInstance().addObserver(roomObserver);
        // A viewer joins with the camera and mic not started automatically and with the normal
        // member role.
        ILVLiveRoomOption option = new ILVLiveRoomOption(ILiveLoginManager.getInstance().getMyUserId())
                .autoCamera(false)
                .videoMode(2)
                .imGroupId(roomId+"")
                .videoRecvMode(1)
                .controlRole(NORMAL_MEMBER_ROLE)
                .roomDisconnectListener(new RoomDisconnectListener())
                .authBits(170L)
                .autoMic(false);
        ILVLiveManager.getInstance().joinRoom(roomId, option, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                if (iCallback!=null)
                iCallback.onSuccess(data);
                // The mic is turned off after the caller's success callback has run.
                ILiveSDK.getInstance().getAvAudioCtrl().enableMic(false,new AVAudioCtrl.EnableMicCompleteCallback());

            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                if (iCallback!=null)
                iCallback.onFail(module,errCode,errMsg);

            }
        });
    }


    /**
     * 退出房间
     * @param callback
     */
    @Override
    public void quitRoom(final ICallback callback){
        ILVLiveManager.getInstance().quitRoom(new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                if (callback!=null)
                callback.onSuccess(data);
                // The frame hook is removed and the preprocessor released only when the quit
                // succeeds. On error both remain, and the next createRoom reuses the same
                // preprocessor.
                ILiveSDK.getInstance().getAvVideoCtrl().setLocalVideoPreProcessCallback(null);
                if (txcVideoPreprocessor !=null){
                    txcVideoPreprocessor.release();
                    txcVideoPreprocessor =null;
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                if (callback!=null)
                callback.onFail(module,errCode,errMsg);
            }
        });
    }

    @Override
    public void setBeautyParam(int progress) {
        beautyParam =progress;
        // For example, progress 50 is sent as 4.5.
        ILiveRoomManager.getInstance().enableBeauty(getBeautyProgress(progress));
    }

    @Override
    public void setWhiteParam(int progress) {
        whiteParam =progress;
        ILiveRoomManager.getInstance().enableWhite(getBeautyProgress(progress));
    }

    @Override
    public int getWhiteParam() {
        return whiteParam;
    }


    @Override
    public int getBeautyParam() {
        return beautyParam;
    }

    /**
     * 将0-100的进度换算为0-9
     * @param progress
     * @return
     */
    private float getBeautyProgress(int progress) {
        // Float scaling: 0 gives 0.0, 50 gives 4.5 and 100 gives 9.0. Values outside 0-100 are
        // scaled without clamping, so 200 gives 18.0.
        return (9.0f * progress) / 100;
    }

    @Override
    public void switchCamera(int cameraId) {
        // Any other id, including NONE_CAMERA, leaves the camera unchanged.
        if (cameraId == FRONT_CAMERA)
            ILiveRoomManager.getInstance().switchCamera(FRONT_CAMERA);
        else if (cameraId == BACK_CAMERA)
            ILiveRoomManager.getInstance().switchCamera(BACK_CAMERA);
    }

    @Override
    public int getCurCameraId() {
        return ILiveRoomManager.getInstance().getCurCameraId();
    }

    @Override
    public void setICMRoomConnectListener(ICMRoomConnectListener roomConnectListener) {
        this.roomConnectListener = roomConnectListener;
    }

    @Override
    public void setFlashLight() {
        // Every precondition fails quietly and returns: no video control, a camera that is not an
        // android Camera, null parameters, a missing Handler, or no torch support.
        AVVideoCtrl avVideoCtrl =  ILiveSDK.getInstance().getAvVideoCtrl();
        if (null == avVideoCtrl){
            return;
        }

        final Object cam = avVideoCtrl.getCamera();
        if (null != cam && cam instanceof Camera){
            final Camera.Parameters camParam = ((Camera) cam).getParameters();
            if (null == camParam){
                return;
            }
            Object cameraHandler = avVideoCtrl.getCameraHandler();
            if (null == cameraHandler || !(cameraHandler instanceof Handler)){
                return;
            }
            List<String> flashModes = camParam.getSupportedFlashModes();
            if (null != flashModes && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)){
                // The direction of the toggle comes from flashLightStatus. The posted runnables
                // change it only after setParameters succeeds on the camera handler's thread, so
                // isFlashLight can still return the old value until the runnable has run. A
                // RuntimeException leaves the status unchanged.
                if (flashLightStatus){
                    ((Handler)cameraHandler).post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                camParam.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                                ((Camera)cam).setParameters(camParam);
                                flashLightStatus =false;
                            }
                            catch (RuntimeException ex)
                            {

                            }
                        }
                    });

                }else{
                    ((Handler)cameraHandler).post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                camParam.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                                ((Camera)cam).setParameters(camParam);
                                flashLightStatus =true;
                            }
                            catch (RuntimeException ex)
                            {

                            }
                        }
                    });
                }

            }

        }

    }

    @Override
    public int getCurRoomId() {
        return curRoomId;
    }

    /**
     * 设置自定义图片水印
     * @param watermark
     * @param x
     * @param y
     * @param ratio
     */
    public  void setWatermark(Bitmap watermark,float x, float y, float ratio){
        // Before createRoom succeeds, or after quitRoom succeeds, the preprocessor is null and the
        // watermark is ignored.
        if (txcVideoPreprocessor!=null)
            txcVideoPreprocessor.setWaterMark(watermark, x,y,ratio);
    }


    @Override
    public void setWatermarkByServer() {
        if (CMLiveManager.getInstance().getClientInfo()!=null){
            // The position is re-read on every call, even when a cached bitmap is reused.
            posWm =CMLiveManager.getInstance().getClientInfo().waterMark.watermarkPos;
            //已缓存,直接设置水印
            if (netWorkWatermarkBitmap!=null){
                setNetWorkWatermarkBitmap(netWorkWatermarkBitmap,posWm);
                return;
            }
            //地址为空
            if (TextUtils.isEmpty(CMLiveManager.getInstance().getClientInfo().waterMark.watermarkPic))
                return;
            // Created lazily and then reused for later downloads.
            if (imageLoader==null)
                imageLoader =new ImageLoader();
            // A new download thread starts on each call made while no bitmap is cached. Calls made
            // before the first download finishes each start their own thread.
            new Thread("downloadWatermark"){
                @Override
                public void run() {
                    imageLoader.loadBitmap(CMLiveManager.getInstance().getClientInfo().waterMark.watermarkPic, new ICallback<Bitmap>() {
                        @Override
                        public void onSuccess(Bitmap data) {
                            // Caching the bitmap lets later calls apply it at once without
                            // downloading again.
                            netWorkWatermarkBitmap =data;
                            Message msg =mHandler.obtainMessage();
                            msg.what=1;
                            // Sent to the handler, so the watermark is applied on its thread.
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void onFail(String module, int errId, String errMsg) {

                        }
                    });
                }
            }.start();
        }
    }

    /**
     * 按服务端配置的位置设置水印
     * @param watermark
     * @param position
     */
    private void setNetWorkWatermarkBitmap(Bitmap watermark,int position){
        // Every case, unknown codes included, passes the same placement: top-left corner at 20% of
        // the screen width and height, with the image 20% of the screen width.
        switch(position){
            case 1:
                setWatermark(watermark,0.2f,0.2f,0.2f);
                break;
            case 2:
                setWatermark(watermark,0.2f,0.2f,0.2f);
                break;
            case 3:
                setWatermark(watermark,0.2f,0.2f,0.2f);
                break;
            case 4:
                setWatermark(watermark,0.2f,0.2f,0.2f);
                break;
            default:
                setWatermark(watermark,0.2f,0.2f,0.2f);
                break;
        }
    }

    @Override
    public boolean isFlashLight() {
        return flashLightStatus;
    }

    @Override
    public void setAVRootView(CMAVRootView rootView) {
        // The SDK renders into this view; the sub-views that CMAVRootView configures come from it.
        ILVLiveManager.getInstance().setAvVideoView(rootView);
    }

    /**
     * LiveManagerImpl hands on the params of the room last created or joined.
     */
    public void setRoomParams(RoomParams roomParams) {
        this.roomParams = roomParams;
    }

    @Override
    public String getLiveShareUrl() {
        // Returns null until setRoomParams has supplied params.
        if (roomParams!=null)
        return roomParams.shareUrl;
        return null;
    }

    @Override
    public boolean isCreate() {
        return isCreate;
    }


    class RoomDisconnectListener implements ILiveRoomOption.onRoomDisconnectListener{
        @Override
        public void onRoomDisconnect(int error, String errorInfo) {
            // With no listener set, disconnect events are dropped.
            if (roomConnectListener!=null){
                roomConnectListener.onRoomDisconnect(error,errorInfo);
            }
        }
    }

    @Override
    public void onResume() {
        // Exceptions from the SDK lifecycle call are logged under the live module tag instead of
        // reaching the caller. onDestroy has no try block, so its exceptions propagate.
        try {
            ILVLiveManager.getInstance().onResume();
        } catch (Exception e) {
            LogUtils.e(SdkConfig.moduleLive,e.getMessage());
        }
    }

    @Override
    public void onPause(){
        try {
            ILVLiveManager.getInstance().onPause();
        } catch (Exception e) {
            LogUtils.e(SdkConfig.moduleLive,e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        ILVLiveManager.getInstance().onDestory();
    }


    private class RoomObserver implements Observer {

        @Override
        public void update(Observable observable, Object data) {
            // Assumes every notification carries an SxbMsgInfo. Only MSGTYPE_OTHER is handled.
            MessageEvent.SxbMsgInfo sxbMsg = (MessageEvent.SxbMsgInfo)data;

            // Notifications of any other type are ignored.
            switch (sxbMsg.msgType){
                case MessageEvent.MSGTYPE_OTHER:
                    processOtherMsg(sxbMsg);
                    break;
            }
        }
    }




    private void processOtherMsg(MessageEvent.SxbMsgInfo sxbMsgInfo) {
        // Payloads that are null or not a TIMMessage are skipped.
        if (null == sxbMsgInfo.data || !(sxbMsgInfo.data instanceof TIMMessage)){
            return;
        }

        TIMMessage message = (TIMMessage) sxbMsgInfo.data;
        for (int i = 0; i < message.getElementCount(); ++i) {

            // A null element is skipped and the loop goes on to the next one.
            if (message.getElement(i)==null)
                continue;
            TIMElem elem = message.getElement(i);
            TIMElemType elemType = elem.getType();

            // A group-system element for a different group ends processing of the whole message,
            // so the remaining elements are not examined. The comparison uses the SDK's current
            // room id as a decimal string. Only the delete-group subtype is reported, as
            // onRoomDelete.
            if (elemType == TIMElemType.GroupSystem) {
                TIMGroupSystemElem e = (TIMGroupSystemElem) elem;
                //不是当前房间的消息则停止处理
                if (!(ILiveRoomManager.getInstance().getRoomId() + "").equals(e.getGroupId())) {
                    return;
                }
                if (TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE == e.getSubtype()) {
                    if (roomConnectListener!=null)
                    roomConnectListener.onRoomDelete();
                }
            }
        }
    }
}
