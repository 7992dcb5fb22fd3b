package com.privilin.hmcp.enums;

/** Kind of an error reported to HmcpPlayerListener.onError. */
public enum ErrorType {
    NETWORK_ERROR,
    OTHER
}
