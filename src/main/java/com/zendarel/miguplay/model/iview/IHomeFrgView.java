/*
 * View callbacks that receive game-list response data or report a load failure.
 */
package com.zendarel.miguplay.model.iview;

import com.zendarel.miguplay.model.bean.rsp.home.GameListRspBean;

public interface IHomeFrgView {
    void initGamelist(GameListRspBean.Data datas);
    void loadGameListFail();

}
