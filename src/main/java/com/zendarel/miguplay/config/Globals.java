package com.zendarel.miguplay.config;

import android.os.Environment;

/**
 * Fixed paths of the app's files.
 */
public class Globals {

    /**
     * Folder of the pictures the app takes and crops (the user's head icon).
     */
    public static final String IMG_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/miguplay/image";
}
