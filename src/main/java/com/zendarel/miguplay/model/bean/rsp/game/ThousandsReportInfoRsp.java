/*
 * Response type whose payload ResultData carries one string field, CID, and nothing else.
 */
package com.zendarel.miguplay.model.bean.rsp.game;

import com.zendarel.miguplay.model.bean.rsp.BaseRspBean;

/**
 * 获取cid
 */

public class ThousandsReportInfoRsp extends BaseRspBean<ThousandsReportInfoRsp.ResultData> {

    public class ResultData {

        public String CID;
    }
}
