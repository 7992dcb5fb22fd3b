/*
 * Describes a game library response. BaseRspBean is typed with the nested ResultDataBean, which
 * holds the game list and the full label list as get/set pairs.
 */
package com.zendarel.miguplay.model.bean.homecontentbeen;

import com.zendarel.miguplay.model.bean.gamedetailbean.GameDetailBean;
import com.zendarel.miguplay.model.bean.rsp.BaseRspBean;

import java.util.List;

public class GameLibraryBeen extends BaseRspBean<GameLibraryBeen.ResultDataBean> {

    /**
     * Declared static, so it can be built without an enclosing GameLibraryBeen instance.
     */
    public static class ResultDataBean {
        private List<GameDetailBean> gameList;
        private List<LabelListBean> allLabelList;

        public List<GameDetailBean> getGameList() {
            return gameList;
        }

        public void setGameList(List<GameDetailBean> gameList) {
            this.gameList = gameList;
        }

        public List<LabelListBean> getAllLabelList() {
            return allLabelList;
        }

        public void setAllLabelList(List<LabelListBean> allLabelList) {
            this.allLabelList = allLabelList;
        }

    }
}
