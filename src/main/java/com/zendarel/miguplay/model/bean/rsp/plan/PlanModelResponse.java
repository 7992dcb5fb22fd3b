/*
 * Response type whose BaseRspBean payload type is an ArrayList of PlanMode entries.
 */
package com.zendarel.miguplay.model.bean.rsp.plan;

import com.zendarel.miguplay.model.bean.rsp.BaseRspBean;
import com.zendarel.miguplay.model.plan.PlanMode;

import java.util.ArrayList;

public class PlanModelResponse extends BaseRspBean<ArrayList<PlanMode>> {

}
