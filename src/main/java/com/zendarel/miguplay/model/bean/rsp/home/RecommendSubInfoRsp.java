/*
 * Response type that sets BaseRspBean's type argument to SubjectAndLabelsBean and adds no members.
 */
package com.zendarel.miguplay.model.bean.rsp.home;

import com.zendarel.miguplay.model.bean.homecontentbeen.SubjectAndLabelsBean;
import com.zendarel.miguplay.model.bean.rsp.BaseRspBean;

public class RecommendSubInfoRsp extends BaseRspBean<SubjectAndLabelsBean> {
}
