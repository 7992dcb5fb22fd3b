/*
 * Holds three public string fields for one event report, with no logic.
 */
package com.zendarel.miguplay.model.bean.req;

public class BiReqBean {

    public String eventType;//事件类型
    public String eventDesc;//事件描述
    public String extra;//其它参数


}
