/*
 * Response type whose payload Data holds the total play time both as a raw long and as ready-made
 * display text.
 */
package com.zendarel.miguplay.model.bean.rsp.Detail;

import com.zendarel.miguplay.model.bean.rsp.BaseRspBean;

public class TimeGamePlayedResponseBean extends BaseRspBean<TimeGamePlayedResponseBean.Data> {

    public class Data {
        public long totalTime;
        public String totalTimeStr;
    }
}
