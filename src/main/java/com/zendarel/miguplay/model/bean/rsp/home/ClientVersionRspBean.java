/*
 * Response type whose payload Data holds one int, versionType, meant to be matched against the two
 * CLIENT_TYPE constants.
 */
package com.zendarel.miguplay.model.bean.rsp.home;

import com.zendarel.miguplay.model.bean.rsp.BaseRspBean;

/**
 * 返回客户端的状态
 */
public class ClientVersionRspBean extends BaseRspBean<ClientVersionRspBean.Data> {
    public final static int CLIENT_TYPE_CLOD = 1;//1:云客户端
    public final static int CLIENT_TYPE_STAND = 2;//2：单机客户端

    public class Data {
        public int versionType;
    }
}
