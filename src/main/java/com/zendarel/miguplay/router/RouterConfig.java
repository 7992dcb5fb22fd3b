/*
 * Route path constants shared by ARouter route annotations, interceptors and navigation calls;
 * GameDetailInterceptor redirects GAME_DETAIL to SINGLE_GAME_DETAIL.
 */
package com.zendarel.miguplay.router;

/**
 * 路由注解地址
 */

public class RouterConfig {
    //主页面
    public static final String MAIN = "/app/home";
    public static final String CLOUD_GAME_PLAY = "/app/cloudGamePlay";
    //已安装三级页
    public static final String GAME_FINAL_DETAIL = "/app/gamefinal";
    //未安装三级页
    public static final String GAME_DETAIL = "/app/gamedetail";
    //精简化 二级页
    public static final String SINGLE_GAME_DETAIL = "/app/singleGameDetail";
    //计划点播详情页
    public static final String PLAN_DETAIL = "/app/planDetail";
    //计划点播详情页
    public static final String PLAN_MEDIA_DETAIL = "/app/planMediaDetail";
}
