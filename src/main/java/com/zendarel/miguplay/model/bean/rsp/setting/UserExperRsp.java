/*
 * Response type whose BaseRspBean payload is a single Integer value.
 */
package com.zendarel.miguplay.model.bean.rsp.setting;

import com.zendarel.miguplay.model.bean.rsp.BaseRspBean;

public class UserExperRsp extends BaseRspBean<Integer> {

}
