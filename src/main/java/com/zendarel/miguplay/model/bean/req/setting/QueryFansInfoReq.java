/*
 * An empty type with no fields or methods, so it sends no parameters.
 */
package com.zendarel.miguplay.model.bean.req.setting;

public class QueryFansInfoReq {
}
