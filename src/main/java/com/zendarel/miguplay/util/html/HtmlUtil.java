/*
 * Renames font tags to customfont tags, keeping their attributes and inner text; null or empty
 * input returns an empty string.
 */
package com.zendarel.miguplay.util.html;

import android.text.TextUtils;

public class HtmlUtil {
    public static String format(String str) {
        // The (?is) flags make the match case-insensitive and let dot cross newlines, and the lazy
        // groups pair each opening tag with the nearest closing one.
        return !TextUtils.isEmpty(str) ? str.replaceAll("(?is)<font(.*?)>(.*?)</font>", "<customfont$1>$2</customfont>") : "";
    }
}
