/*
 * Callback contract: success receives the parsed response, connectFail reports transport errors,
 * and fail reports a server message and code.
 */
package com.zendarel.miguplay.net;

public interface HttpCallBack {

    /**
     * 网络请求成功
     */
    void success(Object object);

    /**
     * 网络连接失败
     */
    void connectFail(String error);

    /**
     * 请求失败
     */
    void fail(String returnMsg, String returnCode);



}
