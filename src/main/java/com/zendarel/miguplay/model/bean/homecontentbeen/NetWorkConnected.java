/*
 * Holds a single public connected flag, which is false until set.
 */
package com.zendarel.miguplay.model.bean.homecontentbeen;

public class NetWorkConnected {
    public boolean isConnected;

}
