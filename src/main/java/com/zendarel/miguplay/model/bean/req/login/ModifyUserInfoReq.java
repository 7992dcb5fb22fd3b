/*
 * Carries a new nickname, picture file and email. It also inherits returnCode, message and
 * resultData from BaseRspBean.
 */
package com.zendarel.miguplay.model.bean.req.login;

import com.zendarel.miguplay.model.bean.rsp.BaseRspBean;

/**
 * 修改用户信息
 */
public class ModifyUserInfoReq extends BaseRspBean {
    public String nickname;
    public String pictureFile;
    public String email;
}
