/*
 * Wraps a list of GameUpdateInfo entries in the field jsonArray. The setter stores the list it is
 * given, and the getter returns that same list, or null until it is set.
 */
package com.zendarel.miguplay.model.bean.req.game;

import com.zendarel.miguplay.model.bean.entity.gameDownload.GameUpdateInfo;

import java.util.List;

public class GameUpdateReq {
    private List<GameUpdateInfo> jsonArray;

    public List<GameUpdateInfo> getJsonArray() {
        return jsonArray;
    }

    public void setJsonArray(List<GameUpdateInfo> jsonArray) {
        this.jsonArray = jsonArray;
    }
}
