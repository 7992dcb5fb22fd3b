/*
 * Both fields are transient, so Java serialization, and any serializer that honors the modifier,
 * skips them.
 */
package com.zendarel.miguplay.model.bean.req;

public class BaseRequestBean {
    public transient String method;

    public transient String service;
}
