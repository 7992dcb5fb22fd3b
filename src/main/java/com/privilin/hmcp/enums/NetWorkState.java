package com.privilin.hmcp.enums;

/** Network changes reported to HmcpPlayerListener.onNetworkChanged. */
public enum NetWorkState {
    NO_NETWORK,
    ISWIFI,
    NOTWIFI
}
