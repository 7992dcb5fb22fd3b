/*
 * A response whose resultData carries a token along with the user's head image URL, name and id.
 */
package com.zendarel.miguplay.model.bean.rsp;

/**
 * 获取融云token
 */
public class RongTokenRspBean extends BaseRspBean<RongTokenRspBean.Data> {

    public class Data {
        public String token;
        public String headUrl;
        public String userName;
        public String userId;
    }
}
