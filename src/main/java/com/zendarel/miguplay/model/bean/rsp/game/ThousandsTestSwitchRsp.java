package com.zendarel.miguplay.model.bean.rsp.game;

import com.zendarel.miguplay.model.bean.rsp.BaseRspBean;

/**
 * 请求千帆开关
 */

public class ThousandsTestSwitchRsp extends BaseRspBean<String> {
}
