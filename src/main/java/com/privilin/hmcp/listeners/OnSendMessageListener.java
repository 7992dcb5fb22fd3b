package com.privilin.hmcp.listeners;

/** Result of HmcpVideoView.sendMessage: acknowledged by the server or given up after three sends. */
public interface OnSendMessageListener {
    void result(boolean success, String mid);
}
