package com.zendarel.miguplay.model.bean.req.login;

/**
 * taskType should be ADD_TYPE_AUTO (1) or ADD_TYPE_USER (2). The default of 0 is neither.
 */
public class AddUserTaskInfoReqBean {
    //任务类型   1：自动   2：用户
    public int taskType;

    //自动任务
    public static final int ADD_TYPE_AUTO=1;

    //用户任务
    public static final int ADD_TYPE_USER=2;
}
