package com.cmcc.util;

import android.util.Base64;

import java.util.HashMap;
import java.util.Map;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** Bytes as text for a request field or a log: Base64 without line breaks. */
	public static String bytesToString(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	/**
	 * Splits a header value such as {@code a="1",b="2"} on the separator into keys and values, without the
	 * quotes around a value.
	 */
	public static Map<String, String> parseKeyValue(String str, String separator) {
		Map<String, String> map = new HashMap<String, String>();
		if (str == null) {
			return map;
		}
		for (String pair : str.split(separator)) {
			int eq = pair.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			String value = pair.substring(eq + 1).trim();
			if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
				value = value.substring(1, value.length() - 1);
			}
			map.put(pair.substring(0, eq).trim(), value);
		}
		return map;
	}
}
