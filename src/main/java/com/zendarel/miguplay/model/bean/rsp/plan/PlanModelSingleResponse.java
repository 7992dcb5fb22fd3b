/*
 * Response type whose BaseRspBean payload type is a single PlanMode.
 */
package com.zendarel.miguplay.model.bean.rsp.plan;

import com.zendarel.miguplay.model.bean.rsp.BaseRspBean;
import com.zendarel.miguplay.model.plan.PlanMode;

public class PlanModelSingleResponse extends BaseRspBean<PlanMode> {

}
