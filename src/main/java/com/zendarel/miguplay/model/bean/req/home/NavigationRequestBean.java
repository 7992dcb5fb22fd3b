/*
 * Carries the ddValue that selects which game type the navigation returns.
 */
package com.zendarel.miguplay.model.bean.req.home;

/**
 * 游戏导航请求bean
 */
public class NavigationRequestBean {

    //导航返回的游戏类型
    //下载游戏
    public static final String CLEENT_STAND = "downloadGame";
    //云游戏
    public static final String CLIENT_CLOD = "cloudGame";

    public String ddValue;
}
