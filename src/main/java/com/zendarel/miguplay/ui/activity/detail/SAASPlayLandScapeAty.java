package com.zendarel.miguplay.ui.activity.detail;

import android.app.Activity;

/**
 * 云游戏播放页 (hosts the cloud-play view; being written).
 */
public class SAASPlayLandScapeAty extends Activity {
}
