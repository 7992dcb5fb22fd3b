/*
 * Response type whose BaseRspBean payload is a List of GameDetailBean search results.
 */
package com.zendarel.miguplay.model.bean.search;

import com.zendarel.miguplay.model.bean.gamedetailbean.GameDetailBean;
import com.zendarel.miguplay.model.bean.rsp.BaseRspBean;

import java.util.List;

public class SearchGameBeen extends BaseRspBean<List<GameDetailBean>> {
}
