/*
 * Carries the game search filters: a game type code, label ids and a name fragment. All three are
 * set together through the constructor, and each can be changed later through its own getter and
 * setter pair.
 */
package com.zendarel.miguplay.model.bean.req.game;

/**
 * 游戏搜索代码、标签分类的请求参数
 */

public class GameSearchReqBeen {

    private String  ddvalue;//游戏类型：01：移动，02：云游戏、03：端游
    private String labelIds;//标签，多个标签用","分割游戏标签
    private String gameName;//游戏名称模糊查询

    /**
     * The arguments map by position onto ddvalue, labelIds and gameName, so the accessor names
     * (getmGameType and the others) differ from the stored field names.
     */
    public GameSearchReqBeen(String mGameType,String mLabelId,String mGameName) {
        this.ddvalue = mGameType;
        this.labelIds=mLabelId;
        this.gameName=mGameName;
    }

    public String getmGameType() {
        return ddvalue;
    }

    public void setmGameType(String mGameType) {
        this.ddvalue = mGameType;
    }

    public String getmLabelId() {
        return labelIds;
    }

    public void setmLabelId(String mLabelId) {
        this.labelIds = mLabelId;
    }

    public String getmGameName() {
        return gameName;
    }

    public void setmGameName(String mGameName) {
        this.gameName = mGameName;
    }
}
