/*
 * View callback that receives the data of a home navigation response.
 */
package com.zendarel.miguplay.model.iview;

import com.zendarel.miguplay.model.bean.rsp.home.HomeNavigationRspBean;

public interface IHomeAtyView {
    void initBottomAndBack(HomeNavigationRspBean.Data datas);
}
