package com.zendarel.uem.statistics.other;

/**
 * How the user signed in (UACTP in table 808).
 */
public enum ULoginType {
    PHONE(1), EMAIL(2), USER_NAME(3), THIRD_ACCOUNT(4);

    private final int value;

    ULoginType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    public static ULoginType getType(int value) {
        for (ULoginType t : values()) {
            if (t.value == value) {
                return t;
            }
        }
        return null;
    }
}
