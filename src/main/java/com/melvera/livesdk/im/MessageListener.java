package com.melvera.livesdk.im;

import com.melvera.livesdk.bean.CMMessage;

import java.util.List;

/**
 * Receives messages converted by MessageListenerManager after registration through
 * CMLiveIMManager.addMessageListener. Each call gets a freshly built list, delivered while the
 * listener list is locked.
 */
public interface MessageListener {

    /**
     * This method is invoked when new messages arrive.
     *
     * @param messages Received messages
     */
    void onMessageReceived(List<CMMessage> messages);

    /**
     * This method is invoked when new command messages arrive.
     *
     * @param messages Received messages
     */
    void onCmdMessageReceived(List<CMMessage> messages);

    /**
     * This method is invoked when any messages read acknowledgement arrives
     *
     * @param messages
     */
    void onMessageRead(List<CMMessage> messages);

    /**
     * This method is invoked when any messages delivery acknowledgement arrives.
     *
     * @param messages
     */
    void onMessageDelivered(List<CMMessage> messages);

    /**
     * This method is invoked when any messages recalled
     *
     * @param messages
     */
    void onMessageRecalled(List<CMMessage> messages);

    /**
     * This method is invoked when a message is changed.
     *
     * @param message
     * @param change  the reference object of changed.
     */
    void onMessageChanged(CMMessage message, Object change);
}
