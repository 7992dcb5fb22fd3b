package com.zendarel.miguplay.model.bean.rsp.Detail;

import com.zendarel.miguplay.model.bean.rsp.BaseRspBean;

/**
 * 获取游戏的下载url
 */
public class DownloadUrlRsp extends BaseRspBean<String> {
}
