/*
 * Holds the single serviceId value sent when querying a game download address.
 */
package com.zendarel.miguplay.model.bean.req.detail;

/**
 * 查询游戏下载地址参数
 */
public class QueryDownloadUrlReqBean {
    public String serviceId;
}
