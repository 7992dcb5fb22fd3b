package com.privilin.hmcp.listeners;

/** Result of HmcpManager.init: fail carries the message with its code, "text[code]". */
public interface OnInitCallBackListener {
    void success();

    void fail(String msg);
}
