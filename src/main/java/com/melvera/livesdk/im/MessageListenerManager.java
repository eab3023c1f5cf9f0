/*
 * Bridges Hyphenate's message events to the SDK's MessageListener list. Each incoming event
 * converts its EMMessage objects to CMMessage and passes them to every registered listener. The
 * bridge registers itself with the chat manager on each add and unregisters once the last listener
 * is removed. The list is a synchronized list, and every dispatch holds its lock for the whole
 * loop, so adds and removes on other threads wait until delivery ends.
 */
package com.melvera.livesdk.im;

import com.melvera.livesdk.bean.CMMessage;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * implementation of EMMessageListener
 */
class MessageListenerManager implements EMMessageListener {


    /**
     * addMessageListener keeps this list free of nulls and duplicates. Registration order is
     * delivery order.
     */
    private List<MessageListener> messageListeners = Collections.synchronizedList(new ArrayList<MessageListener>());

    public void addMessageListener(MessageListener l) {
        if (l == null) {
            return;
        }
        if (!messageListeners.contains(l)) {
            messageListeners.add(l);
        }
        // Runs on every add, including a duplicate or a re-add after the last removal, so the
        // bridge is registered again whenever listeners come back.
        EMClient.getInstance().chatManager().addMessageListener(this);
    }

    public void removeMessageListener(MessageListener l) {
        if (l == null) {
            return;
        }
        if (messageListeners.contains(l)) {
            messageListeners.remove(l);
            // Unregisters only when this call empties the list.
            if(messageListeners.size() == 0){
                EMClient.getInstance().chatManager().removeMessageListener(this);
            }
        }
    }

    /**
     * Clears the list without unregistering from the chat manager, so events still arrive but
     * reach no listener.
     */
    public void removeAll() {
        messageListeners.clear();
    }

    @Override
    public void onMessageReceived(List<EMMessage> list) {
        // Iterating a synchronized list requires holding its monitor, which this block does for
        // the whole delivery.
        synchronized (messageListeners) {
            try {
                // subList(0, size) is a view, not a copy. Conversion runs once per listener, so
                // each listener gets its own CMMessage objects.
                for (MessageListener listener : messageListeners.subList(0, messageListeners.size())) {
                    listener.onMessageReceived(toCMMessageList(list));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> list) {
        synchronized (messageListeners) {
            try {
                for (MessageListener listener : messageListeners.subList(0, messageListeners.size())) {
                    listener.onCmdMessageReceived(toCMMessageList(list));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMessageRead(List<EMMessage> list) {
        synchronized (messageListeners) {
            try {
                for (MessageListener listener : messageListeners.subList(0, messageListeners.size())) {
                    listener.onMessageRead(toCMMessageList(list));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMessageDelivered(List<EMMessage> list) {
        synchronized (messageListeners) {
            try {
                for (MessageListener listener : messageListeners.subList(0, messageListeners.size())) {
                    listener.onMessageDelivered(toCMMessageList(list));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMessageRecalled(List<EMMessage> list) {
        synchronized (messageListeners) {
            try {
                for (MessageListener listener : messageListeners.subList(0, messageListeners.size())) {
                    listener.onMessageRecalled(toCMMessageList(list));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMessageChanged(EMMessage emMessage, Object change) {
        synchronized (messageListeners) {
            try {
                for (MessageListener listener : messageListeners.subList(0, messageListeners.size())) {
                    // change is passed through as given; only the message is converted.
                    listener.onMessageChanged(toCMMessage(emMessage), change);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null in gives null out. Otherwise order and size match the input, so two EMMessages give a
     * two-element list.
     */
    private List<CMMessage> toCMMessageList(List<EMMessage> emMsgs) {
        if(emMsgs == null){
            return null;
        }
        List<CMMessage> cmMsgs = new ArrayList<>();
        for(EMMessage emMsg : emMsgs){
            cmMsgs.add(toCMMessage(emMsg));
        }
        return cmMsgs;
    }

    /**
     * Only CMD and TXT bodies are read: CMD fills action and TXT fills content. Other types, such
     * as IMAGE, leave both null.
     */
    private CMMessage toCMMessage(EMMessage emMsg) {
        CMMessage message = new CMMessage();
        if(emMsg.getType() == EMMessage.Type.CMD){
            EMCmdMessageBody cmdMessageBody = (EMCmdMessageBody) emMsg.getBody();
            message.action = cmdMessageBody.action();
        }else if(emMsg.getType() == EMMessage.Type.TXT){
            EMTextMessageBody textMessageBody = (EMTextMessageBody) emMsg.getBody();
            message.content = textMessageBody.getMessage();
        }
        // The attribute map comes from the message as Hyphenate returns it. An "ext" JSON set by a
        // sender shows up as one entry in it.
        message.ext = emMsg.ext();
        // The mapping helpers are called on the new instance only to reach their switches, so
        // unmatched values become Chat and TXT.
        message.chatType = message.getChatType(emMsg.getChatType());
        message.type = message.getType(emMsg.getType());
        message.conversationId = emMsg.conversationId();
        message.from = emMsg.getFrom();
        // isRead is the inverse of Hyphenate's unread flag.
        message.isRead = !emMsg.isUnread();
        message.msgId = emMsg.getMsgId();
        message.timeStamp = emMsg.getMsgTime();
        message.localTime = emMsg.localTime();
        return message;
    }
}
