package com.zendarel.miguplay.util;

import android.text.TextUtils;

public class StringUtils {

    /**
     * The string, or "" when it is null.
     */
    public static String checkNull(String str) {
        return str == null ? "" : str;
    }

    /**
     * The string, or "" when it is null or empty.
     */
    public static String checkEmpty(String str) {
        return TextUtils.isEmpty(str) ? "" : str;
    }

    /**
     * A name that is still the account's default, an 11-digit mobile number, is shown with its
     * middle four digits hidden (13812345678 reads 138****5678); other names are kept; null is "".
     */
    public static String changeDefaultUsername(String name) {
        if (name == null) {
            return "";
        }
        if (name.matches("1\\d{10}")) {
            return name.substring(0, 3) + "****" + name.substring(7);
        }
        return name;
    }

    /**
     * Cuts the string to at most maxLength characters, adding "..." after a cut when ellipsis is
     * set; null is "".
     */
    public static String sub2Fit(String str, int maxLength, boolean ellipsis) {
        if (str == null) {
            return "";
        }
        if (str.codePointCount(0, str.length()) <= maxLength) {
            return str;
        }
        String cut = str.substring(0, str.offsetByCodePoints(0, maxLength));
        return ellipsis ? cut + "..." : cut;
    }
}
