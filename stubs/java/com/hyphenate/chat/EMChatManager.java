/*
 * Stand-in for the Hyphenate IM SDK (com.hyphenate.chat): sends messages and, as the server would,
 * delivers each one back to this client's listeners when the client is one of its recipients.
 */
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    private final EMClient client;
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, EMConversation> conversations = Collections.synchronizedMap(new LinkedHashMap<>());

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Conversations live in memory here, so there is nothing more to load.
     */
    public void loadAllConversations() {
    }

    public List<EMConversation> getConversationsByType(EMConversation.EMConversationType type) {
        List<EMConversation> result = new ArrayList<>();
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                if (conversation.type == type) result.add(conversation);
            }
        }
        return result;
    }

    void openConversation(String id, EMConversation.EMConversationType type) {
        conversations.put(id, new EMConversation(id, type));
    }

    void removeConversation(String id) {
        conversations.remove(id);
    }

    void removeAllConversations() {
        conversations.clear();
    }

    /**
     * The status callback runs at once on the calling thread, before sendMessage returns. In the
     * Hyphenate SDK, sending is asynchronous and the callback comes later.
     */
    public void sendMessage(EMMessage message) {
        EMCallBack callback = message.getStatusCallback();
        message.msgId = UUID.randomUUID().toString();
        message.msgTime = System.currentTimeMillis();
        message.localTime = message.msgTime;
        message.from = client.getCurrentUser();
        if (!client.isConnected()) {
            if (callback != null) callback.onError(EMClient.ERROR_USER_NOT_LOGIN, "user is not logged in");
            return;
        }
        if (callback != null) callback.onSuccess();
        boolean toMe = message.getChatType() == EMMessage.ChatType.Chat && TextUtils.equals(message.to, message.from);
        boolean toMyRoom = message.getChatType() == EMMessage.ChatType.ChatRoom && message.to != null
                && conversations.containsKey(message.to);
        if (!toMe && !toMyRoom) return;
        List<EMMessage> received = Collections.singletonList(message);
        for (EMMessageListener listener : listeners) {
            if (message.getType() == EMMessage.Type.CMD) {
                listener.onCmdMessageReceived(received);
            } else {
                listener.onMessageReceived(received);
            }
        }
    }
}
