/*
 * Response type whose BaseRspBean payload is the nested Data, a non-static inner class holding
 * five plain string fields.
 */
package com.zendarel.miguplay.model.bean.rsp.setting;

import com.zendarel.miguplay.model.bean.rsp.BaseRspBean;

public class QueryFansInfoRsp extends BaseRspBean<QueryFansInfoRsp.Data> {


    public class Data{
        public String qqNumbers;
      public String weChatNumbers;
        public String weChatNumbers2;
        public String qqNumbersUrl;
        public String weChatNumbers2Url;

    }
}
