/*
 * Stand-in for the Hyphenate IM SDK's client (com.hyphenate.chat.EMClient) and, in process, its
 * server: init keeps the options; login needs init, a name and password and the device's network,
 * then the client is connected; logout disconnects and leaves the joined chat rooms.
 */
package com.hyphenate.chat;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;

public class EMClient {

    static final int ERROR_NOT_INITIALIZED = 1;
    static final int ERROR_NETWORK = 2;
    static final int ERROR_INVALID_USER_NAME = 101;
    static final int ERROR_INVALID_PASSWORD = 102;
    static final int ERROR_USER_NOT_LOGIN = 201;
    static final int ERROR_CHATROOM_NOT_EXIST = 701;

    private static final EMClient instance = new EMClient();

    private Context context;
    private EMOptions options;
    private String currentUser;
    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMChatRoomManager chatroomManager = new EMChatRoomManager(this);

    public static EMClient getInstance() {
        return instance;
    }

    public void init(Context context, EMOptions options) {
        this.context = context;
        this.options = options;
    }

    public void login(String name, String password, EMCallBack callback) {
        if (options == null) {
            callback.onError(ERROR_NOT_INITIALIZED, "sdk not initialized");
        } else if (TextUtils.isEmpty(name)) {
            callback.onError(ERROR_INVALID_USER_NAME, "invalid user name");
        } else if (TextUtils.isEmpty(password)) {
            callback.onError(ERROR_INVALID_PASSWORD, "invalid password");
        } else if (!isNetworkConnected()) {
            callback.onError(ERROR_NETWORK, "network is not available");
        } else {
            // Any non-empty password is accepted, and the callback runs before login returns. The
            // Hyphenate SDK checks the credentials with its server and reports asynchronously.
            currentUser = name;
            callback.onSuccess();
        }
    }

    public int logout(boolean unbindToken) {
        currentUser = null;
        chatManager.removeAllConversations();
        return 0;
    }

    private boolean isNetworkConnected() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isConnected() {
        return currentUser != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatRoomManager chatroomManager() {
        return chatroomManager;
    }
}
