/*
 * View callback that receives the data part of a fans-query response.
 */
package com.zendarel.miguplay.model.iview;

import com.zendarel.miguplay.model.bean.rsp.setting.QueryFansInfoRsp;

public interface IFansAtyView {
    void setResultData(QueryFansInfoRsp.Data data);
}
