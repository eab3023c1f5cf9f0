package com.melvera.livesdk.im;

import com.melvera.livesdk.bean.CMMessage;
import com.melvera.livesdk.util.ICallback;

import java.util.Map;

/**
 * IM facade. getInstance always returns the one shared CMLiveIMMgr.
 */
public abstract class CMLiveIMManager {
    /**
     * Holder idiom: the JVM creates the instance lazily and thread-safely on the first getInstance
     * call.
     */
    private static class CMLiveIMManagerHolder {
        private static CMLiveIMManager instance = new CMLiveIMMgr();
    }

    public static CMLiveIMManager getInstance() {
        return CMLiveIMManagerHolder.instance;
    }

    /**
     * 注册聊天相关监听
     * @param roomEventListener
     */
    public abstract void addRoomEventListener(CMLiveIMMgr.RomEventListener roomEventListener);
    /**
     * 注册消息监听
     * @param messageListener
     */
    public abstract void addMessageListener(MessageListener messageListener);

    /**
     * 注销消息监听
     * @param messageListener
     */
    public abstract void removeMessageListener(MessageListener messageListener);

    /**
     * 初始化
     */
    public abstract void init();
    /**
     * login user
     *
     * @param name username
     * @param pwd  password
     * @param iCallback      Invoked during the login process.
     */
    public abstract void login(String name, String pwd, ICallback iCallback);

    /**
     * logout
     *
     */
    public abstract void logout();

    /**
     * 是否登陆
     * @return true:登陆 false:未登录
     */
    public abstract boolean isLogin();

    /**
     * 发送聊天类型的消息
     * @param content
     * @param ext
     * @param to
     * @param callback
     */
    public abstract void sendChatMsg(String content, Map<String, Object> ext, String to, CMMessageCallback callback);

    /**
     * 发送聊天室聊天类型的消息
     * @param content
     * @param ext
     * @param chatRoomId
     * @param callback
     */
    public abstract void sendChatRoomMsg(String content, Map<String, Object> ext, String chatRoomId, CMMessageCallback callback);

    /**
     * 发送聊天室聊天类型的消息
     * @param content
     * @param ext
     * @param callback
     */
    public abstract void sendChatRoomMsg(String content, Map<String, Object> ext, CMMessageCallback callback);

    /**
     * 发送命令类型的消息
     * @param action
     * @param ext
     * @param chatType
     * @param id
     * @param callback
     */
    public abstract void sendCMDMsg(String action, Map<String, Object> ext, CMMessage.ChatType chatType, String id, CMMessageCallback callback);

    /**
     *
     * 加入聊天室
     * @param chatRoomId
     * @param iCallback
     */
    public abstract void joinChatRoom(String chatRoomId, ICallback iCallback);

    /**
     * 离开所有聊天室
     *
     */
    public abstract void leaveAllChatRoom();

    /**
     * 离开聊天室
     * @param chatRoomId
     */
    public abstract void leaveChatRoom(String chatRoomId);
}
