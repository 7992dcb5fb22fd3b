package com.privilin.hmcp;

import android.graphics.Color;

/**
 * The SDK's settings and the state its parts share.
 */
public class AppConfig {
    /** Client kind sent with each gateway request (1: phone). */
    public static int clientType = 1;
    /** Gateway replies carry their data AES-encrypted (Base64) rather than as plain JSON. */
    public static boolean encryptEnabled = true;
    /** One of the two start conditions (speed result, end of the intro video) has happened. */
    public static boolean playPrepared = false;
    /** Close the intro dialog when its video ends. */
    public static boolean dismissAfterVideo = false;
    /** Where the intro video is downloaded to (set by HmcpManager.init). */
    public static String advertVideoDir = "";
    /** Lowest measured bit rate (bit/s) a game starts with; from the configuration (108). */
    public static int minimumBitRate = 0;
    public static String lowBitRateMessage = "low bit rate";
    public static int loadingBgColor = 0xff000000;
    public static int backgroundColor = Color.BLACK;
}
