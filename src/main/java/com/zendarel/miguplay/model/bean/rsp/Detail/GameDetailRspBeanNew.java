/*
 * Response type that sets BaseRspBean's type argument to GameDetailBean and adds no members of its
 * own.
 */
package com.zendarel.miguplay.model.bean.rsp.Detail;

import com.zendarel.miguplay.model.bean.gamedetailbean.GameDetailBean;
import com.zendarel.miguplay.model.bean.rsp.BaseRspBean;

public class GameDetailRspBeanNew extends BaseRspBean<GameDetailBean> {
}
