package com.zendarel.miguplay.ui.activity.detail;

/**
 * 云游戏播放页（横屏）: SAASPlayAty for the games whose portrait value is "0".
 */
public class SAASPlayLandScapeAty extends SAASPlayAty {

    @Override
    protected String portrait() {
        return "0";
    }
}
