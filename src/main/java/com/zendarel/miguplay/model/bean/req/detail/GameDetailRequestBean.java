package com.zendarel.miguplay.model.bean.req.detail;

/**
 * 游戏详情请求的参数bean
 */
public class GameDetailRequestBean {
    //游戏id
    public String gameId;
    //游戏类型：02：云游戏、03：端游，04：接口数据，0显示所有
    public String gameType;
}
