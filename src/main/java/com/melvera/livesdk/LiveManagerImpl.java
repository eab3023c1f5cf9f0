/*
 * Runs the SDK's main flow as chains of asynchronous steps. Login asks the account server for a
 * ClientInfo, then initializes the AV and IM managers and logs into both. Joining or creating a
 * room first enters the AV room, then gets RoomParams from the room server, and finally joins the
 * IM chat room those params name. The userId and clientInfo kept here are read back by AccountApi
 * and RoomServiceImpl through CMLiveManager.getInstance(), so room calls need a completed login.
 */
package com.melvera.livesdk;

import android.text.TextUtils;

import com.melvera.livesdk.model.AccountApi;
import com.melvera.livesdk.model.RoomService;
import com.melvera.livesdk.model.RoomServiceImpl;
import com.melvera.livesdk.bean.ClientInfo;
import com.melvera.livesdk.bean.RoomParams;
import com.melvera.livesdk.im.CMLiveIMManager;
import com.melvera.livesdk.live.CMLiveAVManager;
import com.melvera.livesdk.live.CMLiveAVMgr;
import com.melvera.livesdk.live.listener.ICMLiveUserStatusListener;
import com.melvera.livesdk.util.AppUtils;
import com.melvera.livesdk.util.ICallback;
import com.melvera.livesdk.util.ILiveRoomCallback;
import com.melvera.livesdk.util.LogUtils;
import com.melvera.livesdk.util.SdkConfig;

/**
 * 主逻辑实现
 */
public class LiveManagerImpl extends CMLiveManager implements ICMLiveUserStatusListener {

    /**
     * Built lazily by login or logout, whichever runs first.
     */
    private AccountApi accountApi;
    private ClientInfo clientInfo;
    private RoomService roomService = new RoomServiceImpl();
    private ICMLiveUserStatusListener userStatusListener;
    private String userId;
    /**
     * Kept from the last login call and cleared by logout; it is sent to the account server as the
     * request's sign.
     */
    private String password = null;
    private boolean loggedIn = false;
    /**
     * Holds the params from the latest successful fetchRoomParams or noticeRoomCreated.
     */
    private RoomParams roomParams;

    /**
     * Only the account request and the AV login settle the caller's callback. The IM login result
     * is only logged, so onSuccess means the account and AV logins succeeded even if the IM login
     * later fails.
     */
    @Override
    public void login(final String userId, final String password, final ICallback callback) {
        // An empty user id is refused before any request.
        if (TextUtils.isEmpty(userId)) {
            callback.onFail(SdkConfig.moduleSdk, SdkConfig.noneCode, "userId is empty");
            return;
        }
        /********信息记录*********/
        this.password = password;
        // These are stored before the network check, so an offline or failed login still leaves
        // them in place, and getUserId returns the new id.
        this.userId = userId;
        if (accountApi == null) accountApi = new AccountApi();
        // With no network the request is not sent, and the callback hears why.
        if (AppUtils.isNetworkConnected(LiveSDK.getInstance().getContext())) {
            accountApi.login(this.userId, this.password, new ICallback<ClientInfo>() {
                @Override
                public void onFail(String tag, int code, String msgStr) {
                    callback.onFail(tag, code, msgStr);
                }

                @Override
                public void onSuccess(ClientInfo info) {
                    // A reply that lacks the user id or the AV signature counts as a failure,
                    // reported under moduleLive with noneCode. In that case clientInfo keeps its
                    // previous value.
                    if (info != null  && !TextUtils.isEmpty(info.userId) && !TextUtils.isEmpty(info.tenAVInfo.avSig)) {
                        clientInfo = info;
                        // Both managers are initialized before their logins. loggedIn becomes true
                        // here, before the AV login result arrives, and false again if it fails.
                        CMLiveAVManager.getInstance().init();
                        CMLiveIMManager.getInstance().init();
                        loggedIn = true;
                        CMLiveAVManager.getInstance().login(info.userId, info.tenAVInfo.avSig, new ICallback() {
                            @Override
                            public void onSuccess(Object data) {
                                LogUtils.i(SdkConfig.moduleSdk, "live login success");
                                callback.onSuccess(data);
                            }

                            @Override
                            public void onFail(String tag, int code, String msgStr) {
                                LogUtils.i(tag, msgStr);
                                loggedIn = false;
                                callback.onFail(tag, code, msgStr);
                            }
                        });

                        // The IM password comes from the account server's reply, not from the
                        // password the caller gave.
                        CMLiveIMManager.getInstance().login(info.userId, info.IMInfo.password, new ICallback() {
                            @Override
                            public void onSuccess(Object data) {
                                LogUtils.i(SdkConfig.moduleSdk, "Im login success");
                            }

                            @Override
                            public void onFail(String tag, int code, String msgStr) {
                                LogUtils.i(tag, msgStr);
                            }
                        });

                    } else {
                        callback.onFail(SdkConfig.moduleLive, SdkConfig.noneCode, "account psw is empty");
                    }
                }
            });
        } else {
            callback.onFail(SdkConfig.moduleSdk, SdkConfig.noneCode, "network is not connected");
        }
    }

