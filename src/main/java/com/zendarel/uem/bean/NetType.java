package com.zendarel.uem.bean;

/**
 * Network type as reported in OCInfo (NT).
 */
public enum NetType {
    TYPE_WIFI("WIFI"), TYPE_4G("4G"), TYPE_3G("3G"), TYPE_2G("2G"), TYPE_NULL("");

    private final String value;

    NetType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
