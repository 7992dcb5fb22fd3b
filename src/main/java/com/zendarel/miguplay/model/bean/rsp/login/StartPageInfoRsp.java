package com.zendarel.miguplay.model.bean.rsp.login;

import com.zendarel.miguplay.model.bean.entity.login.StartPageInfoBean;
import com.zendarel.miguplay.model.bean.rsp.BaseRspBean;

/**
 * 获取开机动画信息
 */
public class StartPageInfoRsp extends BaseRspBean<StartPageInfoBean> {
}
