/*
 * Wraps a typed data payload with a version that defaults to "1.0.0", plus method and service
 * fields that, unlike those in BaseRequestBean, are not transient.
 */
package com.zendarel.miguplay.model.bean.req;

public class RequestBean<T> {
    public String version="1.0.0";
    public T data;

    public String method;

    public String service;
}
