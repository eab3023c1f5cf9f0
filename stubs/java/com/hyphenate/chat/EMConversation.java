/*
 * Stand-in for the Hyphenate IM SDK (com.hyphenate.chat): a conversation held in memory.
 */
package com.hyphenate.chat;

public class EMConversation {

    public enum EMConversationType {
        ChatRoom
    }

    private final String conversationId;
    final EMConversationType type;

    EMConversation(String conversationId, EMConversationType type) {
        this.conversationId = conversationId;
        this.type = type;
    }

    public String conversationId() {
        return conversationId;
    }
}
