/*
 * Holds shared int constants; START_PLAY_VIDEO, set to 1001, is the only one.
 */
package com.zendarel.miguplay.util.eventBus;

public class EventType {
    public static final int START_PLAY_VIDEO = 1001;

}
