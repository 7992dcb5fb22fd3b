/*
 * Event object describing one share result: the platform, whether the share succeeded, failed or
 * was cancelled, plus the callback's action code and result map.
 */
package com.zendarel.miguplay.model.bean.share;

import java.util.HashMap;

/**
 * 分享回调
 */

public class ShareRespBean {

    //自定义的五种分享平台类型
    public enum SharePlatform {
        weixin, moments, qq, qzone, weibo
    }

    /**
     * 分享结果
     */
    public enum Type {
        Success, Cancel, Failure
    }

    public ShareRespBean(ShareRespBean.SharePlatform platform) {
        this.mSharePlatform = platform;
    }

    public ShareRespBean.SharePlatform mSharePlatform;
    /**
     * Defaults to Success until the sender overwrites it.
     */
    public ShareRespBean.Type shareResult = ShareRespBean.Type.Success;
    /**
     * 分享后调用的函数对应的标识
     */
    public int i;
    /**
     * 分享后返回的Hashmap
     */
    public HashMap<String, Object> hashMap;
}
