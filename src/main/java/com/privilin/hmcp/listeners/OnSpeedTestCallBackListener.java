package com.privilin.hmcp.listeners;

public interface OnSpeedTestCallBackListener {
    void success(int speed);

    void fail(String msg);
}
