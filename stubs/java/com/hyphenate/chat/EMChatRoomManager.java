/*
 * Stand-in for the Hyphenate IM SDK (com.hyphenate.chat): chat rooms. Joining records the room on
 * the in-process server and opens its conversation; leaving closes the conversation; fetch and
 * destroy work on the rooms the server knows, and destroy tells the chat-room listeners.
 */
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.EMChatRoomChangeListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatRoomManager {

    private final EMClient client;
    private final Map<String, EMChatRoom> rooms = new ConcurrentHashMap<>();
    private final List<EMChatRoomChangeListener> listeners = new CopyOnWriteArrayList<>();

    EMChatRoomManager(EMClient client) {
        this.client = client;
    }

    public void addChatRoomChangeListener(EMChatRoomChangeListener listener) {
        listeners.add(listener);
    }

    public void removeChatRoomListener(EMChatRoomChangeListener listener) {
        listeners.remove(listener);
    }

    public void joinChatRoom(String roomId, EMValueCallBack<EMChatRoom> callback) {
        if (!client.isConnected()) {
            callback.onError(EMClient.ERROR_USER_NOT_LOGIN, "user is not logged in");
        } else if (TextUtils.isEmpty(roomId)) {
            callback.onError(EMClient.ERROR_CHATROOM_NOT_EXIST, "invalid chat room id");
        } else {
            // A room id not seen before is created on join, so joining never fails for an unknown
            // room. The Hyphenate server rejects joining a room that does not exist.
            EMChatRoom room = rooms.computeIfAbsent(roomId, EMChatRoom::new);
            client.chatManager().openConversation(roomId, EMConversation.EMConversationType.ChatRoom);
            callback.onSuccess(room);
        }
    }

    public void leaveChatRoom(String roomId) {
        client.chatManager().removeConversation(roomId);
    }

    public void asyncFetchChatRoomFromServer(String roomId, EMValueCallBack<EMChatRoom> callback) {
        EMChatRoom room = roomId == null ? null : rooms.get(roomId);
        if (!client.isConnected()) {
            callback.onError(EMClient.ERROR_USER_NOT_LOGIN, "user is not logged in");
        } else if (room == null) {
            callback.onError(EMClient.ERROR_CHATROOM_NOT_EXIST, "chat room does not exist");
        } else {
            callback.onSuccess(room);
        }
    }

    /**
     * Any logged-in user may destroy a room here. In the Hyphenate SDK, only the room's owner can.
     */
    public void destroyChatRoom(String roomId) throws HyphenateException {
        if (!client.isConnected()) throw new HyphenateException(EMClient.ERROR_USER_NOT_LOGIN, "user is not logged in");
        if (roomId == null || rooms.remove(roomId) == null)
            throw new HyphenateException(EMClient.ERROR_CHATROOM_NOT_EXIST, "chat room does not exist");
        client.chatManager().removeConversation(roomId);
        for (EMChatRoomChangeListener listener : listeners) {
            listener.onChatRoomDestroyed(roomId, roomId);
        }
    }
}
