/*
 * Pairs a game's detail record with its download record so both travel as one object; the two
 * fields are independent get/set pairs with no checks, and either may be null.
 */
package com.zendarel.miguplay.model.bean.entity.gameDownload;

import com.zendarel.miguplay.model.bean.GameDetail;
import com.zendarel.miguplay.util.gameDownload.domain.DownloadInfo;

public class GameDownloadInfo {
    private GameDetail gameInfo;
    private DownloadInfo downloadInfo;

    public GameDetail getGameInfo() {
        return gameInfo;
    }

    public void setGameInfo(GameDetail gameInfo) {
        this.gameInfo = gameInfo;
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public void setDownloadInfo(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }
}
