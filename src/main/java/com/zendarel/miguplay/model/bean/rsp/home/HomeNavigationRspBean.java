/*
 * Response type whose static nested Data holds the list of NavigationBean items and a background
 * image string.
 */
package com.zendarel.miguplay.model.bean.rsp.home;

import com.zendarel.miguplay.model.bean.rsp.BaseRspBean;

import java.util.ArrayList;

/**
 * 导航（计划，推荐，游戏库，历史记录）
 */
public class HomeNavigationRspBean extends BaseRspBean<HomeNavigationRspBean.Data> {

    public static class Data {
        public ArrayList<NavigationBean> navigationBar;
        public String backageImg; // 主页背景图
    }
}
