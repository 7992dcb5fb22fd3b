/*
 * Response type whose payload Data holds one page of GameDetail items along with an int nextOffset
 * and an int total.
 */
package com.zendarel.miguplay.model.bean.rsp.home;

import com.zendarel.miguplay.model.bean.GameDetail;
import com.zendarel.miguplay.model.bean.rsp.BaseRspBean;

import java.util.ArrayList;

/**
 * 游戏列表结果数据
 */
public class GameListRspBean extends BaseRspBean<GameListRspBean.Data> {
    public class Data {
        public ArrayList<GameDetail> list;
        public int nextOffset;
        public int total;
    }
}
