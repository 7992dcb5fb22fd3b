/*
 * Contract for sending application messages with result callbacks: send a message, report the
 * outcome for its id, and stop all pending work.
 */
package com.privilin.hmcp.manager;

import com.privilin.hmcp.beans.Message;
import com.privilin.hmcp.enums.MessageType;
import com.privilin.hmcp.listeners.OnSendMessageListener;

public interface MessageSender {
    void shutdown();

    void sendPayMessage(String payload, String from, String uid, MessageType type, OnSendMessageListener resultListener);

    void onSendResult(boolean success, Message message);
}
