package com.zendarel.miguplay.model.bean.req.detail;

/**
 * 所玩游戏时间请求参数
 */
public class TimeGamePlayedRequestBean {
    //游戏idserviceId对应的游戏id
    public String gameId;
    //客户端ID–客户端唯一标识
    public String cid;
}
