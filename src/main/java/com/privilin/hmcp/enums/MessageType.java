package com.privilin.hmcp.enums;

/**
 * Type of a message on the access websocket; the ordinal is the wire value (Message.type), and 2 is
 * the server's own operations, which an app may not send.
 */
public enum MessageType {
    NONE_TYPE,
    PAY_TYPE,
    SYSTEM_TYPE
}
