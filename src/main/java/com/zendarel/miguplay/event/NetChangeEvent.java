package com.zendarel.miguplay.event;

import com.zendarel.miguplay.util.eventBus.BaseEvent;

/**
 * The network type has changed: isNotWifi is true for mobile data, false for wifi.
 */
public class NetChangeEvent extends BaseEvent {
    public boolean isNotWifi;

    public NetChangeEvent(boolean isNotWifi) {
        this.isNotWifi = isNotWifi;
    }
}
