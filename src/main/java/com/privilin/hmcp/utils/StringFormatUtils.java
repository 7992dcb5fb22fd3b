package com.privilin.hmcp.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Tips from the server carry "%s" where a value goes and "\n" (two characters) for line breaks. */
public class StringFormatUtils {
    public static final String PLACEHOLDER = "%s";

    /** Puts value in place of the template's first "%s"; a template without one is returned as it is. */
    public static String fillTemplate(String template, String value) {
        if (TextUtils.isEmpty(template)) return "";
        int i = template.indexOf(PLACEHOLDER);
        if (i < 0) return template;
        return template.substring(0, i) + (value == null ? "" : value) + template.substring(i + PLACEHOLDER.length());
    }

    public static String formatText(String text) {
        return text == null ? "" : text.replace("\\n", "\n");
    }

    /** A duration in ms in the given pattern, e.g. "HH:mm:ss" gives 00:01:05 for 65000. */
    public static String formatDuration(String pattern, int millis) {
        SimpleDateFormat format = new SimpleDateFormat(TextUtils.isEmpty(pattern) ? "HH:mm:ss" : pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(Math.max(0, millis)));
    }
}
