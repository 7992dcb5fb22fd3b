/*
 * An empty type with no fields, so it sends no parameters.
 */
package com.zendarel.miguplay.model.bean.req.game;

public class ThousandsTestSwitchReq {
}
