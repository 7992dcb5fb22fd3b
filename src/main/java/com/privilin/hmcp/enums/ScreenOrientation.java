package com.privilin.hmcp.enums;

/** Orientation of the game (Bundle key "orientation" of HmcpVideoView.play). */
public enum ScreenOrientation {
    LANDSCAPE,
    PORTRAIT
}
