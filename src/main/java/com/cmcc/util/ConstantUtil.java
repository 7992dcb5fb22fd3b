package com.cmcc.util;

/** The key that protects the SDK's stored settings; it lives in the "khmigu" native library. */
public final class ConstantUtil {
	static {
		System.loadLibrary("khmigu");
	}

	private ConstantUtil() {
	}

	public static native String getAESKey();
}