    /**
     * accountApi.logout must run before clientInfo is cleared, because it reads
     * getClientInfo().serverToken while building its request. Local state is reset right after the
     * request is sent, without waiting for the reply, and userId is left unchanged.
     */
    @Override
    public void logout(ICallback callback) {
        if (accountApi == null) accountApi = new AccountApi();
        accountApi.logout(userId,  callback);
        loggedIn = false;
        password = null;
        clientInfo = null;
    }

    /**
     * The steps run in order (AV join, params fetch, IM chat-room join), each started from the
     * previous step's success. An AV failure ends the chain with onAVFail. After onAVSuccess the
     * IM side ends in onIMSuccess or onIMFail. If the fetch succeeds but yields no RoomParams,
     * neither IM callback is called.
     */
    @Override
    public void joinRoom(final int roomId, final ILiveRoomCallback callback) {
        CMLiveAVManager.getInstance().joinRoom(roomId, new ICallback() {
            @Override
            public void onSuccess(Object data) {
                callback.onAVSuccess();
                fetchRoomParams(roomId, new ICallback<Object>() {
                    @Override
                    public void onSuccess(Object object) {
                        if (object != null && object instanceof RoomParams) {
                            RoomParams params = (RoomParams) object;
                            CMLiveIMManager.getInstance().joinChatRoom(params.chatId, new ICallback() {
                                @Override
                                public void onSuccess(Object data) {
                                    callback.onIMSuccess();
                                }

                                @Override
                                public void onFail(String tag, int code, String msgStr) {
                                    callback.onIMFail(tag, code, msgStr);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFail(String tag, int code, String msgStr) {
                        // The server's own tag, code and message are replaced by a fixed moduleIm
                        // / errorCode101 pair.
                        callback.onIMFail(SdkConfig.moduleIm, SdkConfig.errorCode101, "ChatRoomId_Get_Fail");
                    }
                });

            }

            @Override
            public void onFail(String tag, int code, String msgStr) {
                callback.onAVFail(tag, code, msgStr);
            }
        });

    }

    /**
     * Caches the fetched params in roomParams and hands them to the AV manager, which gives out
     * their share URL, before passing them on.
     */
    private void fetchRoomParams(final int roomId, final ICallback<Object> callback) {
        // The int id is sent as a string; for example, 42 becomes "42".
        roomService.fetchRoomParams(roomId + "", new ICallback<RoomParams>() {
            @Override
            public void onSuccess(RoomParams params) {
                // The cast on the next step requires the AV manager singleton to be a CMLiveAVMgr;
                // any other type throws ClassCastException.
                roomParams = params;
                ((CMLiveAVMgr) CMLiveAVManager.getInstance()).setRoomParams(params);
                callback.onSuccess(params);
            }

            @Override
            public void onFail(String tag, int code, String msgStr) {
                callback.onFail(tag, code, msgStr);
            }
        });
    }

    /**
     * Mirrors joinRoom, except that the AV manager creates the room and noticeRoomCreated informs
     * the room server. Its reply supplies the chat room id. A reply that is null or not a
     * RoomParams leaves both IM callbacks uncalled.
     */
    @Override
    public void createRoom(final int roomId, final ILiveRoomCallback callback) {
        CMLiveAVManager.getInstance().createRoom(roomId, new ICallback() {
            @Override
            public void onSuccess(Object data) {
                callback.onAVSuccess();
                LogUtils.i(SdkConfig.moduleLive, "create room success");
                //noticeServer
                noticeRoomCreated(roomId, new ICallback<Object>() {
                    @Override
                    public void onSuccess(Object object) {
                        if (object != null && object instanceof RoomParams) {
                            CMLiveIMManager.getInstance().joinChatRoom(((RoomParams) object).chatId, new ICallback() {
                                @Override
                                public void onSuccess(Object data) {
                                    callback.onIMSuccess();
                                    LogUtils.i(SdkConfig.moduleIm, "join im chatRoom success");
                                }

                                @Override
                                public void onFail(String tag, int code, String msgStr) {
                                    callback.onIMFail(tag, code, msgStr);
                                    LogUtils.i(SdkConfig.moduleIm, "join im chatRoom fail" + code + msgStr);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFail(String tag, int code, String msgStr) {
                        // As in joinRoom: without the server's params there is no chat room id.
                        callback.onIMFail(SdkConfig.moduleIm, SdkConfig.errorCode101, "ChatRoomId_Get_Fail");
                    }
                });
            }

            @Override
            public void onFail(String tag, int code, String msgStr) {
                callback.onAVFail(tag, code, msgStr);
                LogUtils.i(SdkConfig.moduleLive, "create room fail" + code + msgStr);

            }
        });
    }

    /**
     * Also caches the returned params in roomParams and hands them to the AV manager.
     */
    private void noticeRoomCreated(int roomId, final ICallback<Object> callback) {
        // The reply has the same RoomParams shape as the join lookup, so both paths reach the IM
        // chat room the same way.
        roomService.noticeRoomCreated(roomId + "", new ICallback<RoomParams>() {
            @Override
            public void onSuccess(RoomParams params) {
                LogUtils.i(SdkConfig.moduleSdk, "notice create room success");
                roomParams = params;
                ((CMLiveAVMgr) CMLiveAVManager.getInstance()).setRoomParams(params);
                callback.onSuccess(params);
            }

            @Override
            public void onFail(String tag, int code, String msgStr) {
                LogUtils.i(SdkConfig.moduleSdk, "notice create room fail:" + code + msgStr);
                callback.onFail(tag, code, msgStr);
            }
        });
    }

    /**
     * Only the AV quit reports to the callback. The IM leave and the room-server notice run
     * alongside it and pass no result back, so success here does not mean the server recorded the
     * exit.
     */
    @Override
    public void exitRoom(ICallback callback) {
        CMLiveAVManager.getInstance().quitRoom(callback);
        CMLiveIMManager.getInstance().leaveAllChatRoom();
        leaveCurrentRoom();
    }

    private void leaveCurrentRoom() {
        // The null callback is accepted by RoomServiceImpl.leaveRoom, so the server's answer is
        // dropped. This call still needs clientInfo to be set, because leaveRoom reads its
        // serverToken.
        roomService.leaveRoom(CMLiveAVManager.getInstance().getCurRoomId() + "", null);
    }

    @Override
    public void setUserStatusListener(ICMLiveUserStatusListener listener) {
        this.userStatusListener = listener;
        // The AV manager's forced-offline events come through onForceOffline below.
        CMLiveAVManager.getInstance().setLiveListener(this);
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public boolean isLogin() {
        return loggedIn;
    }

    /**
     * Null before a successful login and after logout.
     */
    @Override
    public ClientInfo getClientInfo() {
        return clientInfo;
    }

    /**
     * Forwards to the listener stored by setUserStatusListener. That method is the only place this
     * object registers with the AV manager, and it stores the listener first.
     */
    @Override
    public void onForceOffline(int code, String errorMsg) {
        userStatusListener.onForceOffline(code, errorMsg);
    }
}
