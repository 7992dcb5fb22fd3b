/*
 * Response type whose nested Data payload class declares no fields at all.
 */
package com.zendarel.miguplay.model.bean.rsp.login;

import com.zendarel.miguplay.model.bean.rsp.BaseRspBean;

public class AddUserTaskInfoRspBean extends BaseRspBean<AddUserTaskInfoRspBean.Data> {

    public class Data {

    }
}
