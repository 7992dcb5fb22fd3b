package com.zendarel.miguplay.model.plan;

/**
 * 功能：常量
 * 类描述：常量
 */

public class PlanConstantValues {

    //计划列表ID
    public static final String PLAN_ID = "gameid";
    //计划PORTRAIT
    public static final String PORTRAIT = "portrait";
    //计划列表名字
    public static final String PLAN_NAME = "planName";
    //当前位置CURRENT_POSITION
    public static final String CURRENT_POSITION = "currentPosition";

    //计划页面图片列表
    public static final String PICTURE_LIST = "planPictureInfos";
    //计划详情页支持点击时间
    public static final long Detail_Support_Window_ShortClickTime = 400;

    //计划列表默认显示 描述文字
    public static final int Expect_Lebel_Total_Height = 145;
    //控件高度
    public static final int Expect_Lebel_Per_Height = 53;
    //计划实现详情页 描述文字 默认显示4条
    public static final int Detail_Descrpit_Label_Total = 4;
    //计划列表 进度条一半2
    public static final int Plan_Support_Progress_Small = 11;
    //计划列表 进度条一半1
    public static final int Plan_Support_Progress_Big = 13;
}
