/*
 * Holds process-wide mutable statics: a hash id that starts at -1 and a game id that stays null
 * until assigned.
 */
package com.zendarel.miguplay.util;

/**
 * 全局变量保存
 */
public class FusionFeild {

    public static int currentHashId = -1;   //当前分配的hashid

    public static String currentGameId;   //正在玩的游戏id
}
