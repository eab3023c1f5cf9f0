/*
 * Stand-in for the Hyphenate IM SDK (com.hyphenate.chat): one message. Attributes set with
 * setAttribute come back from ext() as one map.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {

    public enum ChatType {
        Chat,
        GroupChat,
        ChatRoom
    }

    public enum Type {
        TXT,
        IMAGE,
        VIDEO,
        LOCATION,
        VOICE,
        FILE,
        CMD
    }

    private final Type type;
    private ChatType chatType = ChatType.Chat;
    private EMMessageBody body;
    private final Map<String, Object> attributes = new HashMap<>();
    private EMCallBack statusCallback;
    String from;
    String to;
    String msgId;
    long msgTime;
    long localTime;
    boolean unread = true;

    private EMMessage(Type type) {
        this.type = type;
    }

    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type);
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        EMMessage message = new EMMessage(Type.TXT);
        message.addBody(new EMTextMessageBody(content));
        message.setTo(to);
        return message;
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void setAttribute(String key, JSONObject value) {
        attributes.put(key, value);
    }

    public Map<String, Object> ext() {
        return attributes;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.statusCallback = callback;
    }

    EMCallBack getStatusCallback() {
        return statusCallback;
    }

    /**
     * The room for a chat-room message, the peer for a one-to-one one.
     */
    public String conversationId() {
        // This always gives the recipient. For a received one-to-one message, the Hyphenate SDK
        // gives the sender instead.
        return to;
    }

    public String getFrom() {
        return from;
    }

    public boolean isUnread() {
        return unread;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public long localTime() {
        return localTime;
    }
}
