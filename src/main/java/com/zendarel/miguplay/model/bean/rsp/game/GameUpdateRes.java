/*
 * Response type whose payload Data wraps a single list of GameUpdateInfo entries; resultList stays
 * null until something assigns it.
 */
package com.zendarel.miguplay.model.bean.rsp.game;

import com.zendarel.miguplay.model.bean.entity.gameDownload.GameUpdateInfo;
import com.zendarel.miguplay.model.bean.rsp.BaseRspBean;

import java.util.List;

public class GameUpdateRes extends BaseRspBean<GameUpdateRes.Data> {

    public class Data {
        public List<GameUpdateInfo> resultList;
    }
}
