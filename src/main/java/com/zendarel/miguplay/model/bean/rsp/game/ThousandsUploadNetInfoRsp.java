package com.zendarel.miguplay.model.bean.rsp.game;

import com.zendarel.miguplay.model.bean.rsp.BaseRspBean;

/**
 * 上传网络质量值
 */

public class ThousandsUploadNetInfoRsp extends BaseRspBean<String> {
}
