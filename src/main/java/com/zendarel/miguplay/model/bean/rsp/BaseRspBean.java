/*
 * A generic response envelope with returnCode and message. Each subclass fixes resultData to its
 * own payload type.
 */
package com.zendarel.miguplay.model.bean.rsp;

public class BaseRspBean<T> {
    public String returnCode;
    public String message;
    public T resultData;
}
