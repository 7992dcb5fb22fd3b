/*
 * Response type whose payload is a list of ResultDataEntity groups, each made of a title, an int
 * type and its own list of GameDetail entries.
 */
package com.zendarel.miguplay.model.bean.rsp.history;

import com.zendarel.miguplay.model.bean.GameDetail;
import com.zendarel.miguplay.model.bean.rsp.BaseRspBean;

import java.util.ArrayList;

public class HistoryGameBean extends  BaseRspBean<ArrayList<HistoryGameBean.ResultDataEntity>>{
    /**
     * The accessors store and return references as given, so a list passed to setHistory is shared
     * with the caller rather than copied.
     */
    public class ResultDataEntity{
        private String title;
        private int type;
        private ArrayList<GameDetail> history;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setHistory(ArrayList<GameDetail> history) {
            this.history = history;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public ArrayList<GameDetail> getHistory() {
            return history;
        }
    }

}
