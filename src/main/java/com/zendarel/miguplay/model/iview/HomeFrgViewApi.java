/*
 * View callbacks that deliver a game list keyed by integer, with a refresh flag, or report that
 * the request failed.
 */
package com.zendarel.miguplay.model.iview;

import com.zendarel.miguplay.model.bean.homecontentbeen.GameLibraryBeen;

import java.util.Map;

public interface HomeFrgViewApi {

    void requestSuccessGameList(Map<Integer, GameLibraryBeen> dataMap, boolean isRefresh);

    void requestFail();
}
