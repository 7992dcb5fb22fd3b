package com.zendarel.uem.statistics.event.bean;

/**
 * One parameter of an event.
 */
public final class ActionData {
    final String key;
    final String value;

    public ActionData(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
