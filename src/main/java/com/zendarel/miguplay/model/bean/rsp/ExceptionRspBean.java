package com.zendarel.miguplay.model.bean.rsp;

/**
 * 异常信息返回
 */
public class ExceptionRspBean extends BaseRspBean<String> {
}
