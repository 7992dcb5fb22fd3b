package com.zendarel.miguplay.model.bean.req.home;

/**
 * 游戏列表请求参数
 */
public class GameListRequestBean {
    //偏移量
    public int offset;
    // 查询数量限制
    public int limit;

    //平台      02：云游戏、03：端游，04：接口数据，0显示所有
    public String platform;

    //ddValue  05-新上架（云游戏）,06-新上架(移动游戏)，07-新上架（PC游戏）,08人气最高（云游戏）,09人气最高(移动游戏),10-人气最高(PC游戏 )
    public String gameType;
}
