/*
 * A response whose resultData is a Data object holding one accessKey string.
 */
package com.zendarel.miguplay.model.bean.rsp;

/**
 * 获取游戏登陆秘钥，用于调用自营SDK
 */
public class GameAccessKeyRspBean extends BaseRspBean<GameAccessKeyRspBean.Data> {

    public class Data {
        /**
         * 用于自营SDK登陆验证的秘钥
         */
        public String accessKey;
    }
}
