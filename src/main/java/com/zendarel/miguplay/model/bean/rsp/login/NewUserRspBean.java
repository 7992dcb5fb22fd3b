/*
 * Response type whose payload ResultDataBean holds a single int flag telling whether the user is
 * new.
 */
package com.zendarel.miguplay.model.bean.rsp.login;

import com.zendarel.miguplay.model.bean.rsp.BaseRspBean;

/**
 * 是否是新用户的返回
 */
public class NewUserRspBean extends BaseRspBean<NewUserRspBean.ResultDataBean> {

    public class ResultDataBean {
        public int isNewUser;//0-非新户，1-新户
    }


}
