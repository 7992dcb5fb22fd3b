package com.zendarel.miguplay.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

/**
 * SharedPreferences helpers. Forms without a file name use the app's one preferences file; the
 * forms that take a file name keep string values in a file of that name.
 */
public class SPUtils {
    private static final String FILE_NAME = "miguplay";

    private static SharedPreferences prefs(String name) {
        return Utils.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Stores a String, Integer, Long, Boolean or Float under its own type; anything else as its
     * string form.
     */
    public static void putShareValue(String key, Object value) {
        SharedPreferences.Editor editor = prefs(FILE_NAME).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.apply();
    }

    public static void putShareValue(String fileName, String key, String value) {
        prefs(fileName).edit().putString(key, value).apply();
    }

    /**
     * The stored string, or "" when there is none.
     */
    public static String getShareString(String key) {
        return prefs(FILE_NAME).getString(key, "");
    }

    public static String getShareString(String fileName, String key) {
        return prefs(fileName).getString(key, "");
    }

    /**
     * Every entry of the named file, values as strings.
     */
    public static Map<String, String> getShareStr(Context context, String fileName) {
        Map<String, ?> all = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getAll();
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            map.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
        return map;
    }

    /**
     * The stored boolean; the default is the first element of defValue, else false.
     */
    public static boolean getShareBoolean(String key, boolean... defValue) {
        return prefs(FILE_NAME).getBoolean(key, defValue != null && defValue.length > 0 && defValue[0]);
    }

    public static int getShareInteger(String key) {
        return prefs(FILE_NAME).getInt(key, 0);
    }

    public static long getShareLong(String key) {
        return prefs(FILE_NAME).getLong(key, 0L);
    }

    public static void removeShareValue(String key) {
        prefs(FILE_NAME).edit().remove(key).apply();
    }

    public static void removeShareValue(String fileName, String key) {
        prefs(fileName).edit().remove(key).apply();
    }

    /**
     * Parses a stored JSON string; null when the string is empty or not JSON of that class.
     */
    public static <T> T parseStringToObject(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, cls);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
