/*
 * Response type whose payload Data carries three token-related strings: fToken, token and uid.
 */
package com.zendarel.miguplay.model.bean.rsp.login;

import com.zendarel.miguplay.model.bean.rsp.BaseRspBean;

/**
 * 获取咪咕网盘的Token
 */
public class MiguCloudPicTokenRsp extends BaseRspBean<MiguCloudPicTokenRsp.Data> {

    public class Data {
        public String fToken;
        public String token;
        public String uid;
    }
}
