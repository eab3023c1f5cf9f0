/*
 * Defines the SDK's public operations: account login and logout, creating, joining and leaving a
 * live room, and reading session state. getInstance hands out one shared LiveManagerImpl, so every
 * caller of these abstract methods reaches the same implementation and the same login and room
 * state.
 */
package com.melvera.livesdk;

import com.melvera.livesdk.bean.ClientInfo;
import com.melvera.livesdk.live.listener.ICMLiveUserStatusListener;
import com.melvera.livesdk.util.ICallback;
import com.melvera.livesdk.util.ILiveRoomCallback;

/**
 * 主接口：登录，登出，加入直播间，退出直播间
 */
public abstract class CMLiveManager {

    public static CMLiveManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 登录
     * @param username
     * @param password
     */
    public abstract void login(String username, String password, ICallback callback);

    /**
     * 登出
     */
    public abstract void logout(ICallback callback);

    /**
     * 加入直播间
     * @param roomId
     * @param callback
     */
    public abstract void joinRoom(int roomId, ILiveRoomCallback callback);

    public abstract void createRoom(int roomId, ILiveRoomCallback callback);

    /**
     * 退出直播间
     * @param callback
     */
    public abstract void exitRoom(ICallback callback);

    public abstract void setUserStatusListener(ICMLiveUserStatusListener listener);

    public abstract String getUserId();

    public abstract boolean isLogin();

    public abstract ClientInfo getClientInfo();

    /**
     * The nested holder is loaded on the first getInstance call, so the implementation is built
     * once and lazily, under the JVM's class-initialization lock.
     */
    private static class InstanceHolder {
        private static CMLiveManager instance = new LiveManagerImpl();
    }
}
