/*
 * Response type whose payload Data carries a game download url and its file size, with the size
 * kept as a string.
 */
package com.zendarel.miguplay.model.bean.rsp.Detail;

import com.zendarel.miguplay.model.bean.rsp.BaseRspBean;

/**
 * 获取游戏的下载url
 */
public class DownloadUrlRspNew extends BaseRspBean<DownloadUrlRspNew.Data> {
    public class Data {
        public String url;
        public String fileSize;
    }
}
