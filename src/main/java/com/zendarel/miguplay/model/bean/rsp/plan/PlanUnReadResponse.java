/*
 * Response type whose BaseRspBean payload type is one PlanUnreadBean.
 */
package com.zendarel.miguplay.model.bean.rsp.plan;

import com.zendarel.miguplay.model.bean.rsp.BaseRspBean;
import com.zendarel.miguplay.model.plan.PlanUnreadBean;

public class PlanUnReadResponse extends BaseRspBean<PlanUnreadBean> {

}
