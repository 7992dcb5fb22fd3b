package com.zendarel.miguplay.model.bean.req.login;

import com.zendarel.miguplay.model.bean.rsp.BaseRspBean;

/**
 * 获取上传的token
 */
public class UploadGetTokenReq extends BaseRspBean {
}
